/*
 * Connects a Launcher to the app's shared services on one background looper thread, and offers
 * helpers that show the rate-us dialog and a tap tip. connect() records the requested launcher as
 * pending under the object lock and posts a task. That task moves the launcher to connecting,
 * subscribes the recent-task setting, hands it to the sync manager, notifies each launcher
 * listener, marks it connected and then calls the callback on the loader thread.
 */
package com.seltatra.hider.install;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.seltatra.commons.observable.ObservableRef;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.ipc.GaiaIpcClient;
import com.seltatra.gaia.client.ipc.SettingManagerClient;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.LauncherListener;
import com.seltatra.hider.launcher.AppStore;
import com.seltatra.hider.launcher.LauncherActivityHandler;
import com.seltatra.hider.ui.RateUsDialog;
import com.seltatra.hider.util.FeatureFlags;
import com.seltatra.hider.util.RecentSetting;

import java.util.List;

public class LauncherLoader {
    private static final String TAG = TagUtils.makeTag(LauncherLoader.class.getSimpleName());

    private static final LauncherLoader INSTANCE = new LauncherLoader();

    /**
     * These track one connection at a time: pending is requested but not yet picked up, connecting
     * is being set up, and connected is the last one finished; every write happens under the
     * object lock.
     */
    private volatile Launcher connectedLauncher = null;
    private volatile Launcher connectingLauncher = null;
    private volatile Launcher pendingLauncher = null;

    /**
     * Started once when the class loads; every connection task is queued here, so doConnect calls
     * run one after another.
     */
    private static final HandlerThread loaderThread = new HandlerThread("ex-loader");
    private static final Handler loaderHandler;

