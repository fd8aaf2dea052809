package com.seltatra.hider.modules.config.model;

import com.android.launcher3.LauncherSettings;

/**
 * Where a module's shortcut is placed: the first choice, the choice when that screen is full, the
 * container and the screen index for {@link LocationStrategy#FIX}.
 */
public class ModuleLocation {
    public LocationStrategy primary = LocationStrategy.DESKTOP;
    public LocationStrategy fallback = LocationStrategy.DESKTOP;
    public long container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
    public int screen = 0;
}
