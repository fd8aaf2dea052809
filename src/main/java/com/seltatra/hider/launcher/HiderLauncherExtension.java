/*
 * Hooks the hider's behaviour into the launcher. When the workspace loads, it binds the shared
 * PermissionDispatcher to the launcher, installs a static LauncherCallbacks that forwards activity
 * and permission results to shared static delegates, and connects the app loader. After the loader
 * connects, and on each new Intent, a guest package named in an Intent extra is launched through
 * GuestAppLauncher. A BadgeListener is created on each workspace load and passed to
 * ActivityManagerClient on a background thread. Badge lookups read it and carry a null badge until
 * it exists.
 */
package com.seltatra.hider.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherCallbacks;
import com.android.launcher3.badge.BadgeInfo;
import com.android.launcher3.extension.LauncherExtension;
import com.android.launcher3.util.PackageUserKey;
import com.seltatra.commons.permission.PermissionDispatcher;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.StopWatch;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.GaiaIpcClient;
import com.seltatra.hider.di.VaultComponentHolder;

/**
 * 管理浸入到Launcher工作台的类
 */
public class HiderLauncherExtension implements LauncherExtension {
    private static final String TAG = TagUtils.makeTag(HiderLauncherExtension.class.getSimpleName());

    /**
     * Static, so one dispatcher is shared by all instances and by callers of getWorkspaceAttacher.
     * onWorkspaceLoaded points it at the latest launcher.
     */
    private static PermissionDispatcher workspaceAttacher = new PermissionDispatcher();
    /**
     * Receives the activity results that launcherCallbacks forwards. It is also handed out through
     * getResultHandler.
     */
    private static ActivityResultDelegate resultHandler = new ActivityResultDelegate();
    /**
     * A single static callbacks object. Most hooks are empty or return false; only the
     * activity-result and permission-result hooks do work, forwarding to the static fields above.
     */
    private static LauncherCallbacks launcherCallbacks = new LauncherCallbacks() {

        @Override
        public void onCreate$79e5e33f() {

        }

        @Override
        public void onAttachedToWindow() {

        }

        @Override
        public void onDetachedFromWindow() {

        }

        @Override
        public boolean handleBackPressed() {
            return false;
        }

        @Override
        public void onHomeIntent$1385ff() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onSaveInstanceState$79e5e33f() {

        }

        @Override
        public void onLauncherProviderChange() {

        }

        @Override
        public void onActivityResult$6eb84b52(int i, Intent data) {
            resultHandler.onActivityResult(i, data);
        }

        @Override
        public void onRequestPermissionsResult$6f5af501(int requestCode, int[] grantResults) {
            // Passes the request code and grant results to the shared dispatcher, whose activity
            // was set in onWorkspaceLoaded.
            workspaceAttacher.dispatchResult(requestCode, grantResults);
            ActivityResultDelegate unusedDelegate = resultHandler;
        }


        @Override
        public boolean startSearch$4aa4b603() {
            return false;
        }

        @Override
        public boolean hasSettings() {
            return false;
        }

        @Override
        public void dump$ec96877() {

        }

        @Override
        public void bindAllApplications$6ba92955() {

        }

        @Override
        public void onTrimMemory$13462e() {

        }
    };

    /**
     * Null until onWorkspaceLoaded runs, and replaced with a new listener on every workspace load.
     */
    private BadgeListener badgeListener;

    public HiderLauncherExtension() {

    }

    private BadgeListener getBadgeListener() {
        return badgeListener;
    }

    public static PermissionDispatcher getWorkspaceAttacher() {
        return workspaceAttacher;
    }

    public static ActivityResultDelegate getResultHandler() {
        return resultHandler;
    }

    @Override
    public void onWorkspaceLoaded(Launcher launcher) {
        // The stopwatch only measures the phases below for the debug logs and does not affect
        // behaviour.
        StopWatch stopWatch = new StopWatch("####");
        stopWatch.start();
        workspaceAttacher.setActivity(launcher);

        // The callbacks are installed here, so forwarded results reach the shared delegates only
        // after a workspace has loaded.
        launcher.setLauncherCallbacks(launcherCallbacks);
        // Defaults to false when the extra is absent.
        boolean forceReload = launcher.getIntent().getBooleanExtra("EXTRA_FORCE_RELOAD", false);

        // The completion callback gets a launcher from the loader, and the guest intent is read
        // from that launcher rather than from this method's argument.
        AppStore.getInstance().getLoader().connect(launcher, forceReload, newLauncher -> handleLaunchIntent(newLauncher));
        Log.d(TAG, "" + stopWatch.splitAndRestart("start loader thread"));

        badgeListener = new BadgeListener(launcher);
        // The listener is assigned before the thread starts, so the thread reads a non-null field,
        // and the IPC call stays off the calling thread.
        new Thread(() -> registerBadgeListener()).start();

        Log.d(TAG, "" + stopWatch.splitAndRestart("other work"));

        Log.d(TAG, "" + stopWatch.getTotal());
    }

    private void handleLaunchIntent(Launcher launcher) {
        Intent intent = launcher.getIntent();
        handleGuestIntent(launcher, intent);
    }

    /**
     * Catches any Throwable, including Errors, so the background thread logs and reports the
     * failure over IPC instead of dying. The bundle marks it as coming from the HOST process.
     */
    private void registerBadgeListener() {
        try {
            ActivityManagerClient.getInstance().clearBadge(badgeListener);
        } catch (Throwable e) {
            Log.e(TAG, "BadgerChangeListener register failed", e);
            Bundle bundle = new Bundle();
            bundle.putString("PROCESS_TYPE", "HOST");
            bundle.putString("MSG", "BadgerChangeListener register failed");

            GaiaIpcClient.getInstance().reportException(e, "MODULE_INIT_ERROR", bundle);
        }
    }

    @Override
    public boolean onNoOpBackPressed(Launcher launcher) {
        // Notifies the vault first, then sends the whole task to the back instead of finishing the
        // launcher. It returns true.
        VaultComponentHolder.getVault().onLauncherBackPressed();
        launcher.moveTaskToBack(true);
        return true;
    }

    @Override
    public BadgeInfoProvider<BadgeInfo> getBadgeInfo(ItemInfo item) {
        // Looks up the badge by the item's package and user. Before a workspace load creates the
        // listener, the provider carries a null badge.
        BadgeInfo badgeInfo = getBadgeListener() == null ? null : getBadgeListener().getBadgeInfo(PackageUserKey.fromItemInfo(item));
        return new BadgeInfoProvider<>(true, badgeInfo);
    }

    @Override
    public void onNewIntent(Launcher launcher, Intent intent) {
        handleGuestIntent(launcher, intent);

    }

    /**
     * Static and shared by the loader callback and onNewIntent. Intents without the extra are
     * ignored, and only the package name is passed on.
     */
    private static void handleGuestIntent(Launcher launcher, Intent intent) {
        String guestPackage = intent.getStringExtra("KEY_EXTRA_GUEST_PKG");
        Log.d(TAG, "intent " + guestPackage);
        if (null != guestPackage) {
            GuestAppLauncher.launchByPackage(launcher, guestPackage);
        }
    }

}
