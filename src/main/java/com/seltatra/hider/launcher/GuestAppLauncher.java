/*
 * Starts a cloned guest app once it exists, permissions have been requested and its state allows
 * it. launch checks the GuestAppInfo and its ApkInfo, then hands control to the result handler's
 * permission callback, onGuestReady. That callback ends in one of five ways: the loading screen,
 * an update tip, a helper install or update prompt, a prompt to allow the helper's background
 * start, or an error dialog that offers repair. Dialogs are posted to the context's main looper
 * and built on the launcher's current activity. The update and repair paths reload the app and
 * call launch again, so every check runs once more.
 */
package com.seltatra.hider.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.launcher3.R;
import com.android.launcher3.graphics.ColorExtractor;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.GaiaIpcClient;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.pm.PackageG;
import com.seltatra.hider.stats.AdStatsLogger;
import com.seltatra.hider.ui.AppOperationDialog;
import com.seltatra.hider.ui.LoadingActivity;
import com.seltatra.hider.util.DialogButtons;
import com.seltatra.hider.util.FeatureFlags;

/**
 * Launches a cloned guest app: checks readiness, ABI support, and shows loading screen.
 */
public final class GuestAppLauncher {

    /**
     * Looks the package up in AppManager. An unknown package returns silently, unlike launch with
     * a null info, which shows a toast and reports the failure.
     */
    public static void launchByPackage(Context context, String packageName) {
        GuestAppInfo info = AppManager.getInstance().getAppInfo(packageName);
        if (info == null) {
            return;
        }
        launch(context, info);
    }

