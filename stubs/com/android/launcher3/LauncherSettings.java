/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

/** Values of the launcher's item table. */
public class LauncherSettings {
    /** The workspace items. */
    public static final class Favorites {
        /** The container of items placed on a workspace screen. */
        public static final int CONTAINER_DESKTOP = -100;
    }
}