    static {
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    public static LauncherLoader getInstance() {
        return INSTANCE;
    }

    /**
     * On the loader thread itself the task runs at once instead of queuing behind the task that is
     * currently running.
     */
    private static void runOnLoaderThread(Runnable runnable) {
        if (loaderThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        } else {
            loaderHandler.post(runnable);
        }
    }

    private LauncherLoader() {
    }

    public interface LoadCallback {
        void onLoaded(Launcher launcher);
    }

    public final void connect(Launcher newLauncher, boolean forceConnect, LoadCallback callback) {
        synchronized (this) {
            // A task is already queued and will read pendingLauncher when it runs, so only the
            // target is replaced; no new task is posted and this call's callback goes unused.
            if (pendingLauncher != null) {
                if (newLauncher != pendingLauncher) {
                    pendingLauncher = newLauncher;
                }
                return;
            } else if (connectingLauncher == null) {
                // Idle: connect unless the same launcher is already connected without force; for
                // example, two calls with launcher A and forceConnect false connect only once.
                if (connectedLauncher == null || forceConnect || newLauncher != connectedLauncher) {
                    pendingLauncher = newLauncher;
                    runOnLoaderThread(() -> connectLauncher(callback));
                }
                return;
            }

            // A connection is in progress: queue the new launcher to follow it when it differs
            // from the one connecting or when a force was asked.
            if (forceConnect || newLauncher != connectingLauncher) {
                pendingLauncher = newLauncher;
                runOnLoaderThread(() -> connectPendingLauncher(callback));
            }
            return;
        }
    }

    private void connectLauncher(LoadCallback callback) {
        doConnect(callback);
    }

    private void connectPendingLauncher(LoadCallback callback) {
        doConnect(callback);
    }

    /**
     * Claims the pending launcher under the lock and returns if another task already took it;
     * setup then runs outside the lock, so connect() keeps accepting requests meanwhile.
     */
    private void doConnect(LoadCallback callback) {
        Launcher connectingLauncher;
        synchronized (this) {
            if (pendingLauncher == null) {
                return;
            } else {
                this.connectingLauncher = pendingLauncher;
                pendingLauncher = null;
            }
            connectingLauncher = this.connectingLauncher;
        }

        GaiaLog.logFormat(TAG, "start connect launcher: %s", connectingLauncher);

        Launcher launcher = connectingLauncher;

        loadRecentSetting(launcher);

        getSpaceFinder().setLauncher(launcher);

        for (LauncherListener listener : AppStore.getInstance().getLauncherListeners()) {
            listener.onLauncherConnected(launcher);
        }

        // Published only after all listeners return; a request that arrived meanwhile stays
        // pending for its own queued task.
        synchronized (this) {
            connectedLauncher = launcher;
            this.connectingLauncher = null;
        }
        callback.onLoaded(connectedLauncher);
    }

    private static void applyConfig(Context context, InstallResult result) {
        ShortcutHelper.onGuestImported(context, result);
    }

    private static void applyConfig(Context context, UninstallResult result) {
        ShortcutHelper.onGuestRemoved(context, result);
    }

    private static GuestAppSyncManager getSpaceFinder() {
        return AppStore.getInstance().getGuestAppSyncManager();
    }

    private static void loadAsync(Context context) {
        new Thread(() -> {
            LauncherLoader.loadInBackground(context);
        }).start();
    }

    private static void loadInBackground(Context context) {
        loadRecentSetting(context);
    }

    /**
     * Subscribes applyRecentTaskSetting to the recent-task setting; during connection the launcher
     * serves as the Context.
     */
    private static void loadRecentSetting(Context context) {
        ObservableRef<Integer> settingRef = FeatureFlags.RecentTaskSetting.get(context);
        settingRef.attach(integer -> applyRecentTaskSetting(context, integer), 1);
    }

    private static void applyRecentTaskSetting(Context context, Integer integer) {
        SettingManagerClient.getInstance().applySetting(integer);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return;
        List<ActivityManager.AppTask> taskList = activityManager.getAppTasks();
        if (taskList == null || taskList.isEmpty()) {
            return;
        }

        // Only 1 hides the tasks; 0 and any other value leave them shown, so 2 gives
        // excludeFromRecent false.
        boolean excludeFromRecent = false;
        if (integer.intValue() == 1) {
            excludeFromRecent = true;
            Log.d(TAG, "hide from recent tasks:" + taskList.size());
        } else if (integer.intValue() == 0) {
            excludeFromRecent = false;
            Log.d(TAG, "not hide from recent");
        }
        try {
            for (ActivityManager.AppTask task : taskList) {
                Log.d(TAG, "setupDefaultexclude:" + excludeFromRecent + " task:" + task.getTaskInfo().affiliatedTaskId);
                task.setExcludeFromRecents(excludeFromRecent);
            }

            RecentSetting.update(context);
        } catch (Throwable e) {
            Log.e(TAG, "crash when set exclude from recent:", e);
            Bundle call = new Bundle();
            call.putString("PROCESS_TYPE", "MAIN");
            call.putString("MSG", "task exclude error");
            GaiaIpcClient.getInstance().reportError(e, "VAULT_ERROR", call);
        }
    }

    public static void showRateUsIfNeeded() {
        // The dialog needs the flag set and at least two successful opens: a count of 1 shows
        // nothing, while 2 or more shows it.
        int rateShowCount = 2;
        Activity activity = LauncherActivityHandler.getInstance().getCurrentActivity();
        ObservableRef<Boolean> rateUsRef = FeatureFlags.RateUsSettings.get(activity);
        boolean isShowRate = rateUsRef.getValue();
        ObservableRef<Integer> successOpenAppCountRef = FeatureFlags.SuccessAppOpenCount.get(activity);
        GaiaLog.log(TAG,
            "showRateUsDialogIfNeeded PreferencesHider.isShowRateUs():", isShowRate,
            " PreferencesHider.getSuccessAppOpenCount():", successOpenAppCountRef.getValue()
        );

        if (isShowRate && successOpenAppCountRef.getValue() >= rateShowCount) {
            RateUsDialog.showRateUsDialog(activity);
        }
    }

    /**
     * Returns true only when the tip was shown; with no all-apps button it returns false and keeps
     * the flag set so a later call can retry, and after a display the flag is cleared so the tip
     * appears once.
     */
    public static boolean showTapTipIfNeeded(Launcher launcher) {
        ObservableRef<Boolean> showGuidesRef = FeatureFlags.TapTipSettings.get(launcher);
        if (showGuidesRef.getValue()) {
            TextView allAppsButton = launcher.getHotseat().getAllAppsButton();
            Log.d(TAG, "show tap tip for:" + allAppsButton);
            if (allAppsButton == null) {
                return false;
            }

            com.a.a.g.a(launcher,
                com.a.a.e.a(allAppsButton, launcher.getString(R.string.hider_taptip_import_app), "").b().c().d().e()
                    .f().g().j().a().m().a(Typeface.SANS_SERIF).h().i().n().k().l()
            );
            showGuidesRef.setValue(false);
            return true;
        }
        return false;
    }

    private static void doNothing() {
    }
}
