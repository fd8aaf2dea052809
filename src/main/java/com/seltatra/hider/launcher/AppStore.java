package com.seltatra.hider.launcher;

import android.content.Context;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.extension.LauncherAppStateExtension;
import com.seltatra.hider.LauncherListener;
import com.seltatra.hider.install.GuestAppSyncManager;
import com.seltatra.hider.install.LauncherLoader;
import com.seltatra.hider.install.ShortcutHelper;
import com.seltatra.hider.modules.config.BuiltInModuleLoader;
import com.seltatra.hider.modules.config.ConfigModuleLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launcher extension's state for the whole process: the guest apps kept in step with the
 * workspace, the loader that connects each launcher, and what it tells of a connected launcher.
 */
public final class AppStore implements LauncherAppStateExtension {
    private static final AppStore INSTANCE = new AppStore();

    private final List<LauncherListener> launcherListeners = new CopyOnWriteArrayList<>();
    private final AppOperator appOperator = new AppOperator();
    private volatile GuestAppSyncManager guestAppSyncManager;

    public static AppStore getInstance() {
        return INSTANCE;
    }

    private AppStore() {
    }

    /**
     * Called once the launcher has its model: the guest apps are kept in step with that model and
     * with the device's app shortcuts, and the built-in modules are put on each launcher that
     * connects.
     */
    @Override
    public void onCreate(Context context, LauncherModel model) {
        guestAppSyncManager = new GuestAppSyncManager(context, model);
        // the device's app shortcuts follow the guest apps imported and removed
        guestAppSyncManager.addInstallResultListener(result -> ShortcutHelper.onGuestImported(context, result));
        guestAppSyncManager.addUninstallResultListener(result -> ShortcutHelper.onGuestRemoved(context, result));
        launcherListeners.clear();
        launcherListeners.add(new BuiltInModuleLoader());
        launcherListeners.add(new ConfigModuleLoader());
    }

    public LauncherLoader getLoader() {
        return LauncherLoader.getInstance();
    }

    public GuestAppSyncManager getGuestAppSyncManager() {
        return guestAppSyncManager;
    }

    public List<LauncherListener> getLauncherListeners() {
        return launcherListeners;
    }

    public AppOperator getAppOperator() {
        return appOperator;
    }

    /**
     * What the launcher's dialogs do to a guest app.
     */
    public final class AppOperator {
        /**
         * Installs the APK over the guest app.
         */
        public void update(String packageName, String apkPath, GuestAppSyncManager.OperationCallback callback) {
            guestAppSyncManager.installAsync(packageName, apkPath, callback);
        }

        /**
         * Installs the guest app again from its own APK.
         */
        public void repair(String packageName, GuestAppSyncManager.OperationCallback callback) {
            guestAppSyncManager.reinstallAsync(packageName, callback);
        }
    }
}
