package com.seltatra.hider.modules.config;

/**
 * Which loader put a module shortcut on the workspace (kept in the shortcut's intent).
 */
public enum ModuleLoaderId {
    BUILD_IN,
    AD_APK
}
