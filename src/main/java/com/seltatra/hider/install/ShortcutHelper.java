/*
 * Shows imported guest apps as dynamic launcher shortcuts, one per package, and uses the package
 * name as the shortcut id. onGuestImported and refreshShortcuts build ShortcutInfo objects and
 * pass them to pushShortcuts. pushShortcuts updates ids that already exist and adds new ones, but
 * only as many as the remaining per-activity room allows. onGuestRemoved removes one id, and
 * clearShortcuts removes every dynamic shortcut. Only the import and remove paths check the
 * SYSTEM_SHORTCUTS flag.
 */
package com.seltatra.hider.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.android.launcher3.Launcher;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.hider.launcher.AppStore;
import com.seltatra.hider.util.FeatureFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShortcutHelper {
    /**
     * Intent extra key that holds the guest package name inside each shortcut's launch intent.
     */
    public static final String EXTRA_GUEST_PKG = "KEY_EXTRA_GUEST_PKG";
    private static final String LAUNCH_GUEST_ACTION = "com.app.calculator.vault.hider.LAUNCH_GUEST";

    private static final String TAG = TagUtils.makeTag(ShortcutHelper.class.getSimpleName());

    /**
     * The shortcut id is pkg, which is how pushShortcuts and onGuestRemoved match shortcuts to
     * packages.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static ShortcutInfo createShortcut(Context context, String pkg, String appName, Bitmap iconBitmap) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setPackage("com.app.calculator.vault.hider");
        launchIntent.setClass(context, Launcher.class);
        launchIntent.putExtra(EXTRA_GUEST_PKG, pkg);
        // SINGLE_TOP reuses a Launcher that is already at the top of the task instead of stacking
        // a second one.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return new ShortcutInfo.Builder(context, pkg)
                .setIcon(Icon.createWithBitmap(iconBitmap))
                .setShortLabel(appName)
                .setLongLabel(appName)
                .setIntent(launchIntent)
                .build();

    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static void pushShortcuts(Context context, List<ShortcutInfo> allShortcuts) {
        // Ids of dynamic shortcuts already published; incoming shortcuts with these ids are
        // updated instead of added.
        Set<String> alreadyExist = new HashSet<>();

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        for (ShortcutInfo existShortcutInfo : shortcutManager.getDynamicShortcuts()) {
            alreadyExist.add(existShortcutInfo.getId());
        }

        Log.d(TAG, "addOrUpdateSystemShortcutIfNeeded already exist:" + shortcutManager.getDynamicShortcuts().size());
        List<ShortcutInfo> updateList = new ArrayList<>();
        List<ShortcutInfo> addList = new ArrayList<>();
        for (ShortcutInfo shortcutInfo : allShortcuts) {
            if (alreadyExist.contains(shortcutInfo.getId())) {
                updateList.add(shortcutInfo);
                Log.d(TAG, "add update systemshortcut " + shortcutInfo.getId());
            } else {
                addList.add(shortcutInfo);
                Log.d(TAG, "add add systemshortcut " + shortcutInfo.getId());
            }
        }
        // Free slots left for new shortcuts. For example, a limit of 5 with 3 dynamic and 1
        // manifest shortcut leaves room 1, so of 3 new shortcuts only the first is added. A
        // negative room is clamped to 0, which gives an empty sublist.
        int room = shortcutManager.getMaxShortcutCountPerActivity() - alreadyExist.size()
                - shortcutManager.getManifestShortcuts().size();
        if (addList.size() > room) {
            addList = addList.subList(0, Math.max(room, 0));
        }
        // Empty lists are skipped, so ShortcutManager is called only when there is work to do.
        if (addList.size() > 0) {
            shortcutManager.addDynamicShortcuts(addList);
            Log.d(TAG, "addDynamicShortcuts " + addList.size());
        }
        if (updateList.size() > 0) {
            // Every id in updateList came from getDynamicShortcuts, so updateShortcuts has a
            // published shortcut to change for each one.
            shortcutManager.updateShortcuts(updateList);
            Log.d(TAG, "updateShortcuts " + updateList.size());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void onGuestImported(Context context, InstallResult installResult) {
        // The feature flag is checked before any lookup, so a disabled flag leaves the shortcuts
        // untouched.
        if (!FeatureFlags.SYSTEM_SHORTCUTS.get(context).getValue()) {
            return;
        }
        String pkg = installResult.getPkgName();
        GuestAppInfo guestAppInfo = AppManager.getInstance().getAppInfo(pkg);
        Log.d(TAG, "onGuestImported  " + pkg);
        // getAppInfo can return null for an unknown package, and then no shortcut is pushed.
        if(guestAppInfo != null) {
            pushShortcuts(context, Arrays.asList(
                    createShortcut(context, pkg, guestAppInfo.getApkInfo().getName(), guestAppInfo.getApkInfo().getIcon())
            ));
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void onGuestRemoved(Context context, UninstallResult uninstallResult) {
        if (!FeatureFlags.SYSTEM_SHORTCUTS.get(context).getValue()) {
            return;
        }
        Log.d(TAG, "onGuestRemoved  " + uninstallResult.getPkgName());
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Removes by package name, which matches the id that createShortcut assigns.
        shortcutManager.removeDynamicShortcuts(Arrays.asList(new String[] {uninstallResult.getPkgName()}));
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void refreshShortcuts(Context context) {
        GuestAppSyncManager guestAppSyncManager = AppStore.getInstance().getGuestAppSyncManager();

        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
        // Builds a shortcut for every installed guest app. Shortcuts for apps that are no longer
        // listed are not removed here.
        for(GuestAppInfo guestAppInfo : guestAppSyncManager.getInstalledApps()) {
            ApkInfo apkInfo = guestAppInfo.getApkInfo();
            shortcutInfoList.add(createShortcut(context, guestAppInfo.packageName, apkInfo.getName(), apkInfo.getIcon()));
        }
        pushShortcuts(context, shortcutInfoList);
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void clearShortcuts(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Removes dynamic shortcuts only; manifest shortcuts stay.
        shortcutManager.removeAllDynamicShortcuts();
    }
}
