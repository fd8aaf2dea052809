/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.android.launcher3.extension.AllAppsListExtension;
import com.android.launcher3.graphics.LauncherIcons;

import java.util.ArrayList;
import java.util.Iterator;

/** The device's apps that the app filter lets the launcher show. Used on the model's worker thread. */
public class AllAppsList {
    public final ArrayList<AppInfo> data = new ArrayList<>();
    private final AppFilter appFilter;
    private final AllAppsListExtension extension;

    public AllAppsList(AppFilter appFilter, AllAppsListExtension extension) {
        this.appFilter = appFilter;
        this.extension = extension;
    }

    /** Adds the launchable activities of the package, or of all packages when it is null. */
    public void addPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        LauncherIcons icons = LauncherIcons.obtain(context);
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(main, 0)) {
            if (!appFilter.shouldShowApp$168cdb95(resolveInfo.activityInfo.applicationInfo)) {
                continue;
            }
            AppInfo app = new AppInfo(resolveInfo.activityInfo, resolveInfo.loadLabel(pm));
            icons.createBadgedIconBitmap(resolveInfo.loadIcon(pm), Process.myUserHandle(),
                    resolveInfo.activityInfo.applicationInfo.targetSdkVersion).applyTo(app);
            data.add(app);
            extension.onAppAdded(app);
        }
        icons.recycle();
    }

    public void removePackage(String packageName) {
        for (Iterator<AppInfo> it = data.iterator(); it.hasNext(); ) {
            AppInfo app = it.next();
            if (app.packageName.equals(packageName)) {
                it.remove();
                extension.onAppRemoved(app);
            }
        }
    }

    public void clear() {
        data.clear();
    }
}
