/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

/** The launcher's UI states; the project names only the home state. */
public class LauncherState {
    public static final LauncherState NORMAL = new LauncherState();
}
