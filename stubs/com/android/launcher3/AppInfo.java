/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

/** An app of the device in the all-apps list. */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    public Intent intent;
    public String packageName;
    /** The app's APK, from which it can be imported. */
    public String apkPath;

    public AppInfo(ActivityInfo activity, CharSequence label) {
        componentName = new ComponentName(activity.packageName, activity.name);
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        packageName = activity.packageName;
        apkPath = activity.applicationInfo.sourceDir;
        title = label;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