    /**
     * Public entry point, also used by the dialogs' relaunch paths. A null info or a null ApkInfo
     * shows a long toast, reports a RuntimeException over IPC under the LAUNCH_GUEST tag, and
     * stops. Otherwise the real decision waits for the permission callback.
     */
    public static void launch(Context context, GuestAppInfo guestAppInfo) {
        if (guestAppInfo == null) {
            Toast.makeText(context, "App is not exist now!", Toast.LENGTH_LONG).show();
            GaiaIpcClient.getInstance().reportException(
                new RuntimeException("query guestAppInfo null"), "LAUNCH_GUEST", null);
            return;
        }
        String pkgName = guestAppInfo.packageName;
        ApkInfo apkInfo = guestAppInfo.getApkInfo();
        if (apkInfo == null) {
            Toast.makeText(context, "ApkInfo is not exist now!", Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            // The bundle always gets a non-null value, so a missing package name is reported as
            // the literal text "null".
            data.putString("GUEST_PKG_NAME", pkgName == null ? "null" : pkgName);
            GaiaIpcClient.getInstance().reportException(
                new RuntimeException("query guest apkInfo null"), "LAUNCH_GUEST", data);
            return;
        }

        // Permissions are requested against the launcher's current activity, not the passed
        // context. onGuestReady runs only when the result handler invokes this callback, which
        // forwards the result code and results together with the values captured here.
        HiderLauncherExtension.getResultHandler()
            .requestPermissions(LauncherActivityHandler.getInstance().getCurrentActivity(),
                (resultCode, results) -> onGuestReady(apkInfo, context, guestAppInfo, pkgName,
                    resultCode, results));
    }

    /**
     * Checks run in a fixed order. A right state launches, unless the app is flagged to run in the
     * helper and the helper is not both enabled in ClientConfigs and installed. If launching, an
     * outdated version with the update tip flag on shows UpdateTipDialog first. When the state is
     * not right, HELPER_NO_INSTALL prompts for the helper, and HELPER_NO_REL_START prompts for
     * background start unless that is allowed. Any other state, or a helper state whose need is
     * already met, ends in LaunchErrorDialog.
     */
    private static void onGuestReady(ApkInfo apkInfo, Context context,
                                     GuestAppInfo guestAppInfo, final String packageName,
                                     int resultCode, String[] results) {
        // path is the app's display name from ApkInfo. It becomes the title of both dialogs and is
        // passed to LoadingActivity.
        String path = apkInfo.getName();
        Bitmap bitmap = apkInfo.getIcon();
        boolean isUseAppHelperForVAppRun = ClientConfigs.getInstance().isHelperEnabled();
        boolean hasAppHelperInstalled = GaiaConfig.isHelperInstalled();

        // Used only as a stats field: a fixed helper package literal when the helper is enabled,
        // otherwise the text "null".
        final String appHelperPackageName =
            isUseAppHelperForVAppRun ? "com.calculator.vault.hider.hider32helper" : "null";

        String[] libs = NativeLibraryHelperCompat.libs;
        // Every attempt that reaches this point is logged, with its 64-bit-only and 32-bit-only
        // flags, before any state check. Refused launches are therefore counted too.
        AdStatsLogger.getInstance()
            .logLaunch(context, guestAppInfo.packageName, guestAppInfo.is64bitOnly(),
                guestAppInfo.is32bitOnly(), appHelperPackageName);
        // The helper-state branches below run only when this is false.
        if (guestAppInfo.getStateCode().isRightState()) {
            if (guestAppInfo.isLaunchInHelper()) {
                GaiaConfig.isOnly32BitSupported();
                // 帮助App未启用或未安装，需要提示安装
                if (!(isUseAppHelperForVAppRun && hasAppHelperInstalled)) {
                    // The installed flag picks the update or install wording in the dialog.
                    postAbiDialog(context, path, hasAppHelperInstalled);
                    // The event is logged while the dialog is still only queued on the main
                    // looper. Returning here means no launch happens on this attempt.
                    AdStatsLogger.getInstance().logHelperRequired(context, packageName);
                    return;
                }
            }
            // The tip appears only for an older running version while UpdateTipSetting is true.
            // The dialog's checkbox can set that flag to false.
            if (guestAppInfo.isUsingOldVersionNow()
                && FeatureFlags.UpdateTipSetting.get(context).getValue()) {
                new UpdateTipDialog(context, guestAppInfo, path, bitmap).show();
            } else {
                startLoadingActivity(context, packageName, path, bitmap);
            }
            return;
        }

        // Reached only when the state is not right. It compares against two helper codes; every
        // other code falls through to the error dialog.
        if (guestAppInfo.getStateCode() == PackageG.StateCode.HELPER_NO_INSTALL) {
            // 已安装，则不需要在提示弹窗
            if (!(isUseAppHelperForVAppRun && hasAppHelperInstalled)) {
                // Passes the installed flag so that an installed but disabled helper gets update
                // wording rather than install wording.
                postAbiDialog(context, path, hasAppHelperInstalled);
                // 记录统计
                AdStatsLogger.getInstance().logHelperRequired(context, packageName);
                return;
            }
        } else if (guestAppInfo.getStateCode() == PackageG.StateCode.HELPER_NO_REL_START
            && !ClientConfigs.isHelperRelStartAllowed()) {
            // Posted to the context's main looper so that the dialog is created on that thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> showRelStartDialog(context));
            return;
        }

        // Fallback for every remaining case. It shows the guest's error message and offers a
        // repair.
        LaunchErrorDialog dialog = new LaunchErrorDialog(context, guestAppInfo);
        dialog.show();
    }

    /**
     * Derives a theme colour from the icon's dominant hue and starts LoadingActivity with the
     * package, name and colour. It is shared by the direct launch path and the update tip's
     * buttons.
     */
    private static void startLoadingActivity(final Context context,
                                             final String packageName, String path,
                                             Bitmap bitmap) {
        final int themeColor =
            ColorExtractor.findDominantColorByHue(bitmap, 20);
        LoadingActivity.start(context, packageName, path, themeColor);
    }

    private static Activity getCurrentActivity() {
        return LauncherActivityHandler.getInstance().getCurrentActivity();
    }

    /**
     * Posts the toast to the context's main looper. The toast itself is shown on the launcher's
     * current activity, not on the passed context.
     */
    public static void postToastOnMain(final Context context,
                                       final String tips) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> showToast(tips));
    }

    private static void showToast(final String tips) {
        Toast.makeText(LauncherActivityHandler.getInstance().getCurrentActivity(),
            tips, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts a non-cancelable error dialog whose single confirm button only dismisses it.
     */
    public static void postErrorDialog(Context context, String title, String errorMsg
    ) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> buildErrorDialog(title, errorMsg, context));
    }

    private static void buildErrorDialog(String title,
                                         String errorMsg, Context context) {
        // The builder uses the launcher's current activity, because an AlertDialog needs an
        // activity window. setIcon(0) leaves the dialog without an icon.
        AlertDialog errorDialog = new AlertDialog.Builder(
            LauncherActivityHandler.getInstance().getCurrentActivity()).setIcon(0).setTitle(title)
            .setMessage(errorMsg).setPositiveButton(
                context.getString(R.string.import_app_fail_dialog_yes),
                GuestAppLauncher::dismissDialog).setCancelable(false).create();
        errorDialog.show();
        // Styling follows show(), because AlertDialog creates its buttons only when shown. Every
        // builder in this file keeps that order.
        DialogButtons.applyStyle(context, errorDialog);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * isAppInstalled is the helper's installed flag; it selects update wording over install
     * wording.
     */
    private static void postAbiDialog(final Context context,
                                      String appName, boolean isAppInstalled) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> buildAbiDialog(isAppInstalled, context, appName));
    }

    private static void buildAbiDialog(boolean isAppInstalled, Context context,
                                       String appName) {
        boolean isDeviceSupport32Bit;
        isDeviceSupport32Bit = GaiaConfig.is32BitDevice();
        // Picks one of four messages, formatted with the app name. The device's 32-bit flag
        // chooses the 32 or 64 family, and the installed flag chooses update or launch text. For
        // example, a device that is not 32-bit with no helper installed gets
        // launch_abi_64_app_msg.
        String message =
            context.getString(isDeviceSupport32Bit ?
                    (isAppInstalled ? R.string.update_abi_32_app_msg :
                        R.string.launch_abi_32_app_msg) :
                    (isAppInstalled ? R.string.update_abi_64_app_msg :
                        R.string.launch_abi_64_app_msg),
                appName);
        // The positive label also follows the installed flag, but both variants run
        // confirmAbiInstall. The negative button only dismisses. The dialog is not cancelable, so
        // the user must pick one of the two buttons.
        AlertDialog abiDialog = new AlertDialog.Builder(
            LauncherActivityHandler.getInstance().getCurrentActivity()).setIcon(0).setMessage(message)
            .setPositiveButton(isAppInstalled ?
                    R.string.update_abi_64_app_confirm_update :
                    R.string.launch_abi_64_app_confirm_install,
                GuestAppLauncher::confirmAbiInstall).setNegativeButton(
                R.string.launch_abi_64_app_later_install, GuestAppLauncher::cancelDialog)
            .setCancelable(false).create();
        abiDialog.show();
        DialogButtons.applyStyle(context, abiDialog);
    }

    /**
     * Hands the workspace attacher to ClientConfigs to install the helper app, then closes the
     * dialog.
     */
    private static void confirmAbiInstall(DialogInterface dialog, int which) {
        ClientConfigs.getInstance().installHelperApp(HiderLauncherExtension.getWorkspaceAttacher());
        dialog.dismiss();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void postRelStartDialog(Context context) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> showRelStartDialog(context));
    }

    private static void showRelStartDialog(Context context) {
        // The helper name from ClientConfigs fills only the message. The go-to button passes the
        // fixed helper package literal to openAutoStartSettings.
        final String targetPackage = ClientConfigs.getInstance().getHelperAppName();
        AlertDialog relDialog = new AlertDialog.Builder(
            LauncherActivityHandler.getInstance().getCurrentActivity()).setIcon(0)
            .setTitle(R.string.helper_allow_rel_start_title).setMessage(
                GaiaCore.getInstance().getString(R.string.helper_allow_rel_start, targetPackage))
            .setPositiveButton(R.string.text_go_to, (dialog, which) ->
                openAutoStartSettings("com.calculator.vault.hider.hider32helper",
                    dialog, which)).setNegativeButton(
                R.string.text_cancel,
                GuestAppLauncher::dismissOnCancel).setCancelable(false) .create();
        relDialog.show();
        DialogButtons.applyStyle(context, relDialog);
    }

    /**
     * Opens a manufacturer's auto-start or background-start settings page. The manufacturer is
     * matched by a lowercase substring, and several branches choose an explicit component by API
     * level. Unmatched manufacturers, and any exception thrown while a matched branch builds or
     * starts its intent, fall back to the app details page through AutoStartHelper. A failure
     * there is swallowed. The dialog is dismissed afterwards either way.
     */
    private static void openAutoStartSettings(String pkgName,
                                              DialogInterface dialog, int which) {
        final Activity activity
            = LauncherActivityHandler.getInstance().getCurrentActivity();
        try {
            if (SdkVersionCompat.getManufacturer().toLowerCase()
                .contains("huawei".toLowerCase())) {
                ComponentName component;
                // API levels are tested newest first. A device at API 28 or above takes the first
                // component; each lower band falls through, and below API 23 the oldest page is
                // used.
                if (SdkVersionCompat.isAtLeastApi28()) {
                    component = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else if (SdkVersionCompat.isAtLeastApi26()) {
                    component = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.appcontrol.activity"
                            + ".StartupAppControlActivity");
                } else if (SdkVersionCompat.isAtLeastApi23()) {
                    component = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui"
                            + ".StartupNormalAppListActivity");
                } else {
                    component = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
                }
                Intent intent = new Intent();
                intent.setComponent(component);
                // NEW_TASK starts the other app's settings activity in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else if (SdkVersionCompat.getManufacturer().toLowerCase()
                .contains("xiaomi".toLowerCase())) {
                ComponentName component = new ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
                Intent intent = new Intent();
                intent.setComponent(component);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else if (SdkVersionCompat.isSamsung()) {
                AutoStartHelper.openSamsungAutoRun(activity);
            } else if (SdkVersionCompat.getManufacturer().toLowerCase()
                .contains("vivo".toLowerCase())) {
                ComponentName component;
                // Two components only: API 23 and above, or the older package below that.
                if (SdkVersionCompat.isAtLeastApi23()) {
                    component = new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity"
                            + ".BgStartUpManagerActivity");
                } else {
                    component = new ComponentName("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                }
                Intent intent = new Intent();
                intent.setComponent(component);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else if (SdkVersionCompat.getManufacturer().toLowerCase()
                .contains("oppo".toLowerCase())) {
                ComponentName component;
                // Compares SDK_INT with 27 directly, then falls back to the API 23 helper check.
                if (Build.VERSION.SDK_INT >= 27) {
                    component = new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission."
                            + "startup.StartupAppListActivity");
                } else if (SdkVersionCompat.isAtLeastApi23()) {
                    component = new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.startup."
                            + "StartupAppListActivity");
                } else {
                    component = new ComponentName("com.oppo.safe",
                        "com.oppo.safe.permission.startup."
                            + "StartupAppListActivity");
                }
                Intent intent = new Intent();
                intent.setComponent(component);
                // Only this branch names the app, through a package: URI built from pkgName; the
                // other branches open their page without it.
                intent.setData(Uri.fromParts("package", pkgName, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                try {
                    // Default for unmatched manufacturers. Its own failure is swallowed here, so
                    // the outer catch does not repeat the same call.
                    AutoStartHelper.openAppDetails(activity, pkgName);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            // 厂商设置页打开失败时退回到应用详情页
            try {
                AutoStartHelper.openAppDetails(activity, pkgName);
            } catch (Exception ignored) {
            }
        }
        // Runs after the intent attempt, whether or not a settings page opened.
        dialog.dismiss();
    }

    private static void dismissOnCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Lets the user start the older guest as it is or update it first. The checkbox writes the
     * inverse of its state into UpdateTipSetting, so ticking it stops future tips. Confirm starts
     * the loading screen. The secondary button updates from the system copy of the package and
     * relaunches through launch if the resulting state is right.
     */
    public static final class UpdateTipDialog extends AppOperationDialog {

        UpdateTipDialog(Context context,
                               final GuestAppInfo guestAppInfo, final String path,
                               final Bitmap bitmap) {
            super(context);
            setTitleText(path);
            setDesc(GaiaCore.getInstance().getString(R.string.tips_can_update));
            setIcon2(new BitmapDrawable(context.getResources(), bitmap));
            setConfirmText(GaiaCore.getInstance().getString(R.string.tips_btn_launch_directly));
            setSecondaryText(GaiaCore.getInstance().getString(R.string.tips_btn_update_now));
            // The checkbox starts ticked only when the flag is false. This dialog is shown only
            // while the flag is true, so in practice it starts unticked.
            showCheckBox(context.getString(R.string.hider_desc_not_next_time),
                FeatureFlags.UpdateTipSetting.get(context).getValue() ? false : true,
                (isChecked) -> saveNotNextTime(context, isChecked));
            setConfirmButton((dialog, which) ->
                launchDirectly(context, guestAppInfo, path, bitmap, dialog, which));
            setSecondaryButton(
                (dialog, which) -> updateNow(guestAppInfo, context, path, bitmap,
                    dialog, which));
            setCancelButton(UpdateTipDialog::dismissDialog);
        }

        private static void saveNotNextTime(Context context, boolean isChecked) {
            // Stores !isChecked. Ticked gives false, which onGuestReady reads as "skip the tip".
            FeatureFlags.UpdateTipSetting.get(context).setValue(!isChecked);
        }

        private static void launchDirectly(Context context,
                                           GuestAppInfo guestAppInfo, String path, Bitmap bitmap,
                                           DialogInterface dialog, int which) {
            dialog.dismiss();
            startLoadingActivity(context, guestAppInfo.packageName, path, bitmap);
        }

        private static void updateNow(GuestAppInfo guestAppInfo, Context context, String path,
                                      Bitmap bitmap, DialogInterface dialog, int which) {
            dialog.dismiss();
            // Looks up the package's system-installed APK. If there is none, no update is tried
            // and the older version launches directly.
            final ApkInfo apkInfo = ApkInfo.getApkInfoSys(guestAppInfo.packageName);
            if (apkInfo != null) {
                // Updates from the system APK path through AppStore's operator. The callback
                // decides from the reloaded GuestAppInfo, not from the updated flag.
                AppStore.getInstance().getAppOperator()
                    .update(guestAppInfo.packageName, apkInfo.apkPath,
                        (targetPackageName, updated) ->
                            onStateUpdated(
                            guestAppInfo, context, targetPackageName, updated));
            } else {
                startLoadingActivity(context, guestAppInfo.packageName, path, bitmap);
            }
        }

        /**
         * Reloads the app from AppManager by its original package name. It relaunches on the main
         * looper only when the new state is right, and does nothing if the app is gone or still
         * not ready.
         */
        private static void onStateUpdated(GuestAppInfo guestAppInfo,
                                           final Context context, final String targetPackageName,
                                           final boolean isUpdated) {
            final GuestAppInfo targetAppInfo = AppManager.getInstance()
                .getAppInfo(guestAppInfo.packageName);
            if (targetAppInfo == null) {
                return;
            }
            if (targetAppInfo.getStateCode().isRightState()) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(() -> relaunchIfReady(context, targetAppInfo));
            }
        }

        /**
         * Goes through launch again, so the permission request and every state check repeat.
         */
        private static void relaunchIfReady(final Context context,
                                            final GuestAppInfo targetAppInfo) {
            // 尝试重新启动
            GuestAppLauncher.launch(context, targetAppInfo);
        }

        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the guest's name, icon and error message, and offers a repair. The secondary and
     * cancel buttons only dismiss. getApkInfo() is read again here; it was non-null when launch
     * checked it before this dialog was created.
     */
    public static final class LaunchErrorDialog extends AppOperationDialog {

        LaunchErrorDialog(Context context, final GuestAppInfo guestAppInfo) {
            super(context);
            final ApkInfo apkInfo = guestAppInfo.getApkInfo();
            setTitleText(apkInfo.getName());
            setDesc(guestAppInfo.getErrorMsg());
            setIcon2(new BitmapDrawable(context.getResources(), apkInfo.getIcon()));
            setConfirmText(GaiaCore.getInstance().getString(R.string.dialog_button_try_fix));
            setSecondaryText(GaiaCore.getInstance().getString(R.string.cancel));
            setConfirmButton((dialog, which) ->
                retryFix(guestAppInfo, context, dialog, which));
            setSecondaryButton(LaunchErrorDialog::cancelDialog);
            setCancelButton(LaunchErrorDialog::dismissDialog);
        }

        /**
         * Dismisses first, then asks AppStore's operator to repair the package. The callback
         * relaunches only when the reloaded state is right.
         */
        private static void retryFix(GuestAppInfo guestAppInfo, Context context,
                                     DialogInterface dialog, int which) {
            dialog.dismiss();
            AppStore.getInstance().getAppOperator().repair(
                guestAppInfo.packageName,
                (targetPackageName, fixed) -> onStateUpdated(guestAppInfo, context,
                    targetPackageName, fixed));
        }

        /**
         * Same rule as the update path: a missing app or a state that is still wrong ends
         * silently, and a right state relaunches on the main looper.
         */
        private static void onStateUpdated(GuestAppInfo guestAppInfo, Context context,
                                           String targetPackageName, boolean isUpdated) {
            final GuestAppInfo targetAppInfo =
                AppManager.getInstance().getAppInfo(guestAppInfo.packageName);
            if (targetAppInfo == null) {
                return;
            }
            if (targetAppInfo.getStateCode().isRightState()) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(() -> relaunchIfReady(context, targetAppInfo));
            }
        }

        private static void relaunchIfReady(Context context,
                                            GuestAppInfo targetAppInfo) {
            GuestAppLauncher.launch(context, targetAppInfo);
        }

        private static void cancelDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
