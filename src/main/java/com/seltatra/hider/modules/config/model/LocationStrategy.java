package com.seltatra.hider.modules.config.model;

/**
 * Where a module shortcut goes: on a fixed screen, or on any desktop screen with room.
 */
public enum LocationStrategy {
    FIX,
    DESKTOP
}
