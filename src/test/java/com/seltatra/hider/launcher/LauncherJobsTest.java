/*
 * Drives the launcher as a user would, after an engine start with a PIN set and the session
 * unlocked: hiding a device app by long press, its badge, launches from taps and intents, the
 * damaged-app and update dialogs, back, and the options popup. Device apps are faked in the shadow
 * package manager with one launchable activity and a built guest APK as their code. Views are
 * found by walking the view tree for tags whose component package matches, AppInfo for the apps
 * list and ShortcutInfo for the workspace. A launch is checked as a started LoadingActivity naming
 * the guest package.
 */
package com.seltatra.hider.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltatra.hider.AppStart.settle;
import static com.seltatra.hider.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.gaia.Engine;
import com.seltatra.gaia.GuestApk;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.stub.HostSupervisorDaemonService;
import com.seltatra.gaia.gserver.GaiaAppManagerService;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.ui.LoadingActivity;
import com.seltatra.hider.ui.SettingActivity;
import com.seltatra.hider.util.FeatureFlags;
import com.seltatra.hider.util.PackageKeys;
import com.seltatra.hider.vault.commons.Certificate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's jobs, from the app's start: the launcher, the vault, opened once unlocked. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    private static final String NOTES = "com.guest.notes";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Native graphics, so the icon is really painted into a bitmap and badgePixel reads real
     * colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hiddenAppShowsOnTheWorkspaceWithItsBadgeAndLeavesTheDeviceApps() throws Exception {
        // Four device apps: the user's own, a FLAG_SYSTEM app, and two more packages the list must
        // also leave out.
        installDeviceApp(NOTES, guestApk(NOTES), 0);
        installDeviceApp("com.android.settings", guestApk("com.android.settings"), ApplicationInfo.FLAG_SYSTEM);
        installDeviceApp("com.android.vending", guestApk("com.android.vending"), 0);
        installDeviceApp("com.calculator.vault.hider.hider32helper", guestApk("com.calculator.vault.hider.hider32helper"), 0);
        Launcher launcher = openUnlocked();
        // of the device's apps, the list offers only the user's own app to hide
        assertNotNull(findItemView(launcher.getWindow().getDecorView(), AppInfo.class, NOTES));
        // The other three packages are searched the same way and must have no view in the apps
        // list.
        assertNull(findItemView(launcher.getWindow().getDecorView(), AppInfo.class, "com.android.settings"));
        assertNull(findItemView(launcher.getWindow().getDecorView(), AppInfo.class, "com.android.vending"));
        assertNull(findItemView(launcher.getWindow().getDecorView(), AppInfo.class, "com.calculator.vault.hider.hider32helper"));

        View icon = hideNotes(launcher);
        ShortcutInfo shortcut = (ShortcutInfo) icon.getTag();
        // one icon, no longer showing the import's progress
        assertEquals(1, countItemViews(launcher.getWorkspace(), PackageKeys.toShortcutPkg(NOTES)));
        assertEquals(0, shortcut.status);

        // the guest app's notification count shows on its icon
        ActivityManagerClient.getInstance().updateBadge(new BadgerInfo(NOTES, 3));
        // Redraws until the badge corner is strongly red, red above 200 and green below 60; the
        // count reaches the icon only after the loopers handle it.
        waitFor(() -> Color.red(badgePixel(icon)) > 200 && Color.green(badgePixel(icon)) < 60);
        AppStart.shot(launcher);

        // once the engine has removed the app, its icon leaves the workspace
        assertTrue(GaiaAppManagerService.getInstance().uninstallPackage(NOTES));
        // Removal through the engine's service must reach the workspace with no call on the
        // launcher itself.
        waitFor(() -> countItemViews(launcher.getWorkspace(), PackageKeys.toShortcutPkg(NOTES)) == 0);
    }

    @Test
    public void refusedImportShowsTheEnginesErrorAndLeavesNoIcon() throws Exception {
        // an app without code: the engine refuses it once the import has started, before the
        // launcher's main thread runs again
        installDeviceApp(NOTES, GuestApk.build(tmp.newFolder(), NOTES, "<application/>", Collections.emptyMap()).apk.getPath(), 0);
        Launcher launcher = openUnlocked();
        findItemView(launcher.getWindow().getDecorView(), AppInfo.class, NOTES).performLongClick();
        // Waits without idling the main looper, up to 500 rounds of 10 ms, until the engine
        // reports the install's progress ended.
        for (int i = 0; i < 500 && (AppManager.getInstance().getInstallProgress(NOTES) == null
                || !AppManager.getInstance().getInstallProgress(NOTES).isProceedEnd()); i++) {
            Thread.sleep(10);
        }
        // Only now does the main thread run and show the engine's error dialog.
        settle();
        // The standard message view carries the engine's reason for an app without classes.
        assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).contains("No classes found"));
        assertEquals(0, countItemViews(launcher.getWorkspace(), PackageKeys.toShortcutPkg(NOTES)));
    }

    @Test
    public void tapOnAHiddenAppOrAnIntentNamingItLaunchesIt() throws Exception {
        installDeviceApp(NOTES, guestApk(NOTES), 0);
        Launcher launcher = openUnlocked();
        View icon = hideNotes(launcher);
        // Drops intents started while hiding, so the next assertLaunched sees only the tap's
        // launch.
        shadowOf(launcher).clearNextStartedActivities();

        icon.performClick();
        settle();
        assertLaunched(launcher);

        // Delivers a new intent to the running launcher with the guest in KEY_EXTRA_GUEST_PKG;
        // that alone must launch it.
        new Instrumentation().callActivityOnNewIntent(launcher,
                new Intent(launcher, Launcher.class).putExtra("KEY_EXTRA_GUEST_PKG", NOTES));
        settle();
        assertLaunched(launcher);

        // storage taken back is asked for again before the launch, past a permission the platform
        // does not know
        String write = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Declares write storage to the shadow package manager as a dangerous permission.
        PermissionInfo dangerous = new PermissionInfo();
        dangerous.name = write;
        dangerous.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(launcher.getPackageManager()).addPermissionInfo(dangerous);
        // The app's requested permissions list an unknown permission ahead of write storage; the
        // request must pass over it.
        shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(launcher.getPackageName())
                .requestedPermissions = new String[]{"com.example.permission.UNKNOWN", write};
        // Taking the grant back makes the next tap ask for it again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(write);
        icon.performClick();
        settle();
        // Only write storage is asked for, not the unknown permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(Collections.singletonList(write), Arrays.asList(asked.requestedPermissions));
        // Answering granted lets the held launch go ahead.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertLaunched(launcher);
    }

    @Test
    public void tapOnADamagedAppShowsTheLaunchErrorDialogWhoseFixLaunchesIt() throws Exception {
        installDeviceApp(NOTES, guestApk(NOTES), 0);
        Launcher launcher = openUnlocked();
        View icon = hideNotes(launcher);
        // the guest's APK is lost: at the engine's next start the app loads as damaged
        assertTrue(GaiaPathHelper.getBaseApk(NOTES).delete());
        // A new engine start and a boot scan reload the apps from disk, where Notes now loads as
        // damaged.
        Engine.start();
        GaiaAppManagerService.scanAppsAtBoot();
        shadowOf(launcher).clearNextStartedActivities();

        icon.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the label, the damaged text and two buttons; no activity may start
        // before a choice.
        assertEquals("Notes", text(dialog, R.id.tv_operation_title));
        assertEquals(launcher.getString(R.string.gaia_state_package_damaged), text(dialog, R.id.tv_operation_desc));
        assertEquals("Try to fix", text(dialog, R.id.tv_operation_confirm));
        assertEquals("Cancel", text(dialog, R.id.tv_operation_secondary));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // the fix installs the app again from the device's copy, then launches it
        dialog.findViewById(R.id.tv_operation_confirm).performClick();
        // Reinstalling takes more than one settle, so this pumps until an intent is queued; peek
        // leaves it for assertLaunched.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        assertLaunched(launcher);
    }

    @Test
    public void tapOnAnAppWithANewerDeviceCopyShowsTheUpdateTip() throws Exception {
        installDeviceApp(NOTES, guestApk(NOTES), 0);
        Launcher launcher = openUnlocked();
        View icon = hideNotes(launcher);
        // the tip is on, as the app ships (the setting is read once a process, and this JVM is shared)
        FeatureFlags.UpdateTipSetting.get(launcher).setValue(true);
        // the engine's daemon runs (the system starts the service it asked for) and hears that
        // the device's copy was updated: the guest copy is marked as old
        Robolectric.buildService(HostSupervisorDaemonService.class).create().startCommand(0, 1);
        // Turns the device package into version 2 with a version-2 APK as its source.
        PackageInfo newer = launcher.getPackageManager().getPackageInfo(NOTES, 0);
        newer.setLongVersionCode(2);
        newer.applicationInfo.sourceDir = guestApk(NOTES, 2);
        // Reinstalling it and sending PACKAGE_REPLACED for its package URI is what the daemon
        // hears as an update.
        shadowOf(launcher.getPackageManager()).installPackage(newer);
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.fromParts("package", NOTES, null)));
        settle();
        // Clears earlier launches so the checks below see only what the tap starts.
        shadowOf(launcher).clearNextStartedActivities();

        icon.performClick();
        settle();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip offers Launch and Update now; nothing starts while it shows.
        assertEquals(launcher.getString(R.string.tips_can_update), text(tip, R.id.tv_operation_desc));
        assertEquals("Launch", text(tip, R.id.tv_operation_confirm));
        assertEquals("Update now", text(tip, R.id.tv_operation_secondary));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Launch closes the tip and starts the guest at once, with no settle needed.
        tip.findViewById(R.id.tv_operation_confirm).performClick();
        assertFalse(tip.isShowing());
        assertLaunched(launcher);

        // "Update now" installs the device's copy over the guest's, then launches it without the tip
        icon.performClick();
        settle();
        // Update now, on the tip the second tap shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_operation_secondary).performClick();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertLaunched(launcher);
        // The guest now carries version code 2 from the device's copy.
        assertEquals(2, AppManager.getInstance().getAppInfo(NOTES).applicationInfo.longVersionCode);
        // With both copies at version 2, the third tap launches with no tip.
        icon.performClick();
        settle();
        assertLaunched(launcher);
    }

    @Test
    public void backWithNothingToCloseLocksTheVault() throws Exception {
        Launcher launcher = openUnlocked();
        // With nothing open over the workspace, back locks the vault: the session is no longer
        // certified.
        launcher.onBackPressed();
        assertFalse(Certificate.getInstance().isCertified());
    }

    @Test
    public void optionsPopupOpensTheSettings() throws Exception {
        Launcher launcher = openUnlocked();
        ViewGroup firstScreen = launcher.getWorkspace().getScreenWithId(launcher.getWorkspace().getScreenOrder().get(0));
        // A long press on the first workspace screen opens the options popup, which must hold one
        // entry leading to SettingActivity.
        firstScreen.performLongClick();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, popup.getListView().getAdapter().getCount());
        shadowOf(popup).clickOnItem(0);
        assertEquals(SettingActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call uses one launch; none
     * queued ends in a NullPointerException.
     */
    private static void assertLaunched(Launcher launcher) {
        Intent loading = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(NOTES, loading.getStringExtra("EXTRA_PKG"));
    }

    /** Hides the device app as the user does, with a long press in the apps list; returns its workspace icon. */
    private static View hideNotes(Launcher launcher) throws Exception {
        // the 32-bit app of the pair, which keeps the files of guests without 64-bit code
        ProviderInfo helper = new ProviderInfo();
        helper.authority = Gaia32bit64bitProvider.URI_32.getAuthority();
        Robolectric.buildContentProvider(Gaia32bit64bitProvider.class).create(helper);
        // a guest is launched with the storage the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The long press on the apps list item starts the import into the vault.
        findItemView(launcher.getWindow().getDecorView(), AppInfo.class, NOTES).performLongClick();
        String shortcutPkg = PackageKeys.toShortcutPkg(NOTES);
        // Waits for the workspace icon and for its item's status to fall to 0, the end of the
        // import's progress.
        waitFor(() -> findItemView(launcher.getWorkspace(), ShortcutInfo.class, shortcutPkg) != null
                && ((ShortcutInfo) findItemView(launcher.getWorkspace(), ShortcutInfo.class, shortcutPkg).getTag()).status == 0);
        return findItemView(launcher.getWorkspace(), ShortcutInfo.class, shortcutPkg);
    }

    /** The colour drawn at the top right of the icon, where the launcher draws an app's notification count. */
    private static int badgePixel(View icon) {
        // Measures at the view's current size without a new layout, then paints it into a bitmap
        // of that size.
        icon.measure(View.MeasureSpec.makeMeasureSpec(icon.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(icon.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        // The icon is taken as 48 dp; with density 1.0 that is 48 pixels.
        int iconSize = Math.round(48 * icon.getResources().getDisplayMetrics().density);
        int right = (icon.getWidth() + iconSize) / 2;
        // For a 100-pixel-wide view and iconSize 48, right is (100+48)/2 = 74 and the pixel read
        // is x = 74-8-4 = 62, y = paddingTop+4.
        return bitmap.getPixel(right - iconSize / 6 - iconSize / 12, icon.getPaddingTop() + iconSize / 12);
    }

    /** A guest APK with a classes.dex entry, as an app's APK carries its code. */
    private String guestApk(String pkg) throws Exception {
        return guestApk(pkg, 1);
    }

    private String guestApk(String pkg, int versionCode) throws Exception {
        // Every APK built here is labelled Notes, whatever its package; a fresh folder keeps
        // versions apart.
        return Engine.guestApk(tmp.newFolder(), pkg, "<application android:label=\"Notes\"/>", versionCode).getPath();
    }

    /** A launchable app on the device. */
    private static void installDeviceApp(String pkg, String apkPath, int flags) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // The path the package manager reports for the app's code is the built guest APK.
        pi.applicationInfo.sourceDir = apkPath;
        pi.applicationInfo.flags = flags;
        // Its one activity, pkg.Main, is exported and gets a MAIN/LAUNCHER filter, so a query for
        // launchable activities finds it.
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = pi.applicationInfo;
        main.exported = true;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, main.name), launcher);
    }

    /** Starts the app (a new process, with its engine) with a PIN set and the session unlocked: the launcher opens. */
    static Launcher openUnlocked() throws Exception {
        Engine.start();
        // With a PIN and a certified session in place before the start, the first screen is the
        // launcher.
        Certificate.getInstance().setPin(RuntimeEnvironment.getApplication(), "1234");
        Certificate.getInstance().setCertified(null, true);
        List<android.app.Activity> screens = AppStart.open(AppStart.startIntent());
        // Exactly one screen: the launcher starts no further activity as it opens.
        assertEquals(1, screens.size());
        settle();
        return (Launcher) screens.get(0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Counts every view in the tree, the root included, whose tag is an item of the package;
     * nested matches add up.
     */
    private static int countItemViews(View view, String pkg) {
        int count = view.getTag() instanceof ItemInfo && pkg.equals(((ItemInfo) view.getTag()).getPackageNameInComponent()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countItemViews(((ViewGroup) view).getChildAt(i), pkg);
            }
        }
        return count;
    }

    /**
     * Returns the first match depth-first, the root before its children, or null; type picks
     * AppInfo views of the apps list or ShortcutInfo views of the workspace.
     */
    private static View findItemView(View view, Class<?> type, String pkg) {
        if (type.isInstance(view.getTag()) && pkg.equals(((ItemInfo) view.getTag()).getPackageNameInComponent())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItemView(((ViewGroup) view).getChildAt(i), type, pkg);
                if (found != null) return found;
            }
        }
        return null;
    }
}
