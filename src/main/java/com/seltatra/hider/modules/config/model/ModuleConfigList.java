package com.seltatra.hider.modules.config.model;

/**
 * The modules of the JSON config that ships with the app (raw/hider_modules).
 */
public class ModuleConfigList {
    private ModuleConfig[] modules;

    public ModuleConfig[] getModules() {
        return modules;
    }
}
