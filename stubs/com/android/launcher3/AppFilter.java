/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

/** Decides which apps the launcher lists; the app can override it. This one hides none. */
public class AppFilter {

    public boolean shouldShowApp$168cdb95(ApplicationInfo app) {
        return true;
    }

    public boolean shouldShowWidget(ComponentName component) {
        return true;
    }
}
