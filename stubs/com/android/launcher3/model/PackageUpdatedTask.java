/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3.model;

import android.os.UserHandle;

import com.android.launcher3.AllAppsList;
import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.ItemInfoMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Brings the all-apps list and the workspace in line with added, changed or removed packages. */
public class PackageUpdatedTask extends BaseModelUpdateTask {
    public static final int OP_ADD = 1;
    public static final int OP_UPDATE = 2;
    public static final int OP_REMOVE = 3;

    private final int op;
    private final UserHandle user;
    private final String[] packages;

    public PackageUpdatedTask(int op, UserHandle user, String... packages) {
        this.op = op;
        this.user = user;
        this.packages = packages;
    }

    @Override
    public void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps) {
        for (String packageName : packages) {
            apps.removePackage(packageName);
            if (op == OP_ADD || op == OP_UPDATE) {
                apps.addPackage(app.getContext(), packageName);
            }
        }
        if (op == OP_REMOVE) {
            deleteAndBindComponentsRemoved(ItemInfoMatcher.ofPackages(new HashSet<>(Arrays.asList(packages)), user));
        }
        final ArrayList<AppInfo> list = new ArrayList<>(apps.data);
        // This stub rebinds the whole app list after every operation, while Launcher3's task binds
        // only the apps added, updated or removed.
        scheduleCallbackTask(callbacks -> callbacks.bindAllApplications(list));
    }
}
