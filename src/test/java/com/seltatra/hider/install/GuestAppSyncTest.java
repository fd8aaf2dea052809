/*
 * Tests how GuestAppSyncManager and the engine install, repair and uninstall guest apps, and how
 * the launcher's model and workspace follow. Before each test the engine starts and one guest APK
 * is built; a test then opens the launcher through AppStart and waits until the sync manager holds
 * it. run() turns an operation's callback into a Boolean while pumping the loopers. guestItems()
 * reads the launcher's background data model, so every check looks at loaded items rather than
 * views, except the workspace cell check.
 */
package com.seltatra.hider.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltatra.hider.AppStart.settle;
import static com.seltatra.hider.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.gaia.Engine;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.core.ClientCallback;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.launcher.AppStore;
import com.seltatra.hider.util.FeatureFlags;
import com.seltatra.hider.util.PackageKeys;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Guest apps added to and removed from the vault through GuestAppSyncManager and the engine, and
 * the launcher's workspace following the engine's guest apps.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestAppSyncTest {
    private static final String PKG = "com.guest.notes";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File apk;

    /**
     * Runs before each test, so every test meets a freshly started engine and its own APK in the
     * rule's folder.
     */
    @Before
    public void startEngine() throws Exception {
        Engine.start();
        apk = Engine.guestApk(tmp.newFolder(), PKG, "<application android:label=\"Notes\"/>");
    }

    /** Opens the launcher as the app's start does, and lets it load (the guest app sync is handed it). */
    private static Launcher openLauncher() throws Exception {
        Launcher launcher = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        // The checks below need the sync manager to hold this very launcher; this waits for that
        // handover and fails after waitFor's limit.
        waitFor(() -> AppStore.getInstance().getGuestAppSyncManager().getLauncher() == launcher);
        return launcher;
    }

    @Test
    public void addingAnAppPutsItOnTheWorkspace() throws Exception {
        Launcher launcher = openLauncher();
        // Turns on system shortcuts so the ShortcutManager check further down can expect a dynamic
        // shortcut for the package.
        FeatureFlags.SYSTEM_SHORTCUTS.get(launcher).setValue(true);
        GuestAppSyncManager sync = AppStore.getInstance().getGuestAppSyncManager();
        // Copy-on-write lists, as listeners and the watcher may run off the test thread while the
        // test reads them.
        List<String> installing = new CopyOnWriteArrayList<>();
        List<String> results = new CopyOnWriteArrayList<>();
        sync.addInstallingListener(installing::add);
        sync.addInstallResultListener(result -> results.add(result.getPkgName()));

        // while the engine saves the app, its item shows the install progress
        List<Integer> shown = new CopyOnWriteArrayList<>();
        // Registered before the install so the watcher sees the add; it records the first positive
        // status, or -1 after three seconds.
        AppManager.getInstance().registerObserver(new ProgressWatch(shown));

        // run returns null when no callback came, which fails this check just as a false result
        // does.
        assertEquals(Boolean.TRUE, run(cb -> sync.installAsync(PKG, apk.getPath(), cb)));
        // The list is the failure message, e.g. [-1] when the item never showed progress.
        assertTrue(shown.toString(), shown.get(0) > 0);
        assertEquals(Collections.singletonList(PKG), installing);
        assertEquals(Collections.singletonList(PKG), results);
        List<ShortcutInfo> items = guestItems(PKG);
        assertEquals(1, items.size());
        assertEquals("Notes", String.valueOf(items.get(0).title));
        assertEquals(0, items.get(0).status);
        ShortcutInfo item = items.get(0);
        // The item must also be a view at its cell on its screen, not only an entry in the model.
        assertNotNull(launcher.getWorkspace().getScreenWithId(item.screenId).getChildAt(item.cellX, item.cellY));
        assertTrue(launcher.getSharedPreferences("pref_imported_record", Context.MODE_PRIVATE).getBoolean(PKG, false));
        ShortcutManager shortcuts = launcher.getSystemService(ShortcutManager.class);
        assertEquals(PKG, shortcuts.getDynamicShortcuts().get(0).getId());

        // a file that is no APK: the engine's error is shown and no item is left
        File broken = tmp.newFile("broken.apk");
        // Plain text bytes, not a zip, so the engine cannot extract the APK's base info.
        Files.write(broken.toPath(), "not an apk".getBytes());
        assertEquals(Boolean.FALSE, run(cb -> sync.installAsync("com.guest.broken", broken.getPath(), cb)));
        // The error dialog takes the package name as title and the engine's message as its body.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("com.guest.broken", shadowOf(dialog).getTitle().toString());
        assertEquals("apkFile extract baseInfo failed", shadowOf(dialog).getMessage().toString());
        assertTrue(guestItems("com.guest.broken").isEmpty());
    }

    @Test
    public void repairKeepsTheItemAndRemovingTakesItAway() throws Exception {
        Launcher launcher = openLauncher();
        FeatureFlags.SYSTEM_SHORTCUTS.get(launcher).setValue(true);
        GuestAppSyncManager sync = AppStore.getInstance().getGuestAppSyncManager();
        assertEquals(Boolean.TRUE, run(cb -> sync.installAsync(PKG, apk.getPath(), cb)));
        assertEquals(1, launcher.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());

        // repair installs it again from its own copy; the item stays, once
        assertEquals(Boolean.TRUE, run(cb -> sync.reinstallAsync(PKG, cb)));
        // Reinstalling must not add a second item for the package, and the one item ends at status
        // 0.
        assertEquals(1, guestItems(PKG).size());
        assertEquals(0, guestItems(PKG).get(0).status);

        List<String> removed = new CopyOnWriteArrayList<>();
        sync.addUninstallResultListener(result -> removed.add(result.getPkgName()));
        assertEquals(Boolean.TRUE, run(cb -> sync.uninstallAsync(PKG, cb)));
        assertEquals(Collections.singletonList(PKG), removed);
        // Uninstall clears the app from the engine as well as its item and its dynamic shortcut.
        assertNull(AppManager.getInstance().getAppInfo(PKG));
        assertTrue(guestItems(PKG).isEmpty());
        assertTrue(launcher.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());

        // an app no longer in the vault cannot be repaired: the engine's reason is shown
        assertEquals(Boolean.FALSE, run(cb -> sync.reinstallAsync(PKG, cb)));
        // The message is the engine's text for a package it no longer holds, with the package name
        // in it.
        assertEquals("imported package (" + PKG + ") has not exist, cancel reinstall.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void workspaceFollowsTheEnginesApps() throws Exception {
        // a guest app the engine already holds when the launcher starts
        assertTrue(AppManager.getInstance().install(apk.getPath(), 0).isSuccess());
        Launcher launcher = openLauncher();
        // The item appears only once the launcher's load has run, which waitFor drives on the main
        // and worker loopers.
        waitFor(() -> guestItems(PKG).size() == 1);

        // a launcher started again drops the item of an app the engine does not hold
        ShortcutInfo stale = new ShortcutInfo();
        stale.intent = new Intent().setClassName(PackageKeys.toShortcutPkg("com.guest.gone"), "Gone");
        // Writes a stored item for a package the engine never installed onto the first screen, so
        // the next launcher's load meets it.
        launcher.getModelWriter().addOrMoveItemInDatabase(stale, -100, launcher.getWorkspace().getScreenOrder().get(0), 4, 4);
        // A new launcher instance loads the stored items again; only the guest the engine holds
        // may survive.
        openLauncher();
        waitFor(() -> guestItems("com.guest.gone").isEmpty());
        assertEquals(1, guestItems(PKG).size());

        // added and replaced in the engine: one item each, no longer marked as installing
        File other = Engine.guestApk(tmp.newFolder(), "com.guest.paint", "<application android:label=\"Paint\"/>");
        assertTrue(AppManager.getInstance().install(other.getPath(), 0).isSuccess());
        // Installing the same APK again replaces the guest; it must keep one item, at status 0.
        assertTrue(AppManager.getInstance().install(apk.getPath(), 0).isSuccess());
        waitFor(() -> guestItems("com.guest.paint").size() == 1);
        assertEquals(1, guestItems(PKG).size());
        assertEquals(0, guestItems(PKG).get(0).status);

        // removed in the engine
        AppManager.getInstance().removeApp(PKG);
        // Removing one guest takes away only its own item.
        waitFor(() -> guestItems(PKG).isEmpty());
        assertEquals(1, guestItems("com.guest.paint").size());
    }

    /** Holds the engine when it tells of the added app until the app's item shows a progress. */
    private static final class ProgressWatch implements ClientCallback {
        private final List<Integer> shown;

        ProgressWatch(List<Integer> shown) {
            this.shown = shown;
        }

        @Override
        public void onLoadedPkgAdded(GuestAppInfo info) {
            // The callback does not return while it polls, so the status must show before the
            // engine's notice of the add completes; up to 3000 ms in 10 ms steps.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                List<ShortcutInfo> items = guestItems(info.packageName);
                // Only the first item counts, and only a status above 0 is taken as shown
                // progress.
                if (!items.isEmpty() && items.get(0).status > 0) {
                    shown.add(items.get(0).status);
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // -1 marks a timeout or interrupt, which the test's check for a positive first entry
            // rejects.
            shown.add(-1);
        }

        @Override
        public void onAppsLoaded(List<GuestAppInfo> installed, List<AppProceedInfo> proceeding, Throwable tr) {
        }

        @Override
        public void onStartProceed(AppProceedInfo info) {
        }

        @Override
        public void onFinishProceed(AppProceedInfo info) {
        }

        @Override
        public void onLoadedPkgReplaced(GuestAppInfo info) {
        }

        @Override
        public void onLoadedPkgRemoved(String pkg) {
        }
    }

    private interface Operation {
        void start(GuestAppSyncManager.OperationCallback callback);
    }

    /** Starts the operation and lets the launcher work until its callback has come and the model is done. */
    private static Boolean run(Operation operation) throws Exception {
        List<Boolean> done = new CopyOnWriteArrayList<>();
        operation.start((pkg, success) -> done.add(success));
        // Up to 400 rounds of a 10 ms sleep and a main looper idle, about four seconds, stopping
        // at the first callback.
        for (int i = 0; i < 400 && done.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Then settles both loopers so the model work the result started is done before the test
        // checks it.
        settle();
        // Null when no callback came in time; later callbacks are ignored.
        return done.isEmpty() ? null : done.get(0);
    }

    private static List<ShortcutInfo> guestItems(String pkg) {
        List<ShortcutInfo> found = new ArrayList<>();
        // Reads itemsIdMap under the model's own lock, so an update that takes the same lock
        // cannot change it mid-scan.
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                // A guest package is matched by its shortcut form against the package in each
                // item's component.
                if (PackageKeys.toShortcutPkg(pkg).equals(item.getPackageNameInComponent())) {
                    // Each match is cast to ShortcutInfo; a matching item of another kind ends the
                    // test with a ClassCastException.
                    found.add((ShortcutInfo) item);
                }
            }
        }
        return found;
    }
}
