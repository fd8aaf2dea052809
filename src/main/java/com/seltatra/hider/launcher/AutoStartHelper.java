/*
 * Opens a manufacturer-specific settings screen where the user can allow an app to auto-start or
 * run in the background, or the standard app details screen if no vendor screen applies.
 * openAutoStartPage tests the manufacturer string with a lowercased substring match and checks the
 * SDK level. It then builds an explicit Intent to a hard-coded component and starts it from the
 * given Activity with FLAG_ACTIVITY_NEW_TASK. If a vendor branch throws, or no branch matches,
 * control falls through to openAppDetails, and a failure there is swallowed. openSamsungAutoRun
 * has its own fallback between two component packages.
 */
package com.seltatra.hider.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.seltatra.gaia.helper.compat.SdkVersionCompat;

/**
 * Holds only static methods and no fields, so calls share no state.
 */
public final class AutoStartHelper {

    /**
     * Branches are tried in order, and the first whose manufacturer test matches starts its screen
     * and returns, so later branches are never checked. Example: if the manufacturer string
     * matches none of them, the try block ends without starting anything and openAppDetails runs
     * for packageName. packageName reaches a vendor screen only in the last branch.
     */
    private static void openAutoStartPage(Activity activity, String packageName) {

        try {

            // Both sides are lowercased, so the match ignores case and a substring anywhere in the
            // manufacturer name counts. An exception thrown while reading the name lands in the
            // catch below like any other failure.
            if (SdkVersionCompat.getManufacturer().toLowerCase().contains("huawei".toLowerCase())) {
                ComponentName cn;
                // The checks run from the highest SDK level down, so a device for which
                // isAtLeastApi28() is true takes the first branch even though the 26 and 23 checks
                // would also pass. The first and third branches name the same activity.
                if (SdkVersionCompat.isAtLeastApi28()) {
                    cn = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else if (SdkVersionCompat.isAtLeastApi26()) {
                    cn = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else if (SdkVersionCompat.isAtLeastApi23()) {
                    cn = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else {
                    cn = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
                }

                Intent intent = new Intent();
                intent.setComponent(cn);
                // FLAG_ACTIVITY_NEW_TASK lets another app's activity start as its own task rather
                // than inside the caller's.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If this component does not exist on the device, startActivity throws
                // ActivityNotFoundException, and the outer catch turns that into the app-details
                // fallback.
                activity.startActivity(intent);
                return;
            } else if (SdkVersionCompat.getManufacturer().toLowerCase().contains("xiaomi".toLowerCase())) {
                ComponentName localComponentName = new ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                Intent intent = new Intent();
                intent.setComponent(localComponentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            } else if (SdkVersionCompat.isSamsung()) {
                // openSamsungAutoRun retries with a second package on its own. Only if that retry
                // also throws does the exception reach the catch below.
                openSamsungAutoRun(activity);
                return;

            } else if (SdkVersionCompat.getManufacturer().toLowerCase().contains("vivo".toLowerCase())) {
                ComponentName cn;
                // Below the isAtLeastApi23() level the screen lives in a different package, not
                // just a different class.
                if (SdkVersionCompat.isAtLeastApi23()) {
                    cn = new ComponentName("com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                } else {
                    cn = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                }
                Intent intent = new Intent();
                intent.setComponent(cn);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            } else if (SdkVersionCompat.getManufacturer().toLowerCase().contains("oppo".toLowerCase())) {
                ComponentName cn;
                // Uses Build directly instead of SdkVersionCompat. O_MR1 is API 27, so the newest
                // component is chosen at 27 and above.
                boolean isAtLeastApi27 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
                if (isAtLeastApi27) {
                    cn = new ComponentName("com.coloros.safecenter",
                            "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                } else if (SdkVersionCompat.isAtLeastApi23()) {
                    cn = new ComponentName("com.coloros.safecenter",
                            "com.coloros.safecenter.startup.StartupAppListActivity");
                } else {
                    cn = new ComponentName("com.oppo.safe",
                            "com.oppo.safe.permission.startup.StartupAppListActivity");
                }
                Intent intent = new Intent();
                intent.setComponent(cn);
                // Only this branch attaches the app as Intent data. For example,
                // Uri.fromParts("package", "com.example.app", null) yields
                // package:com.example.app.
                intent.setData(Uri.fromParts("package", packageName, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            // fall back to the app details page below
        }

        // no vendor page matched, or opening it failed
        try {
            // If the details screen cannot be opened either, the error is dropped, so no Exception
            // from this method reaches its caller.
            openAppDetails(activity, packageName);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike openAutoStartPage this has no catch, so a failure from startActivity propagates to
     * the caller.
     */
    public static void openAppDetails(Activity activity, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS reads the package: URI to decide which app's page to
        // show.
        intent.setData(Uri.fromParts("package", packageName, null));
        // setFlags replaces all existing flags, unlike the addFlags used elsewhere. On this
        // freshly created Intent the result is the same.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Same SDK-level component choice as the first vendor branch of openAutoStartPage, but with no
     * catch, so a missing component throws to the caller.
     */
    private static void openHuaweiStartup(Activity activity) {
        ComponentName cn;
        if (SdkVersionCompat.isAtLeastApi28()) {
            cn = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (SdkVersionCompat.isAtLeastApi26()) {
            cn = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
        } else if (SdkVersionCompat.isAtLeastApi23()) {
            cn = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else {
            cn = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        }
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Starts a single fixed component; any startActivity failure propagates.
     */
    private static void openMiuiAutoStart(Activity activity) {
        ComponentName cn = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Chooses between two packages by isAtLeastApi23(), as the matching branch of
     * openAutoStartPage does, without catching failures.
     */
    private static void openVivoBgStart(Activity activity) {
        ComponentName cn;
        if (SdkVersionCompat.isAtLeastApi23()) {
            cn = new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else {
            cn = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
        }
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Same three-way SDK choice as the last vendor branch of openAutoStartPage, including the
     * package: data URI built from packageName.
     */
    private static void openOppoStartup(Activity activity, String packageName) {
        ComponentName cn;
        boolean isAtLeastApi27 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
        if (isAtLeastApi27) {
            cn = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (SdkVersionCompat.isAtLeastApi23()) {
            cn = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.startup.StartupAppListActivity");
        } else {
            cn = new ComponentName("com.oppo.safe",
                    "com.oppo.safe.permission.startup.StartupAppListActivity");
        }
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Tries the first package. On any Exception it retries the same activity class under a second
     * package. An exception from the retry is not caught here and goes to the caller, which in
     * openAutoStartPage means the app-details fallback.
     */
    public static void openSamsungAutoRun(Activity activity) {
        ComponentName autoRunComponent = new ComponentName("com.samsung.android.sm",
                "com.samsung.android.sm.ui.ram.AutoRunActivity");
        try {
            Intent intent = new Intent();
            intent.setComponent(autoRunComponent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e2) {
            ComponentName autoRunComponentInChina = new ComponentName("com.samsung.android.sm_cn",
                    "com.samsung.android.sm.ui.ram.AutoRunActivity");
            Intent intent = new Intent();
            intent.setComponent(autoRunComponentInChina);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }
}
