package com.seltatra.hider.launcher;

import com.android.launcher3.AppInfo;
import com.android.launcher3.extension.AllAppsListExtension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the device's apps that the apps list shows, by package, with the APK each can be imported
 * from.
 */
public final class AllAppsListExtensionImpl implements AllAppsListExtension {
    private static final AllAppsListExtensionImpl INSTANCE = new AllAppsListExtensionImpl();

    private final Map<String, AppInfo> apps = new ConcurrentHashMap<>();

    public static AllAppsListExtensionImpl getInstance() {
        return INSTANCE;
    }

    private AllAppsListExtensionImpl() {
    }

    @Override
    public void onAppAdded(AppInfo app) {
        apps.put(app.packageName, app);
    }

    @Override
    public void onAppRemoved(AppInfo app) {
        apps.remove(app.packageName);
    }

    /**
     * The device app of the package in the apps list; null when it shows none.
     */
    public AppInfo getApp(String packageName) {
        return apps.get(packageName);
    }
}
