/*
 * Drives the engine's package handling end to end under Robolectric. Engine.start brings the
 * services up before each test. Each test then installs guest APKs built by Engine.guestApk,
 * through AppManager or through the IAppManager binder found by service name. A ClientCallback
 * recorder appends one short line per callback to a shared list, so tests can assert the order and
 * content of load, install, replace and remove notifications. Renewing PackageStateManager and
 * GaiaAppManagerService and then calling scanAppsAtBoot stands for an engine restart, which shows
 * what was saved to disk.
 */
package com.seltatra.gaia.gserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.seltatra.gaia.Engine;
import com.seltatra.gaia.GuestApk;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.core.ClientCallback;
import com.seltatra.gaia.client.ipc.GServiceManager;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.GServiceProvider;
import com.seltatra.gaia.server.IAppManager;
import com.seltatra.gaia.server.fetcher.IServiceFetcher;
import com.seltatra.gaia.server.pm.GaiaPackageManagerService;
import com.seltatra.gaia.server.pm.PackageG;
import com.seltatra.gaia.server.pm.PackageStateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's package side: guest apps installed, listed, reloaded and removed through AppManager. */
@RunWith(RobolectricTestRunner.class)
public class GuestAppsTest {
    /**
     * Package name written into the default guest APK and looked up in the assertions.
     */
    private static final String PKG = "com.guest.notes";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AppManager apps = AppManager.getInstance();
    /**
     * Synchronized because the test thread reads this list while callbacks may add to it from
     * another thread; the restart test polls it for a callback that comes later.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private IAppManager service;

    @Before
    public void startEngine() throws Exception {
        Engine.start();
        // The same app manager is also reached as a binder interface, by the service name "app".
        service = IAppManager.Stub.asInterface(GServiceManager.getService2("app"));
    }

    @Test
    public void engineStartsAndHandsOutItsServices() throws Exception {
        // Calling the provider with method "@" returns a bundle that carries the service fetcher
        // binder under a fixed key.
        Bundle ret = RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://" + GServiceProvider.PROVIDER_CLASS_NAME), "@", null, null);
        IBinder b = BundleCompat.getBinder(ret, "GaiaKey@_service_fetcher_binder_");
        IServiceFetcher fetcher = IServiceFetcher.Stub.asInterface(b);
        // The fetcher returns the engine's own app manager instance and the same activity service
        // that GServiceManager gives.
        assertSame(GaiaAppManagerService.getInstance(), fetcher.getService("app"));
        assertEquals(GServiceProvider.getFetcherToken(), fetcher.getSupervisorId(null));
        assertSame(fetcher.getService("activity"), GServiceManager.getService2("activity"));
        assertNotNull(GServiceManager.getService2("account"));
    }

    @Test
    public void installFromApkReportsProgressTellsObserversAndStores() throws Exception {
        // Registered before the install, so the first event is the loaded callback with an empty
        // list.
        apps.registerObserver(recorder());
        AppProceedInfo info = apps.install(guestApk().getPath(), 0);
        assertEquals(info.msg, AppProceedInfo.Code.SUCCESS, info.code);
        // Expected order: loaded with nothing installed, then start, added, and finish with
        // SUCCESS.
        assertEquals(Arrays.asList("loaded []", "start " + PKG, "added " + PKG, "finish " + PKG + " SUCCESS"), events);
        GInstallProgress progress = apps.getInstallProgress(PKG);
        assertTrue(progress.isProceedEnd());
        assertEquals(1f, progress.getProgress(), 0f);
        // The stored app points at the engine's copy of the APK, not at the temporary source file.
        assertEquals(GaiaPathHelper.getBaseApk(PKG).getPath(), apps.getAppInfo(PKG).apkPath);
        assertTrue(GaiaPathHelper.getPackageSettingsFile().isFile());
    }

    @Test
    public void systemAppIsClonedAndReinstalled() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.versionCode = 1;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.sourceDir = guestApk().getPath();
        // Puts the package into the shadow device package manager, with the built APK as its
        // sourceDir, so installSystemApp can find it by name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        AppProceedInfo cloned = service.installSystemApp(PKG, 0);
        assertEquals(cloned.msg, AppProceedInfo.Code.SUCCESS, cloned.code);
        assertNotNull(apps.getAppInfo(PKG));
        AppProceedInfo again = apps.reinstall(PKG);
        assertEquals(again.msg, AppProceedInfo.Code.SUCCESS, again.code);
        // Reinstalling a package that is not installed gives CANCEL.
        assertEquals(AppProceedInfo.Code.CANCEL, apps.reinstall("com.guest.none").code);

        apps.registerObserver(recorder());
        service.restartAllApps();
        // Polls up to 500 times at 10 ms, about five seconds, because the finish callback for
        // restartAllApps arrives later and not during the call.
        for (int i = 0; i < 500 && !events.contains("finish " + PKG + " SUCCESS"); i++) {
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains("finish " + PKG + " SUCCESS"));
    }

    @Test
    public void guestAppsAreListedAndLoadedAgainAtTheNextStart() throws Exception {
        apps.install(guestApk().getPath(), 0);
        // The freshly installed app is present for user 0 only.
        assertArrayEquals(new int[]{0}, apps.getUserIds(PKG));
        assertTrue(apps.isInstalled(PKG));

        // Renewing both managers and scanning again stands for a restart, so the app must be
        // rebuilt from what was written to disk.
        Engine.renew(PackageStateManager.getInstance());
        Engine.renew(GaiaAppManagerService.getInstance());
        GaiaAppManagerService.scanAppsAtBoot();
        assertEquals(GaiaPathHelper.getBaseApk(PKG).getPath(), apps.getAppInfo(PKG).apkPath);
        // an app installed after the start gets an app uid of its own
        apps.install(Engine.guestApk(tmp.newFolder(), "com.guest.mail", "<application/>").getPath(), 0);
        // The two apps get different app ids, so an install after the reload does not reuse the
        // reloaded app's id.
        assertNotEquals(apps.getAppInfo(PKG).appId, apps.getAppInfo("com.guest.mail").appId);

        // With its stored APK deleted, the next boot scan keeps the entry but marks it
        // PACKAGE_DAMAGED.
        GaiaPathHelper.getBaseApk(PKG).delete();
        Engine.renew(PackageStateManager.getInstance());
        Engine.renew(GaiaAppManagerService.getInstance());
        GaiaAppManagerService.scanAppsAtBoot();
        assertEquals(PackageG.StateCode.PACKAGE_DAMAGED, apps.getAppInfo(PKG).getStateCode());
    }

    @Test
    public void uninstallAndUnhideToTheDeviceInstaller() throws Exception {
        apps.install(guestApk().getPath(), 0);
        // With no splits, unhiding starts the device installer with a view intent of the APK MIME
        // type.
        service.unhideGuest(PKG);
        Application app = RuntimeEnvironment.getApplication();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // with splits (as a guest run from the device's copy keeps that copy's) it goes as one
        // session, whose call for the user to confirm shows its screen
        GaiaPackageManagerService.get().getPackageSetting(PKG).splitCodePaths = new String[]{tmp.newFile("split_a.apk").getPath()};
        service.unhideGuest(PKG);
        // the session's answer goes through a pending intent that the installer fills in; its
        // request code is the session id, 1 for the first session
        Intent done = new Intent(app, SplitUnhideThread.StatusReceiver.class).setPackage(app.getPackageName());
        // The session is prepared away from the test thread, so the test polls. With
        // FLAG_NO_CREATE, getBroadcast returns null until the status pending intent exists.
        PendingIntent status = null;
        for (int i = 0; i < 500 && status == null; i++) {
            Thread.sleep(10);
            status = PendingIntent.getBroadcast(app, 1, done, PendingIntent.FLAG_NO_CREATE);
        }
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Acts as the installer's answer: pending user action, with the confirm intent as an
        // extra, which the receiver is expected to start.
        status.send(app, 0, new Intent().putExtra(Intent.EXTRA_INTENT, confirm)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION));
        // Drains the main looper so the receiver has handled the broadcast before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm.getAction(), shadowOf(app).getNextStartedActivity().getAction());

        apps.registerObserver(recorder());
        // Removing the app drops its info, sends the removed callback and deletes the app's
        // directory.
        apps.removeApp(PKG);
        assertNull(apps.getAppInfo(PKG));
        assertTrue(events.contains("removed " + PKG));
        assertTrue(!GaiaPathHelper.getAppDir(PKG).exists());
    }

    @Test
    public void resetClearsTheGuestApps() throws Exception {
        apps.install(guestApk().getPath(), 0);
        // After reset the app is gone, and it stays gone after a simulated restart, so the reset
        // reached the saved state too.
        apps.reset();
        assertNull(apps.getAppInfo(PKG));
        Engine.renew(PackageStateManager.getInstance());
        Engine.renew(GaiaAppManagerService.getInstance());
        GaiaAppManagerService.scanAppsAtBoot();
        assertNull(apps.getAppInfo(PKG));
    }

    @Test
    public void installRejectsBadApksAndProtectsAnInstalledApp() throws Exception {
        // A null path, a missing file and an APK with a manifest but no code are each rejected as
        // APK_INVALID.
        assertEquals(AppProceedInfo.Code.APK_INVALID, apps.install(null, 0).code);
        assertEquals(AppProceedInfo.Code.APK_INVALID, apps.install("/nowhere/x.apk", 0).code);
        File noCode = GuestApk.build(tmp.newFolder(), PKG, "<application/>", Collections.emptyMap()).apk;
        assertEquals(AppProceedInfo.Code.APK_INVALID, apps.install(noCode.getPath(), 0).code);

        File apk = guestApk();
        apps.install(apk.getPath(), 0);
        apps.registerObserver(recorder());
        // Over the installed copy of the same APK, flag 2 gives CANCEL, 4 gives UPDATE_NO_NEED,
        // and 8 | 4 installs again and fires the replaced callback.
        assertEquals(AppProceedInfo.Code.CANCEL, apps.install(apk.getPath(), 2).code);
        assertEquals(AppProceedInfo.Code.UPDATE_NO_NEED, apps.install(apk.getPath(), 4).code);
        assertEquals(AppProceedInfo.Code.SUCCESS, apps.install(apk.getPath(), 8 | 4).code);
        assertTrue(events.toString(), events.contains("replaced " + PKG));
    }

    /**
     * Each callback becomes a line of the event name followed by the package or result, added to
     * events.
     */
    private ClientCallback recorder() {
        return new ClientCallback() {
            @Override
            public void onAppsLoaded(List<GuestAppInfo> installed, List<AppProceedInfo> proceeding, Throwable tr) {
                events.add("loaded " + installed);
            }

            @Override
            public void onStartProceed(AppProceedInfo info) {
                events.add("start " + info.apkInfo.pkgName);
            }

            @Override
            public void onFinishProceed(AppProceedInfo info) {
                events.add("finish " + info.apkInfo.pkgName + " " + info.code);
            }

            @Override
            public void onLoadedPkgAdded(GuestAppInfo info) {
                events.add("added " + info.packageName);
            }

            @Override
            public void onLoadedPkgReplaced(GuestAppInfo info) {
                events.add("replaced " + info.packageName);
            }

            @Override
            public void onLoadedPkgRemoved(String pkg) {
                events.add("removed " + pkg);
            }
        };
    }

    private File guestApk() throws Exception {
        // Each call builds a new APK in a new temporary folder, with PKG as its package and a
        // "Notes" label.
        return Engine.guestApk(tmp.newFolder(), PKG, "<application android:label=\"Notes\"/>");
    }
}
