/*
 * Intercepts the activity manager binder calls that guest processes make. For each method it does
 * one of four things: forward the call unchanged, rewrite the arguments and then forward, answer
 * from the engine's ActivityManagerClient, or drop the call with a neutral result. Each nested
 * hook names its method through getMethodName. Most hooks turn themselves on only in guest
 * processes, and some in helper processes too. The intent-carrying hooks test the intent in
 * roughly the same order: outsider intents are prepared and forwarded, host intents are forwarded,
 * runtime-disabled intents get a neutral result, and the rest are resolved against guest packages
 * first and the device's system apps second. Service, receiver and provider hooks swap guest
 * intents, connections, receivers and authorities for engine counterparts before the real call,
 * and keep proxy objects in shared registries so that later unbind and unregister calls can find
 * them.
 */
package com.seltatra.gaia.client.hook.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import com.seltatra.commons.utils.ArrayUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.ClientAppThread;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.core.GuestHookManager;
import com.seltatra.gaia.client.hooks.base.InvocationHook;
import com.seltatra.gaia.client.hook.provider.ProviderProxyFactory;
import com.seltatra.gaia.client.args.ArgUtils;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.ActivityRecord;
import com.seltatra.gaia.client.ipc.GaiaIpcClient;
import com.seltatra.gaia.client.ipc.PackageManagerClient;
import com.seltatra.gaia.client.resolve.IntentResolver;
import com.seltatra.gaia.client.stub.FileProviderProxy;
import com.seltatra.gaia.client.stub.HostSupervisorChooserActivity;
import com.seltatra.gaia.client.stub.IntentSenderProxy;
import com.seltatra.gaia.client.stub.ServiceConnectionProxy;
import com.seltatra.gaia.client.stub.ServiceConnectionStub;
import com.seltatra.gaia.helper.compat.ActivityManagerCompat;
import com.seltatra.gaia.helper.compat.ParceledListCompat;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.ProcessListCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.RecentTasksCompat;
import com.seltatra.gaia.helper.utils.ComponentUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.helper.utils.PkgUtils;
import com.seltatra.gaia.naked.compat.android.app.PendingIntentCompat2;
import com.seltatra.gaia.naked.compat.android.content.ContentProviderHolderCompat2;
import com.seltatra.gaia.naked.metadata.android.content.pm.UserInfoCAG;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.reflect.ActReflectUtil;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;
import com.seltatra.gaia.server.GaiaGuestContentProviderProxy;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Hooks for the methods of the activity manager binder interface.
 */
public final class ActivityManagerHooks {

    /**
     * The guest activity the intent starts for this process's user, null when no guest has one.
     */
    static ActivityInfo resolveActivityInfo(Intent intent) {
        // The lookup uses the user id that GaiaCore holds for this process. StartActivityHook
        // tries this guest lookup before it asks the device package manager.
        return IntentResolver.InvocationHook.resolveActivity(intent, GaiaCore.get().getUserId());
    }

    /**
     * The guest service the intent names for this process's user, null when no guest has one.
     */
    static ServiceInfo resolveGuestService(Intent intent) {
        // The bind, start, stop and peek hooks call this first, and fall back to resolveService
        // only when it returns null.
        return IntentResolver.InvocationHook.resolveService(intent, GaiaCore.get().getUserId());
    }

    /**
     * The device's own service the intent names, null when none.
     */
    static ServiceInfo resolveService(Intent intent) {
        // Flags of 0 ask the device package manager for default matching. When nothing matches,
        // the null ResolveInfo becomes a null ServiceInfo rather than an exception.
        ResolveInfo info = GaiaCore.get().getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo;
    }

    /**
     * Answers checkPermission from the engine's package manager instead of the system.
     */
    static class CheckPermissionHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(CheckPermissionHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            // Only the permission name is read from the arguments. The pid and uid in the system
            // signature are ignored, so the answer is always for the current guest package under
            // GaiaUserHandle's user.
            String pms = (String) args[0];
            return PackageManagerClient.get().checkPermission(pms, GaiaCore.get().getPackageName(), GaiaUserHandle.myUserId());
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "checkPermission";
        }
    }

    /**
     * Gives the same answer as CheckPermissionHook. The extra token argument of this variant is
     * ignored along with the pid and uid.
     */
    static final class CheckPermissionWithTokenHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            String pms = (String) args[0];
            return PackageManagerClient.get().checkPermission(pms, GaiaCore.get().getPackageName(), GaiaUserHandle.myUserId());
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "checkPermissionWithToken";
        }
    }

    /**
     * Routes guest broadcasts through the engine's dispatchIntent before the system sees them. The
     * system only receives the intent that the engine hands back.
     */
    static class BroadcastIntentHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(BroadcastIntentHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            // These fixed positions follow the broadcastIntent signature: the intent is at 1, the
            // resolved type at 2 and the result receiver at 3.
            Intent intent = (Intent) args[1];
            String type = (String) args[2];
            IInterface resultTo = (IInterface) args[3];

            // The checks run in this order and the first match returns. Outsider intents are
            // prepared and forwarded, host intents are forwarded untouched, and runtime-disabled
            // intents get 0 without reaching the system.
            if (ActReflectUtil.isOutsiderIntent(intent)) {
                ActReflectUtil.prepareOutsiderIntent(intent);
                GaiaLog.verbose(TAG, "call outsider %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }
            if (ComponentUtils.isHostIntent(intent)) {
                GaiaLog.verbose(TAG, "call host %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }
            if (ComponentUtils.isRuntimeDisabled(intent)) {
                GaiaLog.verbose(TAG, "runtime disable %s with args: %s", getMethodName(), Arrays.asList(args));
                return 0;
            }

            GaiaLog.logParts(TAG, "transform from: ", (Object) args);

            // The caller's resolved type is copied into the intent so that the engine sees the
            // same MIME type. setDataAndType is used because setType alone would clear the data
            // URI.
            intent.setDataAndType(intent.getData(), type);
            if (GuestHookManager.get().getActiveHook() != null) {
                GuestHookManager.get();
            }

            Intent resultIntent;
            // A result receiver is wrapped once in an IntentSenderProxy. That proxy replaces the
            // receiver in the forwarded arguments and is also passed to dispatchIntent, so the
            // engine and the system refer to the same object. Without a receiver, dispatchIntent
            // gets null.
            if (resultTo != null) {
                IntentSenderProxy isProxy = IntentSenderProxy.obtain(resultTo);
                args[3] = isProxy.asProxy();
                resultIntent = ActivityManagerClient.get().dispatchIntent(intent, isProxy);
            } else {
                resultIntent = ActivityManagerClient.get().dispatchIntent(intent, null);
            }
            // When dispatchIntent returns null, the system is not called at all and the broadcast
            // reports 0. Otherwise the returned intent replaces the original in slot 1.
            if (resultIntent != null) {
                args[1] = resultIntent;
            } else {
                return 0;
            }
            // The slot at index 7 is cleared when it holds a String or a String[], so the
            // forwarded call carries no value there. Any other type in that slot is left as it is.
            if (args[7] instanceof String || args[7] instanceof String[]) {
                args[7] = null;
            }

            // The system receives the dispatched intent and, when there is one, the proxied
            // receiver. Its return value goes back to the caller unchanged.
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "broadcastIntent";
        }
    }

    /**
     * Handles startActivity. Its subclasses reuse this logic for other start variants, because the
     * Intent, resolved type, token and options are located by searching the arguments rather than
     * by fixed index. The checks after the Intent is found run in order, and the first one that
     * matches returns.
     */
    public static class StartActivityHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(StartActivityHook.class);

        private static final String SCHEME_FILE = "file";
        private static final String SCHEME_PACKAGE = "package";

        @SneakyThrows
        @Override
        public Object call(Object receiver, Method method, Object... args) {
            // The arguments are searched for the Intent. A negative index means the call carries
            // none, and it is reported as START_INTENT_NOT_RESOLVED without reaching the system.
            // The code relies on the type sitting right after the Intent and the calling package
            // right before it.
            int intent_location = ArrayUtils.indexOf(args, Intent.class, 1);
            if (intent_location < 0) {
                return ActivityManagerCompat.START_INTENT_NOT_RESOLVED;
            }

            Intent intent = (Intent) args[intent_location];
            // Internal intents never reach the system. They are handed to handleOperation and the
            // call reports 0.
            if (ComponentUtils.isInternalIntent(intent)) {

                GaiaLog.verbose(TAG, "handle internal %s: %s", getMethodName(), intent);

                ActivityManagerClient.get().handleOperation(intent);
                return 0;
            }

            // Outsider intents are prepared and forwarded before any argument is rewritten, so
            // they keep the caller's original type and calling-package slots.
            if (ActReflectUtil.isOutsiderIntent(intent)) {
                ActReflectUtil.prepareOutsiderIntent(intent);
                GaiaLog.verbose(TAG, "call outsider %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }
            GaiaLog.verbose(TAG, "original args(%s): %s", getMethodName(), Arrays.asList(args));
            // The resolved type is taken from the slot right after the Intent. It is written back
            // with setDataAndType so that the data URI survives.
            String type = (String) args[intent_location + 1];
            intent.setDataAndType(intent.getData(), type);
            // The result token is the first IBinder found by the search. resultWho and requestCode
            // are then read from the two slots right after it, matching the startActivity layout.
            int resultTo_loc = ArrayUtils.indexOf(args, IBinder.class, 2);
            IBinder resultTo = null;
            if (resultTo_loc >= 0) {
                resultTo = (IBinder) args[resultTo_loc];
            }
            // requestCode stays -1 when there is no token. That keeps the failed-start result path
            // below from firing.
            int requestCode = -1;
            int userId = GaiaCore.get().getUserId();
            // Options are the first Bundle anywhere in the arguments, not read from a fixed slot.
            Bundle options = (Bundle) ArrayUtils.getFirst(args, Bundle.class);
            String resultWho = null;
            if (resultTo != null) {
                GaiaLog.logParts(TAG, "resultTo = ", resultTo);
                resultWho = (String) args[resultTo_loc + 1];
                requestCode = (int) args[resultTo_loc + 2];
            } else {
                GaiaLog.logParts(TAG, "resultTo is null ");
            }

            // Intents already aimed at the engine are started through its client with a null
            // resultWho and a request code of -1, even when the caller supplied other values.
            if (ActReflectUtil.isGaiaIntent(intent)) {

                GaiaLog.info(TAG, "call our AMS to startActivity");

                return ActivityManagerClient.get().
                        startActivityByIntent(intent, resultTo, null, -1, options, userId);
            }
            // Host intents go to the system as they are. At this point the calling-package slot
            // has not yet been replaced with the host package.
            if (ComponentUtils.isHostIntent(intent)) {
                GaiaLog.verbose(TAG, "call host %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            // Runtime-disabled intents return START_INTENT_NOT_RESOLVED rather than 0, so the
            // caller sees a failed start.
            if (ComponentUtils.isRuntimeDisabled(intent)) {
                GaiaLog.verbose(TAG, "runtime disable %s with args: %s", getMethodName(), Arrays.asList(args));
                return ActivityManagerCompat.START_INTENT_NOT_RESOLVED;
            }
            // An install request is INSTALL_PACKAGE, or VIEW with the APK MIME type. It counts as
            // handled only when its data is a file: URI that AppManager installs without failure.
            // An uninstall request is UNINSTALL_PACKAGE or DELETE with a package: URI, and it
            // counts as handled when AppManager reports the package installed. Handled requests
            // return 0; the others continue to the normal launch below.
            boolean handled = false;
            if ("android.intent.action.INSTALL_PACKAGE".equals(intent.getAction())
                    || (Intent.ACTION_VIEW.equals(intent.getAction())
                    && "application/vnd.android.package-archive".equals(intent.getType()))) {
                handled = isLocalFileUri(intent);
            } else if (("android.intent.action.UNINSTALL_PACKAGE".equals(intent.getAction())
                    || Intent.ACTION_DELETE.equals(intent.getAction()))
                    && SCHEME_PACKAGE.equals(intent.getScheme())) {

                handled = isPackageUri(intent);
            }
            if (handled) {
                return 0;
            }
            // Chooser intents go to the system. First, putChooserExtras stores the token,
            // resultWho, request code, options and guest user id in the intent itself, and then
            // the unchanged argument array is forwarded.
            if (HostSupervisorChooserActivity.isChooserIntent(intent)) {

                GaiaLog.logParts(TAG, "START CHOOSER args: ", (Object) args);
                HostSupervisorChooserActivity.putChooserExtras(intent, resultTo, resultWho, requestCode, options, userId);
                return method.invoke(receiver, args);
            }


            // For image and video capture, the output URI in the ClipData is first mapped to its
            // real location by FileProviderProxy. Only when that mapping returns false does
            // replaceCaptureUri turn it into a GaiaGuestContentProviderProxy URI instead.
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ||
                    android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
                if (!replaceFileProviderUri(intent)) {
                    replaceCaptureUri(intent);
                }
            }

            if (Intent.ACTION_VIEW.equals(intent.getAction())
                    && intent.getData() != null
                    && intent.getData().toString().contains("content://")) {

                if (!replaceFileProviderUriForView(intent)) {
                    replaceCaptureUri(intent);
                }
            }
            // From API 18, the slot right before the Intent holds the calling package. It is
            // replaced with the host package name so that the system sees the host's package
            // rather than the guest's.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                args[intent_location - 1] = GaiaCore.get().getHostPackageName();
            }
            // Settings screens opened with a package: URI are redirected to the host package. For
            // example, android.settings.APPLICATION_DETAILS_SETTINGS with any package: URI ends up
            // as package: followed by the host package name.
            if (intent.getScheme() != null
                    && intent.getScheme().equals("package")
                    && intent.getData() != null
                    && intent.getAction() != null
                    && intent.getAction().startsWith("android.settings.")) {
                intent.setData(Uri.parse("package:" + GaiaCore.get().getHostPackageName()));
            }
            // A guest activity is tried first. If there is none, the device package manager
            // resolves the intent. A device match is forwarded unchanged only when it belongs to a
            // system app; a non-system match, or no match, returns START_INTENT_NOT_RESOLVED.
            ActivityInfo activityInfo = resolveActivityInfo(intent);
            if (activityInfo == null) {
                ResolveInfo resolveInfo = GaiaCore.get().getPackageManager()
                        .resolveActivity(intent, PackageManagerClient.DEFAULT_QUERY_FLAGS);
                activityInfo = resolveInfo == null ? null : resolveInfo.activityInfo;
                if (activityInfo != null && PkgUtils.isSystemApp(activityInfo.applicationInfo)) {
                    GaiaLog.debug(TAG, "call system %s with args: %s", getMethodName(), Arrays.asList(args));
                    return method.invoke(receiver, args);
                } else {
                    GaiaLog.error(TAG, "fail call %s with args: %s", getMethodName(), Arrays.asList(args));
                    return ActivityManagerCompat.START_INTENT_NOT_RESOLVED;
                }
            }

            // A resolved guest activity is started by the engine, which receives the caller's
            // token, resultWho and request code, so results can flow back to the caller.
            int result = ActivityManagerClient.get().startActivityByIntent(intent,
                    resultTo, resultWho, requestCode, options, GaiaCore.get().getUserId());
            // A failed start whose caller asked for a result gets setActivityResult on the
            // caller's token. For example, result -1 with requestCode 7 and a token calls
            // setActivityResult(token, resultWho, 7). A requestCode of -1 or 0, or a null token,
            // skips this step.
            if (result != 0 && resultTo != null && requestCode > 0) {
                GaiaLog.warn(TAG, "error sendActivityResult: requestCode=%d, resultTo=%s", requestCode, resultTo);
                ActivityManagerClient.get().setActivityResult(resultTo, resultWho, requestCode);
            }

            // After a successful start from an activity, the launched activity's theme is applied
            // to a fresh Theme built from the caller's resources. Its windowAnimationStyle is read
            // from there, and the open enter and exit animations of that style are applied to the
            // caller with overridePendingTransition. Any throwable in this step is swallowed, and
            // the start result is still returned.
            if (resultTo != null && result == 0) {
                ActivityRecord record = ActivityManagerClient.get().getActivityRecord(resultTo);
                if (record != null && record.activity != null) {
                    try {
                        TypedValue typedValue = new TypedValue();
                        Resources.Theme theme = record.activity.getResources().newTheme();
                        theme.applyStyle(activityInfo.getThemeResource(), true);
                        if (theme.resolveAttribute(android.R.attr.windowAnimationStyle, typedValue, true)) {
                            int windowAnimationStyleResId = typedValue.data;
                            int resIds[] = new int[]{
                                    android.R.attr.activityOpenEnterAnimation,
                                    android.R.attr.activityOpenExitAnimation
                            };
                            TypedArray animArray = theme.obtainStyledAttributes(
                                    windowAnimationStyleResId,
                                    resIds);
                            // getResourceId returns 0 when the style lacks that attribute, and 0
                            // passed to overridePendingTransition means no animation for that
                            // side.
                            int enterAnim = animArray.getResourceId(0, 0);
                            int exitAnim = animArray.getResourceId(1, 0);
                            record.activity.overridePendingTransition(enterAnim, exitAnim);
                            animArray.recycle();
                        }
                    } catch (Throwable ignored) {
                        // the transition animation is optional
                    }
                }
            }

            return result;
        }

        private static boolean isCaptureIntent(Intent intent) {
            return android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ||
                    android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction()) ||
                    (Intent.ACTION_VIEW.equals(intent.getAction())
                            && intent.getData() != null
                            && intent.getData().toString().contains("content://"));
        }

        /**
         * Points the intent at a GaiaGuestContentProviderProxy URI. For capture actions, the
         * source is the first ClipData item with a non-empty URI. For other actions, the intent
         * data is rewritten only when the intent has a type that MimeTypeMap recognises; otherwise
         * the intent is left unchanged.
         */
        private static void replaceCaptureUri(Intent intent) {
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ||
                    android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
                // getClipData and setClipData exist on Intent only from API 16, so below that a
                // capture intent is left unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    return;
                }
                Uri uri = null;
                if (intent.getClipData() != null) {
                    final ClipData clipData = intent.getClipData();
                    final int itemCount = clipData.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        final ClipData.Item item = clipData.getItemAt(i);
                        uri = item.getUri();
                        GaiaLog.debug(TAG, "ClipData.Item = " + item.toString());
                        if (uri != null && !uri.toString().isEmpty()) {
                            break;
                        }
                    }
                }
                Uri data = GaiaGuestContentProviderProxy.toProxyUri(uri);
                // EXTRA_OUTPUT is overwritten only when the caller already set it, so a capture
                // without an output target does not gain one here.
                if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
                }
                // The ClipData is replaced with a single unlabelled raw-URI item, and the caller's
                // original items are dropped.
                ClipData clipData = ClipData.newRawUri(null, data);
                intent.setClipData(clipData);
                GaiaLog.debug(TAG, "replace Uri, from:" + uri.toString() + " to:" + data.toString() + "; ClipData.newRawUri =" + clipData.toString());
            } else {
                Uri data = intent.getData();
                // hasMimeType checks the intent's type string against MimeTypeMap's known types,
                // so a type such as image/png passes while a made-up type leaves the data alone.
                if (data != null && intent.getType() != null && MimeTypeMap.getSingleton().hasMimeType(intent.getType())) {

                    Uri getUri = GaiaGuestContentProviderProxy.toProxyUri(data);
                    intent.setData(getUri);
                    GaiaLog.debug(TAG, "replace Uri, from:" + data.toString() + " to:" + getUri.toString());

                } else {
                    GaiaLog.debug(TAG, "uri is null or mimeType error skip replaceFileProviderWithProxyForView");

                    return;
                }
            }
        }

        /**
         * Rewrites the capture output to FileProviderProxy's real-location URI, both in
         * EXTRA_OUTPUT when present and as the single ClipData item. It returns false only when a
         * non-empty ClipData URI was found but could not be mapped, which sends StartActivityHook
         * to replaceCaptureUri. Below API 16, or when no usable URI exists, it returns true and
         * leaves the intent as it was.
         */
        private static boolean replaceFileProviderUri(Intent intent) {
            GaiaLog.debug(TAG, "enter replaceFileProviderWithProxy");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return true;
            }
            Uri uri = null;
            if (intent.getClipData() != null) {
                final ClipData clipData = intent.getClipData();
                final int itemCount = clipData.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    final ClipData.Item item = clipData.getItemAt(i);
                    uri = item.getUri();
                    GaiaLog.debug(TAG, "ClipData.Item = " + item.toString());
                    if (uri != null && !uri.toString().isEmpty()) {
                        break;
                    }
                }
            }
            if (uri != null && !uri.toString().isEmpty()) {

                String ahorityStr = uri.getAuthority();
                GaiaLog.debug(TAG, "replaceFileProviderWithProxy orgin uri = " + uri.toString() + " authority:" + ahorityStr);

                GaiaCore.get();
                Uri getUri = FileProviderProxy.getRealLocationUri(uri);

                if (getUri == null) {
                    GaiaLog.debug(TAG, "getRealLocationPathFromProviderUri is null");
                    return false;
                } else {
                    GaiaLog.debug(TAG, "new Uri = " + getUri.toString());
                }
                if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri);
                }
                ClipData clipData = ClipData.newRawUri(null, getUri);
                GaiaLog.debug(TAG, "ClipData.newRawUri = " + clipData.toString());
                intent.setClipData(clipData);
                return true;
            } else {
                GaiaLog.error(TAG, " uri is null or empty, skip replaceFileProviderWithProxy");
            }
            return true;
        }

        /**
         * Replaces the intent data with FileProviderProxy's real-location URI. It returns false
         * only when the data has a recognised MIME type but no real location, so the caller falls
         * back to replaceCaptureUri. A missing URI or an unrecognised type returns true with the
         * intent unchanged.
         */
        private static boolean replaceFileProviderUriForView(Intent intent) {
            GaiaLog.debug(TAG, "enter replaceFileProviderWithProxyForView");
            Uri uri = intent.getData();
            if (uri != null && intent.getType() != null && MimeTypeMap.getSingleton().hasMimeType(intent.getType())) {
                GaiaCore.get();
                Uri getUri = FileProviderProxy.getRealLocationUri(uri);
                if (getUri == null) {
                    GaiaLog.debug(TAG, "real location path is not exists skip replaceFileProviderWithProxyForView");
                    return false;
                }
                intent.setData(getUri);
            } else {
                GaiaLog.debug(TAG, "uri is null or mimeType error skip replaceFileProviderWithProxyForView");
            }

            return true;
        }

        /**
         * For a file: URI, the APK at that path is installed into the engine through AppManager
         * with option value 4. The method returns true unless the install result reports failure.
         * Any other scheme returns false, so the intent continues to the normal launch.
         */
        private static boolean isLocalFileUri(Intent intent) {

            Uri uri = intent.getData();
            if (SCHEME_FILE.equals(uri.getScheme())) {
                File apk_path = new File(uri.getPath());
                AppManager mm = AppManager.getInstance();
                return !mm.install(apk_path.getPath(), 4).isFailed();

            }

            return false;
        }

        /**
         * For a package: URI, the scheme-specific part is the package name; for example,
         * package:a.b gives a.b. The result is whether AppManager has that package installed.
         * Other schemes return false.
         */
        private static boolean isPackageUri(Intent intent) {

            Uri uri = intent.getData();
            if (SCHEME_PACKAGE.equals(uri.getScheme())) {
                String pkg = uri.getSchemeSpecificPart();
                AppManager mm = AppManager.getInstance();
                return mm.isInstalled(pkg);

            }

            return false;
        }

        @Override
        public String getMethodName() {
            return "startActivity";
        }
    }

    /**
     * Passes the whole batch to the engine's startActivities and never to the system. The intent
     * array, the resolved types and the options are each the first argument of their type. The
     * token is found with the same IBinder search that StartActivityHook uses.
     */
    public static class StartActivitiesHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(StartActivitiesHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            Intent[] intents = (Intent[]) ArrayUtils.getFirst(args, Intent[].class);
            GaiaLog.debug(TAG, "call: " + intents.length);
            String[] resolvedTypes = (String[]) ArrayUtils.getFirst(args, String[].class);
            int tokenPos = ArrayUtils.indexOf(args, IBinder.class, 2);
            IBinder resultTo = null;
            if (-1 != tokenPos) {
                resultTo = (IBinder) args[tokenPos];
            }
            Bundle options = (Bundle) ArrayUtils.getFirst(args, Bundle.class);
            // The engine's int result is returned directly as the result of startActivities.
            int result = ActivityManagerClient.get().startActivities(intents, resolvedTypes, resultTo, options, GaiaCore.get().getUserId());

            return result;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "startActivities";
        }
    }

    /**
     * Forwards the fill-in fields of an intent-sender start to the engine, then lets the base hook
     * make the call with those fields cleared. The fields sit at fixed offsets from the fill-in
     * intent's position. That position is 3 from API 26 and 2 before, so on API 26 the order is
     * intent 3, type 4, token 5, resultWho 6, request code 7, flags mask 8 and flag values 9.
     */
    public static class StartActivityIntentSenderHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(StartActivityIntentSenderHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            // The sender binder is pulled out of args[1] through PendingIntentCompat2 before any
            // argument is cleared.
            IBinder intentSender = PendingIntentCompat2.Util.getIIntentSenderBinder(args[1]);
            int intentIndex;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intentIndex = 3;
            } else {
                intentIndex = 2;
            }
            Intent fillInIntent = (Intent) args[intentIndex];
            String resolvedType = (String) args[intentIndex + 1];
            IBinder resultTo = (IBinder) args[intentIndex + 2];
            String resultWho = (String) args[intentIndex + 3];
            int requestCode = (int) args[intentIndex + 4];
            int flagsMask = (int) args[intentIndex + 5];
            int flagsValues = (int) args[intentIndex + 6];
            // A Bundle found at index 0 is not treated as options, because only an index above 0
            // is taken. The Bundle that is taken is cleared in the forwarded arguments after it
            // has been read.
            int optionsIndex = ArrayUtils.indexOfType(args, Bundle.class);
            Bundle options;
            if (optionsIndex > 0) {
                options = (Bundle) args[optionsIndex];
                args[optionsIndex] = null;
            } else {
                options = null;
            }
            // The fill-in intent is cleared only after every field at an offset from it has been
            // read, so the forwarded call carries no fill-in intent.
            args[intentIndex] = null;
            ActivityManagerClient.get().sendResultToTarget(intentSender, fillInIntent, resolvedType, resultTo,
                    resultWho, requestCode, flagsMask, flagsValues, options);
            // sendResultToTarget runs before this call and its outcome is not checked. The result
            // comes from the base hook with the cleared arguments.
            return super.call(receiver, method, args);
        }

        private static int intentArgIndex() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return 3;
            }
            return 2;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "startActivityIntentSender";
        }
    }

    /**
     * Runs StartActivityHook's logic unchanged for startActivityAsUser. The user comes from
     * GaiaCore rather than from this variant's own user argument.
     */
    public static class StartActivityAsUserHook extends StartActivityHook {

        private static final String TAG = GaiaConfig.getTagFor(StartActivityAsUserHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {

            return super.call(receiver, method, args);
        }

        @Override
        public final String getMethodName() {
            return "startActivityAsUser";
        }
    }

    /**
     * Inherits StartActivityHook's call in full; only the method name differs.
     */
    public static class StartActivityAsCallerHook extends StartActivityHook {

        @Override
        public final String getMethodName() {
            return "startActivityAsCaller";
        }
    }

    /**
     * Runs StartActivityHook's logic unchanged for startVoiceActivity, relying on its search for
     * the Intent, token and options.
     */
    public static class StartVoiceActivityHook extends StartActivityHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {

            return super.call(receiver, method, args);
        }

        @Override
        public final String getMethodName() {
            return "startVoiceActivity";
        }
    }

    /**
     * Creates the PendingIntent in the engine rather than the system, and returns the
     * intent-sender object taken out of it. Arguments are read in order: type, creator package,
     * one skipped slot, resultWho, request code, intents, resolved types and flags. If the engine
     * returns no PendingIntent, the call returns null.
     */
    static class GetIntentSenderHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(GetIntentSenderHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            GaiaLog.verbose(TAG, "original args: %s", Arrays.asList(args));
            int args_idx = 0;
            int type = (int) args[args_idx++];
            String creator_pkg = (String) args[args_idx++];
            // One fixed creator package name gets null straight away, and no sender is created for
            // it.
            if ("com.google.example.invalidpackage".equals(creator_pkg)) {
                GaiaLog.warn(TAG, "no found for creator: %s", creator_pkg);
                return null;
            }
            // the argument at this position is not used
            args_idx++;
            String resultWho = (String) args[args_idx++];
            int requestCode = (int) args[args_idx++];
            // A value in the intents slot that is not an Intent[] becomes null instead of failing
            // the cast, and the index still moves past it.
            Intent[] intents = args[args_idx] instanceof Intent[] ? (Intent[]) args[args_idx] : null;
            args_idx++;
            String[] resolvedTypes = (String[]) args[args_idx++];
            int flags = (int) args[args_idx++];
            // The user id is the last argument when that is an Integer, and 0 otherwise. Options
            // are the first Bundle anywhere in the arguments.
            int userId = args[args.length - 1] instanceof Integer ? (int) args[args.length - 1] : 0;
            Bundle options = (Bundle) ArrayUtils.getFirst(args, Bundle.class);
            PendingIntent pendingIntent = ActivityManagerClient.get().getIntentSender(type, userId, creator_pkg, resultWho,
                    requestCode, intents, resolvedTypes, flags, options);
            if (pendingIntent == null) {
                return null;
            }
            // The engine's PendingIntent is unwrapped to its target through PendingIntentCompat2,
            // because the hooked method returns the sender interface rather than a PendingIntent.
            return PendingIntentCompat2.Util.getMTarget(pendingIntent);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getIntentSender";
        }
    }

    /**
     * Follows the same path as GetIntentSenderHook for getIntentSenderWithSourceToken. The only
     * difference is that two slots are skipped after the creator package, so resultWho is read
     * from index 4 instead of 3.
     */
    static class GetIntentSenderWithSourceTokenPlaceholder extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(GetIntentSenderWithSourceTokenPlaceholder.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            GaiaLog.verbose(TAG, "original args: %s", Arrays.asList(args));
            int args_idx = 0;
            int type = (int) args[args_idx++];
            String creator_pkg = (String) args[args_idx++];
            if ("com.google.example.invalidpackage".equals(creator_pkg)) {
                GaiaLog.warn(TAG, "no found for creator: %s", creator_pkg);
                return null;
            }
            // the two arguments at these positions are not used
            args_idx += 2;
            String resultWho = (String) args[args_idx++];
            int requestCode = (int) args[args_idx++];
            Intent[] intents = args[args_idx] instanceof Intent[] ? (Intent[]) args[args_idx] : null;
            args_idx++;
            String[] resolvedTypes = (String[]) args[args_idx++];
            int flags = (int) args[args_idx++];
            int userId = args[args.length - 1] instanceof Integer ? (int) args[args.length - 1] : 0;
            Bundle options = (Bundle) ArrayUtils.getFirst(args, Bundle.class);
            PendingIntent pendingIntent = ActivityManagerClient.get().getIntentSender(type, userId, creator_pkg, resultWho,
                    requestCode, intents, resolvedTypes, flags, options);
            if (pendingIntent == null) {
                return null;
            }
            return PendingIntentCompat2.Util.getMTarget(pendingIntent);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getIntentSenderWithSourceToken";
        }
    }

    /**
     * Adapts a guest receiver registration before forwarding it to the system. The filter is
     * adjusted by ActReflectUtil, the first string argument is rewritten by ArgUtils, the
     * permission slot is cleared, and the receiver binder is replaced by its IntentSenderProxy.
     */
    static class RegisterReceiverHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(RegisterReceiverHook.class);

        /**
         * Argument positions shift by one from API 14. On API 14 and later the receiver is
         * args[2], the filter args[3] and the permission args[4]; below that they are 1, 2 and 3.
         */
        private static final int receiverArgIndex = SdkVersionCompat.isAtLeastApi14() ? 2 : 1;
        private static final int intentFilterArgIndex = SdkVersionCompat.isAtLeastApi14() ? 3: 2;
        private static final int permissionArgIndex = SdkVersionCompat.isAtLeastApi14() ? 4 : 3;

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ActReflectUtil.fixIntentFilter((IntentFilter) args[intentFilterArgIndex]);
            ArgUtils.scrubFirstString(args);
            args[permissionArgIndex] = null;
            final IInterface resultTo = (IInterface) args[receiverArgIndex];
            if (resultTo != null) {
                final IntentSenderProxy resultToProxy = IntentSenderProxy.obtain(resultTo);
                args[receiverArgIndex] = resultToProxy.asProxy();
            }
            // The system's return value, such as a sticky intent or null, passes back unchanged.
            Object r = method.invoke(receiver, args);
            return r;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "registerReceiver";
        }
    }

    /**
     * Pairs with RegisterReceiverHook. IntentSenderProxy.remove looks up the proxy made for this
     * receiver, and that proxy is unregistered in the receiver's place. When remove returns null,
     * the original receiver is forwarded.
     */
    static final class UnregisterReceiverHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final IntentSenderProxy resultToProxy = IntentSenderProxy.remove((IInterface) args[0]);
            if (resultToProxy != null) {
                args[0] = resultToProxy.asProxy();
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "unregisterReceiver";
        }
    }

    /**
     * Forwards checkGrantUriPermission after ArgUtils rewrites the first string argument; nothing
     * else changes.
     */
    static final class CheckGrantUriPermissionHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ArgUtils.scrubFirstString(args);
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "checkGrantUriPermission";
        }
    }

    /**
     * Applies the same first-string rewrite as CheckGrantUriPermissionHook, then forwards
     * getPersistedUriPermissions.
     */
    static final class PersistedUriPermissionsHookPlaceholder extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ArgUtils.scrubFirstString(args);
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getPersistedUriPermissions";
        }
    }

    /**
     * Enabled in both guest and helper processes, but only guest processes reach the system. In a
     * helper process the call is dropped and null is returned.
     */
    static final class AddPackageDependencyHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            if (GaiaCore.get().isHelperProcess()) {
                return null;
            }
            // Guest calls have their first string argument rewritten by ArgUtils before
            // forwarding.
            ArgUtils.scrubFirstString(args);
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess() || GaiaCore.get().isHelperProcess();
        }

        @Override
        public final String getMethodName() {
            return "addPackageDependency";
        }
    }

    /**
     * Relabels the task before forwarding. The label becomes the application label plus " [Dual]"
     * for dual packages or " [Hidden]" otherwise, and the icon comes from ClientConfigs for that
     * package. The caller's primary colour is kept. For example, an app labelled Notes that is a
     * dual package shows as "Notes [Dual]".
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class SetTaskDescriptionHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SetTaskDescriptionHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ActivityManager.TaskDescription td = (ActivityManager.TaskDescription) args[1];
            td.getLabel();
            td.getIcon();

            GaiaCore core = GaiaCore.get();
            Application app = ClientAppThread.getInstance().getApplication();
            // Before the client application exists, or when building the new description throws,
            // the caller's own description is forwarded unchanged.
            if (app != null) {
                try {
                    Bitmap icon = null;
                    String name = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();

                    if (core.isDualPackage(app.getPackageName())) {
                        ClientConfigs.get();
                        icon = ClientConfigs.getDualIcon(app.getPackageName());
                        name = name + " [Dual]";
                    } else {
                        ClientConfigs.get();
                        icon = ClientConfigs.getHiddenIcon(app.getPackageName());
                        name = name + " [Hidden]";
                    }
                    // A new TaskDescription is built rather than modifying the caller's, since its
                    // label and icon cannot be changed after construction.
                    td = new ActivityManager.TaskDescription(name, icon, td.getPrimaryColor());
                } catch (Throwable e) {
                    GaiaLog.error(TAG, "call", e);
                }
            }
            args[1] = td;
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "setTaskDescription";
        }
    }

    /**
     * updateConfiguration never reaches the system; every call returns 0.
     */
    public static class UpdateConfigurationHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return 0;
        }

        @Override
        public final String getMethodName() {
            return "updateConfiguration";
        }
    }

    /**
     * Builds the recent-task list from RecentTasksCompat rather than from the receiver, then
     * overlays task data recorded by the engine. A task the engine does not know is returned as
     * the compat list had it.
     */
    public static class GetRecentTasksHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(GetRecentTasksHook.class);

        @SuppressLint("NewApi")
        @Override
        public final Object call(Object receiver, Method method, Object... args) {

            int maxNum = (int) args[0];
            int flags = (int) args[1];
            // maxNum and flags are passed straight through to RecentTasksCompat.
            List<ActivityManager.RecentTaskInfo> recentTaskInfos = RecentTasksCompat.getRecentTasks(maxNum, flags);
            for (ActivityManager.RecentTaskInfo info : recentTaskInfos) {
                GaiaTaskInfo taskInfo = ActivityManagerClient.get().getTaskInfo(info.id);
                if (taskInfo != null) {
                    // topActivity and baseActivity are public fields of RecentTaskInfo only from
                    // API 23, so they are set only there. A throwable is logged and the other
                    // fields are still set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            info.topActivity = taskInfo.topActivity;
                            info.baseActivity = taskInfo.baseActivity;
                        } catch (Throwable e) {
                            GaiaLog.error(TAG, "getRecentTasks change topActivity baseActivity failed ", e);
                        }
                    }
                    // origActivity takes the engine's base activity, and baseIntent takes the
                    // engine's base intent. Failure here is logged and does not stop the loop.
                    try {
                        info.origActivity = taskInfo.baseActivity;
                        info.baseIntent = taskInfo.baseIntent;
                    } catch (Throwable e) {
                        GaiaLog.error(TAG, "getRecentTasks change origActivity baseIntent failed ", e);
                    }
                }
            }
            // When the hooked method's return type is a parceled list, the list is wrapped to
            // match it. Otherwise the plain List is returned.
            if (ParceledListCompat.returnsParceledList(method)) {
                return ParceledListCompat.newParceledList(recentTaskInfos);
            }
            return recentTaskInfos;
        }

        @Override
        public final String getMethodName() {
            return "getRecentTasks";
        }
    }

    /**
     * Answers from the engine when it knows the activity token, and asks the system otherwise.
     */
    public static class GetTaskForActivityHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {

            IBinder token = (IBinder) args[0];

            // A task id of 0 or more comes from the engine. A negative id means the engine has no
            // task for the token, and the system is asked.
            int id = ActivityManagerClient.get().getTaskIdForToken(token);
            if (id >= 0) {
                return id;
            }

            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getTaskForActivity";
        }
    }

    /**
     * Forwards crashApplication unchanged, but only in guest processes.
     */
    static final class CrashApplicationHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "crashApplication";
        }
    }

    /**
     * Rewrites the running-process list from ProcessListCompat so that it describes guest
     * processes. synchronized makes concurrent calls on the same hook instance run one at a time.
     */
    static class GetRunningAppProcessesHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(GetRunningAppProcessesHook.class);

        @Override
        public final synchronized Object call(Object receiver, Method method, Object... args) {
            List<ActivityManager.RunningAppProcessInfo> infos = ProcessListCompat.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> it = infos.iterator();
            String pkg;
            List<String> pkgList;
            // only guest processes stay in the list, shown with their guest package data
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = it.next();
                // Processes the engine does not report alive are removed. For example, the host's
                // own processes that run no guest are dropped from the result.
                if (ActivityManagerClient.get().isProcessAlive(info.pid)) {
                    pkgList = ActivityManagerClient.get().getPackageList(info.pid);
                    GaiaLog.info(TAG, "processName: %s(%d)", info.processName, info.pid);
                    pkg = ActivityManagerClient.get().getProcessPackage(info.pid);

                    // The process name becomes the guest package when the engine knows one for
                    // that pid. Otherwise the system's name is kept.
                    if (pkg != null) {
                        GaiaLog.info(TAG, "processName changed from '%s' to '%s'", info.processName, pkg);
                        info.processName = pkg;
                    }
                    // The package list and the uid are replaced on every live entry, with the uid
                    // taken from GaiaCore.
                    info.pkgList = pkgList.toArray(new String[pkgList.size()]);
                    info.uid = GaiaCore.get().getUid();
                    // The check runs after renaming, so only an entry still named :supervisor at
                    // this point is removed. An entry renamed to a guest package is kept.
                    if (info.processName.equals(":supervisor")) {
                        it.remove();
                    }
                } else {
                    GaiaLog.info(TAG, "processName: %s(%d)", info.processName, info.pid);
                    it.remove();
                }
            }

            return infos;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getRunningAppProcesses";
        }
    }

    /**
     * Answers getServices from the engine's running-service list for the guest user, unwrapped
     * with getList. The system is never asked.
     */
    static final class GetServicesHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            int maxNum = (int) args[0];
            int flags = (int) args[1];
            return ActivityManagerClient.get().getRunningServices(maxNum, flags, GaiaCore.get().getUserId())
                    .getList();
        }

        @Override
        public final boolean isEnabled() {
            // Equal to isGuestProcess() || isHelperProcess() by De Morgan's law. The same pattern
            // appears in the service hooks below.
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "getServices";
        }
    }

    /**
     * Binds guest services through the engine and device services through the system.
     */
    static class BindServiceHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(BindServiceHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            // The arguments follow the bindService signature: caller 0, token 1, intent 2,
            // resolved type 3, connection 4 and flags 5.
            IInterface caller = (IInterface) args[0];
            IBinder token = (IBinder) args[1];
            Intent service = (Intent) args[2];

            // The order matters. Outsider and host intents are forwarded, after ArgUtils rewrites
            // strings, before the runtime-disabled check, so a host intent is never blocked by it.
            if (ActReflectUtil.isOutsiderIntent(service)) {
                ActReflectUtil.prepareOutsiderIntent(service);
                ArgUtils.scrubString(args);
                GaiaLog.verbose(TAG, "call outsider %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            if (ComponentUtils.isHostIntent(service)) {
                ArgUtils.scrubString(args);
                GaiaLog.verbose(TAG, "call host %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            if (ComponentUtils.isRuntimeDisabled(service)) {
                GaiaLog.verbose(TAG, "runtime disable %s with args: %s", getMethodName(), Arrays.asList(args));
                return 0;
            }

            String resolvedType = (String) args[3];
            IInterface connection = (IInterface) args[4];
            int flags = ((Number) args[5]).intValue(); // an int, a long from API 34
            // The resolved type is written into the intent so that guest resolution and the
            // engine's resolveIntent see the caller's MIME type.
            service.setDataAndType(service.getData(), resolvedType);
            ServiceInfo serviceInfo = resolveGuestService(service);
            if (serviceInfo != null) {
                Intent shellIntent = ActivityManagerClient.get()
                        .resolveIntent(service, GaiaCore.get().getUserId());
                // When the engine has no shell intent for the guest service, the bind reports 0
                // and the system is not called.
                if (shellIntent == null) {
                    return 0;
                }
                ComponentUtils.checkServiceInfo(serviceInfo);
                // One ServiceConnectionProxy per connection is shared by the system bind and by
                // startServiceInternal, so UnbindServiceHook can find it again through remove.
                final ServiceConnectionProxy connectionProxy = ServiceConnectionProxy.obtain(connection);
                // From API 24, BIND_EXTERNAL_SERVICE is stripped from the forwarded flags. For
                // example, flags of BIND_AUTO_CREATE | BIND_EXTERNAL_SERVICE forward only
                // BIND_AUTO_CREATE. The engine call below still receives the original flags.
                if (SdkVersionCompat.isAtLeastApi24()) {
                    if ((flags & Context.BIND_EXTERNAL_SERVICE) != 0) {
                        GaiaLog.error(TAG, "declared BIND_EXTERNAL_SERVICE");
                        args[5] = flags & ~Context.BIND_EXTERNAL_SERVICE;
                    }
                }
                // The system binds to the shell intent with its type and the connection proxy, not
                // to the guest intent.
                args[2] = shellIntent;
                args[3] = shellIntent.getType();
                args[4] = connectionProxy.asProxy();
                ArgUtils.scrubString(args);
                // The system bind's return value is discarded; the reported result comes from
                // startServiceInternal.
                method.invoke(receiver, args);

                // the engine knows the calling process by its guest client
                int res = ActivityManagerClient.get().startServiceInternal(GaiaCore.get().getClient().asBinder(), token,
                        service, connectionProxy,
                        flags,
                        GaiaCore.get().getUserId());
                // A result of 0 or less means the engine did not bind, so the connection's proxy
                // is removed from ServiceConnectionProxy's registry. A positive result keeps it
                // for the later unbind.
                if (res <= 0) {
                    ServiceConnectionProxy.remove(connection);
                }
                return res;
            } else {
                // Services that are not guest services are forwarded only when they belong to a
                // system app. Any other match, or no match, returns 0.
                serviceInfo = resolveService(service);
                if (serviceInfo != null && PkgUtils.isSystemApp(serviceInfo.applicationInfo)) {
                    ArgUtils.scrubString(args);
                    GaiaLog.debug(TAG, "call system %s with args: %s", getMethodName(), Arrays.asList(args));
                    return method.invoke(receiver, args);
                } else {
                    GaiaLog.debug(TAG, "fail call %s with args: %s", getMethodName(), Arrays.asList(args));
                    return 0;
                }
            }
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public String getMethodName() {
            return "bindService";
        }
    }

    /**
     * Runs BindServiceHook's logic for bindIsolatedService. That logic reads only argument slots 0
     * to 5, so any further arguments of this variant pass through unread.
     */
    static final class BindIsolatedServiceHook extends BindServiceHook {

        @Override
        public final String getMethodName() {
            return "bindIsolatedService";
        }
    }

    /**
     * Pairs with BindServiceHook. When a proxy exists for the connection, handleReceiver runs in
     * the engine and its boolean is the result. The system unbind is still made with the proxy,
     * and its own result is discarded. Connections with no proxy go to the system untouched.
     */
    static class UnbindServiceHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(UnbindServiceHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final ServiceConnectionProxy connectionProxy = ServiceConnectionProxy.remove((IInterface) args[0]);
            if (connectionProxy != null) {
                boolean res = ActivityManagerClient.get().handleReceiver((ServiceConnectionStub) connectionProxy);
                args[0] = connectionProxy.asProxy();
                method.invoke(receiver, args);
                return res;
            }
            GaiaLog.debug(TAG, "call system %s with args: %s", getMethodName(), Arrays.asList(args));
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "unbindService";
        }
    }

    /**
     * Answers getCallingActivity from the engine's record for the token and never asks the system,
     * so an unknown token gets whatever the engine returns for it.
     */
    public static class GetCallingActivityHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final IBinder token = (IBinder) args[0];
            return ActivityManagerClient.get().getComponentForToken(token);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getCallingActivity";
        }
    }

    /**
     * Answers getCallingPackage from the engine by token. The log line puts the engine's answer
     * next to the current guest package for comparison.
     */
    public static class GetCallingPackageHook extends InvocationHook {

        private static String TAG = GaiaConfig.getTagFor(GetCallingPackageHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final IBinder token = (IBinder) args[0];
            String pkg = ActivityManagerClient.get().getPackageNameForToken(token);
            GaiaLog.logParts(TAG, "call pkg:", pkg, " currentPkg:", GaiaCore.get().getCurrentPackage());
            return pkg;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getCallingPackage";
        }
    }

    /**
     * The engine's package for the token wins. Only a null answer falls back to the base hook's
     * call.
     */
    public static class GetPackageForTokenHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final IBinder token = (IBinder) args[0];
            String res = ActivityManagerClient.get().getPackageNameForToken(token);
            if (res != null) {
                return res;
            }
            return super.call(receiver, method, args);
        }

        @Override
        public final String getMethodName() {
            return "getPackageForToken";
        }
    }

    /**
     * Switches foreground state in the engine for guest service components. Only host components
     * reach the system, and every other call returns 0.
     */
    static class SetServiceForegroundHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SetServiceForegroundHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            GaiaLog.verbose(TAG, "original args: %s", Arrays.asList(args));

            ComponentName className = (ComponentName) args[0];
            int id = (int) args[2];

            if (ComponentUtils.isHostComponent(className)) {
                return method.invoke(receiver, args);
            }

            boolean isForeground;
            // The foreground argument is a Boolean on older releases. From API 24 it may be an int
            // whose lowest bit decides: 3 turns foreground on, 2 turns it off. Any other value is
            // logged and treated as off.
            if (args[4] instanceof Boolean) {
                isForeground = (boolean) args[4];
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && args[4] instanceof Integer) {
                isForeground = (0b1 & ((int) args[4])) != 0;
            } else {
                GaiaLog.debug(TAG, "Unknown flag: " + args[4]);
                isForeground = false;
            }
            if (isForeground) {
                ActivityManagerClient.get().enableForeground();
            } else {
                ActivityManagerClient.get().disableForeground();
            }

            return 0;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "setServiceForeground";
        }
    }

    /**
     * Starts guest services through the engine's shell intent and device services through the
     * system.
     */
    static class StartServiceHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(StartServiceHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final IInterface caller = (IInterface) args[0];
            Intent service = (Intent) args[1];

            if (ActReflectUtil.isOutsiderIntent(service)) {
                ActReflectUtil.prepareOutsiderIntent(service);
                ArgUtils.scrubString(args);
                GaiaLog.verbose(TAG, "call outsider %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            if (ComponentUtils.isHostIntent(service)) {
                ArgUtils.scrubString(args);
                GaiaLog.verbose(TAG, "call host %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            // Runtime-disabled, unresolvable and non-system services return null, matching
            // startService's ComponentName return where null means nothing was started.
            if (ComponentUtils.isRuntimeDisabled(service)) {
                GaiaLog.verbose(TAG, "runtime disable %s with args: %s", getMethodName(), Arrays.asList(args));
                return null;
            }

            String resolvedType = (String) args[2];
            service.setDataAndType(service.getData(), resolvedType);

            ServiceInfo serviceInfo = resolveGuestService(service);
            if (serviceInfo != null) {
                // When the engine has no shell intent for the guest service, the call returns null
                // without starting anything.
                Intent shellIntent = ActivityManagerClient.get()
                        .resolveIntent(service, GaiaCore.get().getUserId());
                if (shellIntent == null) {
                    return null;
                }
                GaiaLog.verbose(TAG, "%s shellIntent: %s", getMethodName(), shellIntent);
                // The system starts the shell intent with its own type, and its returned
                // ComponentName is discarded.
                args[1] = shellIntent;
                args[2] = shellIntent.getType();
                ArgUtils.scrubString(args);
                method.invoke(receiver, args);

                // The returned component comes from the engine for the original guest intent, so
                // the caller sees the guest service rather than the shell.
                return ActivityManagerClient.get()
                        .getComponentForIntent(caller, service, GaiaCore.get().getUserId());
            } else {
                serviceInfo = resolveService(service);
                if (serviceInfo != null && PkgUtils.isSystemApp(serviceInfo.applicationInfo)) {
                    ArgUtils.scrubString(args);
                    GaiaLog.debug(TAG, "call system %s with args: %s", getMethodName(), Arrays.asList(args));
                    return method.invoke(receiver, args);
                } else {
                    GaiaLog.debug(TAG, "fail call %s with args: %s", getMethodName(), Arrays.asList(args));
                    return null;
                }
            }
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "startService";
        }
    }

    /**
     * Stops guest services in the engine and device services through the system.
     */
    static class StopServiceHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(StopServiceHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final IInterface caller = (IInterface) args[0];
            Intent service = (Intent) args[1];

            if (ActReflectUtil.isOutsiderIntent(service)) {
                ActReflectUtil.prepareOutsiderIntent(service);
                GaiaLog.verbose(TAG, "call outsider %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            if (ComponentUtils.isHostIntent(service)) {
                GaiaLog.verbose(TAG, "call host %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            // Runtime-disabled, unresolvable and non-system services all answer 0.
            if (ComponentUtils.isRuntimeDisabled(service)) {
                GaiaLog.verbose(TAG, "runtime disable %s with args: %s", getMethodName(), Arrays.asList(args));
                return 0;
            }
            String resolvedType = (String) args[2];

            service.setDataAndType(service.getData(), resolvedType);
            ServiceInfo serviceInfo = resolveGuestService(service);
            if (serviceInfo != null) {

                // For a guest service, the result is the engine's getIntentFlags for the caller
                // and intent, and the system's stopService is not called.
                return ActivityManagerClient.get().getIntentFlags(caller, service);
            } else {
                serviceInfo = resolveService(service);
                if (serviceInfo != null && PkgUtils.isSystemApp(serviceInfo.applicationInfo)) {
                    GaiaLog.debug(TAG, "call system %s with args: %s", getMethodName(), Arrays.asList(args));
                    return method.invoke(receiver, args);
                } else {
                    GaiaLog.debug(TAG, "fail call %s with args: %s", getMethodName(), Arrays.asList(args));
                    return 0;
                }
            }
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "stopService";
        }
    }

    /**
     * Host components go to the system. Otherwise the token decides: a token the engine holds goes
     * to attachServiceToken with the start id, and any other token goes to the system.
     */
    static class StopServiceTokenHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(StopServiceTokenHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ComponentName className = (ComponentName) args[0];

            if (ComponentUtils.isHostComponent(className)) {
                GaiaLog.verbose(TAG, "call host %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            IBinder token = (IBinder) args[1];

            if (ActivityManagerClient.get().isTokenValid(token)) {
                int startId = (int) args[2];
                return ActivityManagerClient.get()
                        .attachServiceToken(className, token, startId);
            } else {
                GaiaLog.debug(TAG, "call system %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "stopServiceToken";
        }
    }

    /**
     * Reports a finished service step to the engine for engine tokens, and to the system for any
     * other token.
     */
    static class ServiceDoneExecutingHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(ServiceDoneExecutingHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            try {
                IBinder token = (IBinder) args[0];

                // For an engine token, the type, start id and result are passed to
                // updateProcessState, and the call returns 0 without reaching the system.
                if (ActivityManagerClient.get().isTokenValid(token)) {
                    int type = (int) args[1];
                    int startId = (int) args[2];
                    int res = (int) args[3];
                    ActivityManagerClient.get().updateProcessState(token, type, startId, res);
                    return 0;
                }

            } catch (Exception e) {
                // An exception on the engine path is logged and reported through GaiaIpcClient,
                // and then the call falls through to the system as if the token were unknown.
                GaiaLog.error(TAG, "ServiceDoneExecuting exception.", e);
                GaiaIpcClient.get().reportException(e, "", "", "SERVICE_DONE_EXECUTE", null);
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "serviceDoneExecuting";
        }
    }

    /**
     * For an engine token, the intent and rebind flag go to bindGuestService and 0 is returned.
     * Other tokens reach the system.
     */
    static class UnbindFinishedHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(UnbindFinishedHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            IBinder token = (IBinder) args[0];
            if (ActivityManagerClient.get().isTokenValid(token)) {
                Intent intent = (Intent) args[1];
                boolean doRebind = (boolean) args[2];
                ActivityManagerClient.get().bindGuestService(token, intent, doRebind);
                return 0;
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "unbindFinished";
        }
    }

    /**
     * For an engine token, the published binder goes to the engine's publishService with its
     * intent, and the system is not told. Other tokens are forwarded.
     */
    static class PublishServiceHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(PublishServiceHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            IBinder token = (IBinder) args[0];
            if (ActivityManagerClient.get().isTokenValid(token)) {
                Intent intent = (Intent) args[1];
                IBinder service = (IBinder) args[2];
                ActivityManagerClient.get().publishService(token, intent, service);
                return 0;
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "publishService";
        }
    }

    /**
     * Returns an already-bound binder without binding. Guest services are answered by the engine,
     * system-app services by the system, and every other case gets null.
     */
    static class PeekServiceHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(PeekServiceHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            Intent service = (Intent) args[0];

            if (ActReflectUtil.isOutsiderIntent(service)) {
                ActReflectUtil.prepareOutsiderIntent(service);
                ArgUtils.scrubString(args);
                GaiaLog.verbose(TAG, "call outsider %s with args: %s", getMethodName(), Arrays.asList(args));
                return method.invoke(receiver, args);
            }

            if (ComponentUtils.isHostIntent(service)) {
                GaiaLog.verbose(TAG, "call host %s with args: %s", getMethodName(), Arrays.asList(args));
                ArgUtils.scrubString(args);
                return method.invoke(receiver, args);
            }

            // Runtime-disabled services get null, the same as an unbound service.
            if (ComponentUtils.isRuntimeDisabled(service)) {
                GaiaLog.verbose(TAG, "runtime disable %s with args: %s", getMethodName(), Arrays.asList(args));
                return null;
            }
            String resolvedType = (String) args[1];

            service.setDataAndType(service.getData(), resolvedType);

            ServiceInfo serviceInfo = resolveGuestService(service);
            // The engine is asked for the binder of the guest intent under the current guest user.
            if (serviceInfo != null) {
                return ActivityManagerClient.get()
                        .getServiceBinder(service, GaiaCore.get().getUserId());
            } else {
                serviceInfo = resolveService(service);
                if (serviceInfo != null && PkgUtils.isSystemApp(serviceInfo.applicationInfo)) {
                    GaiaLog.debug(TAG, "call system %s with args: %s", getMethodName(), Arrays.asList(args));
                    ArgUtils.scrubString(args);
                    return method.invoke(receiver, args);
                } else {
                    GaiaLog.debug(TAG, "fail call %s with args: %s", getMethodName(), Arrays.asList(args));
                    return null;
                }
            }
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "peekService";
        }
    }

    /**
     * The sender's binder goes to the engine's onActivityFinished and the call returns null. The
     * system's cancel is not called.
     */
    static final class CancelIntentSenderHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SendIntentSenderHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {

            IBinder token = PendingIntentCompat2.Util.getIIntentSenderBinder(args[0]);
            ActivityManagerClient.get().onActivityFinished(token);
            return null;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "cancelIntentSender";
        }
    }

    /**
     * Answers with the negation of the engine's isIntentSenderAnonymous: a sender the engine
     * reports anonymous gives false, and any other gives true.
     */
    static final class IsIntentSenderTargetedToPackageHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SendIntentSenderHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            IBinder token = PendingIntentCompat2.Util.getIIntentSenderBinder(args[0]);
            return !ActivityManagerClient.get().isIntentSenderAnonymous(token);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "isIntentSenderTargetedToPackage";
        }
    }

    /**
     * Delegates sendIntentSender to the base hook's call unchanged, and only in guest processes.
     */
    static class SendIntentSenderHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SendIntentSenderHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return super.call(receiver, method, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "sendIntentSender";
        }
    }

    /**
     * Delegates getTagForIntentSender to the base hook's call unchanged, and only in guest
     * processes.
     */
    static final class TagForIntentSenderHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SendIntentSenderHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return super.call(receiver, method, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getTagForIntentSender";
        }
    }

    /**
     * Uses the engine's uid for the sender's binder when that uid is 0 or more. A null sender or a
     * negative uid falls back to the base hook's call.
     */
    static final class UidForIntentSenderHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SendIntentSenderHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {

            IInterface caller = (IInterface) args[0];
            if (caller != null) {
                int res = ActivityManagerClient.get().getUidForToken(caller.asBinder());
                if (res >= 0) {
                    return res;
                }
            }
            return super.call(receiver, method, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getUidForIntentSender";
        }
    }

    /**
     * Works on the result rather than the arguments. When the intent returned by the base
     * afterCall carries an extra under the key GaiaKey@_guest_intent_, the intent stored in that
     * extra is returned instead. Other intents, and null, pass through.
     */
    static final class GetIntentForIntentSenderHook extends InvocationHook {

        @Override
        public final Object afterCall(Object receiver, Method method, Object[] args, Object result) {
            Intent intent = (Intent) super.afterCall(receiver, method, args, result);
            if (intent != null && intent.hasExtra("GaiaKey@_guest_intent_")) {
                intent = intent.getParcelableExtra("GaiaKey@_guest_intent_");
                return intent;
            }
            return intent;
        }

        @Override
        public final String getMethodName() {
            return "getIntentForIntentSender";
        }
    }

    /**
     * Returns the engine's caller package for the sender's binder. A null sender or a null package
     * falls back to the base hook's call.
     */
    static final class GetPackageForIntentSenderHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            IInterface sender = (IInterface) args[0];
            if (sender != null) {
                String packageName = ActivityManagerClient.get().getCallerPackage(sender.asBinder());
                if (packageName != null) {
                    return packageName;
                }
            }
            return super.call(receiver, method, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getPackageForIntentSender";
        }
    }

    /**
     * Returns false every time without calling the system, so no further matching activity is
     * started through this call.
     */
    public static class StartNextMatchingActivityHook extends StartActivityHook {

        private static final String TAG = GaiaConfig.getTagFor(StartNextMatchingActivityHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            GaiaLog.debug(TAG, "return directly with false for args: %s", Arrays.asList(args));
            return Boolean.FALSE;
        }

        @Override
        public final String getMethodName() {
            return "startNextMatchingActivity";
        }
    }

    /**
     * Answers getActivityClassForToken from the engine's calling component for the token, never
     * from the system.
     */
    public static class ActivityClassForTokenHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            final IBinder token = (IBinder) args[0];
            return ActivityManagerClient.get().getCallingComponent(token);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getActivityClassForToken";
        }
    }

    /**
     * The finish goes through the base hook's call. Afterwards the engine marks the token's
     * activity done, before the base afterCall produces the return value. The fetched record is
     * used only for the log line.
     */
    public static class FinishActivityHook extends InvocationHook {

        private static String TAG = GaiaConfig.getTagFor(FinishActivityHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return super.call(receiver, method, args);
        }

        @Override
        public final Object afterCall(Object receiver, Method method, Object[] args, Object result) {
            IBinder token = (IBinder) args[0];
            ActivityRecord record = ActivityManagerClient.get().getActivityRecord(token);
            GaiaLog.verbose(TAG, "afterCall: %s", record);
            ActivityManagerClient.get().markActivityDone(token);
            return super.afterCall(receiver, method, args, result);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "finishActivity";
        }
    }

    /**
     * The engine's record for the token is dropped before the call is forwarded, so the engine
     * forgets the activity even if the system call throws.
     */
    public static class ActivityDestroyedHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            IBinder token = (IBinder) args[0];
            ActivityManagerClient.get().removeActivityRecord(token);
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return !(!GaiaCore.get().isGuestProcess() && !GaiaCore.get().isHelperProcess());
        }

        @Override
        public final String getMethodName() {
            return "activityDestroyed";
        }
    }

    /**
     * Builds a UserInfo reflectively with id 0, name "user" and flags 1, and never asks the
     * system. If construction throws, the stack trace is printed and null is returned.
     */
    static final class GetCurrentUserHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            Object userInfo = null;
            try {
                userInfo = UserInfoCAG.G.ctor().newInstance(Integer.valueOf(0), "user", Integer.valueOf(1));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return userInfo;
        }

        @Override
        public final String getMethodName() {
            return "getCurrentUser";
        }
    }

    /**
     * Serves content providers in this order: the engine's own fixed authorities are forwarded,
     * guest providers are acquired through the host's stub provider and given the guest's info,
     * and outer providers are returned only when they belong to a system app.
     */
    static class GetContentProviderHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(GetContentProviderHook.class);

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            // The authority is at index 1, or at 2 from API 29, where a calling-package slot
            // precedes it. On API 29 that slot at index 1 is set to the host package.
            final int authorityArgIndex = authorityArgIndex();
            final String authority = (String) args[authorityArgIndex];

            int userId = GaiaCore.get().getUserId();
            if (SdkVersionCompat.isAtLeastApi29() && authorityArgIndex == 2) {
                args[1] = GaiaCore.get().getHostPackageName();
            }
            // One fixed authority is forwarded untouched, before any guest resolution.
            final boolean hasThisCP = "com.app.calculator.vault.hider.gaia.service.GServiceProvider".equals(authority);
            if (hasThisCP) {
                return method.invoke(receiver, args);
            }
            // Authorities owned by the engine's bridging provider or its stub providers also go
            // straight to the system.
            final boolean gau_proxy_cp_call = Gaia32bit64bitProvider.isAuthority(authority) || GaiaConfig.isProviderStubAuthority(authority);
            if (gau_proxy_cp_call) {
                return method.invoke(receiver, args);
            }
            // The guest provider is resolved by the engine's package manager for the current guest
            // user.
            ProviderInfo info = PackageManagerClient.get().resolveContentProvider(authority, 512, userId);
            if (info != null) {
                GaiaLog.verbose(TAG, "call initGuestProcess for providerInfo: %s", info);
                int processId = ActivityManagerClient.get().checkGuestPermission(info.packageName, info.processName, userId);

                // A process id of -1 means the engine could not provide a process for the
                // provider, and the caller gets null.
                if (processId == -1) {
                    return null;
                }
                // The authority is swapped for the stub authority of that process. For example,
                // process id 2 gives getProviderAuthority(2), so the system returns the holder of
                // the host's stub provider.
                args[authorityArgIndex] = GaiaConfig.getProviderAuthority(processId);
                GaiaLog.debug(TAG, "call cp.authority: " + args[authorityArgIndex]);
                Object holder = method.invoke(receiver, args);
                if (holder == null) {
                    GaiaLog.debug(TAG, "call holder is null");
                    return null;
                }
                GaiaLog.verbose(TAG, "call acquireCP from AMS for holder: %s", holder);
                // The holder's info is replaced with the guest ProviderInfo, so the caller sees
                // the guest provider's details.
                ContentProviderHolderCompat2.Util.setInfo(holder, info);
                // When the holder carries a provider binder, it is replaced by the engine's
                // provider for the guest, and null is returned if the engine has none. A holder
                // with no binder is returned as it is.
                if (ContentProviderHolderCompat2.Util.getProvider(holder) != null) {
                    IInterface contentProvider = ActivityManagerClient.get().getContentProvider(userId, info);
                    if (contentProvider != null) {
                        ContentProviderHolderCompat2.Util.setProvider(holder, contentProvider);
                    } else {
                        GaiaLog.warn(TAG, "acquireProviderClient form AMS got NULL", new Object[0]);
                        return null;
                    }
                } else {
                    GaiaLog.debug(TAG, "process(%s) of pkg(%s) install local provider with holder: %s",
                            GaiaCore.get().getProcessName(), GaiaCore.get().getCurrentPackage(),  holder);
                }
                return holder;
            }
            // Authorities unknown to the engine are forwarded with the caller's original
            // authority.
            GaiaLog.warn(TAG, "try outer provider for auth: %s", args[authorityArgIndex]);
            Object holder = method.invoke(receiver, args);
            if (holder == null) {
                return null;
            }
            IInterface contentProvider = ContentProviderHolderCompat2.Util.getProvider(holder);
            ProviderInfo holderInfo = ContentProviderHolderCompat2.Util.getInfo(holder);
            // Only holders from system apps are returned, with a non-null provider wrapped by
            // ProviderProxyFactory under the holder's authority. A holder from any other app, or
            // one without info, gives null.
            if (holderInfo != null && PkgUtils.isSystemApp(holderInfo.applicationInfo)) {
                GaiaLog.debug(TAG, "call system getContentProvider with args: %s", Arrays.asList(args));
                if (contentProvider != null) {
                    contentProvider = ProviderProxyFactory.createProxy(holderInfo.authority, contentProvider);
                }
                ContentProviderHolderCompat2.Util.setProvider(holder, contentProvider);
                return holder;
            }
            return null;
        }

        @SneakyThrows
        private static Object acquireProviderHolder(final int authorityArgIndex, int userId, ProviderInfo info, Object receiver, Method method, Object... args) {
            GaiaLog.verbose(TAG, "call initGuestProcess for providerInfo: %s", info);
            int processId = ActivityManagerClient.get().checkGuestPermission(info.packageName, info.processName, userId);
            if (processId == -1) {
                return null;
            }
            args[authorityArgIndex] = GaiaConfig.getProviderAuthority(processId);
            GaiaLog.debug(TAG, "call cp.authority: " + args[authorityArgIndex]);
            Object holder = method.invoke(receiver, args);
            if (holder == null) {
                GaiaLog.debug(TAG, "call holder is null");
                return null;
            }
            GaiaLog.verbose(TAG, "call acquireCP from AMS for holder: %s", holder);
            ContentProviderHolderCompat2.Util.setInfo(holder, info);
            if (ContentProviderHolderCompat2.Util.getProvider(holder) != null) {
                IInterface contentProvider = ActivityManagerClient.get().getContentProvider(userId, info);
                if (contentProvider != null) {
                    ContentProviderHolderCompat2.Util.setProvider(holder, contentProvider);
                } else {
                    GaiaLog.warn(TAG, "acquireProviderClient form AMS got NULL", new Object[0]);
                    return null;
                }
            } else {
                GaiaLog.debug(TAG, "process(%s) of pkg(%s) install local provider with holder: %s",
                        GaiaCore.get().getProcessName(), GaiaCore.get().getCurrentPackage(),  holder);
            }
            return holder;
        }

        /**
         * The base position of the authority is 1, or 2 from API 29. For example, API 28 gives 1
         * and API 30 gives 2.
         */
        public int authorityArgIndex() {
            int authorityArgIndex = 1;
            if (SdkVersionCompat.isAtLeastApi29()) {
                authorityArgIndex += 1;
            }
            return authorityArgIndex;
        }

        @Override
        public boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public String getMethodName() {
            return "getContentProvider";
        }
    }

    /**
     * Runs the full getContentProvider flow with the authority at index 0. The API 29 host-package
     * substitution requires index 2, so it never happens for this variant.
     */
    static final class GetContentProviderExternalHook extends GetContentProviderHook {

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getContentProviderExternal";
        }

        @Override
        public final int authorityArgIndex() {
            return 0;
        }
    }


    /**
     * Forwards publishContentProviders unchanged, and only in guest processes.
     */
    static final class PublishContentProvidersHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "publishContentProviders";
        }
    }

    /**
     * Forwards updateDeviceOwner after ArgUtils rewrites the first string argument.
     */
    static final class UpdateDeviceOwnerHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ArgUtils.scrubFirstString(args);
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "updateDeviceOwner";
        }
    }

    /**
     * Forwards grantUriPermissionFromOwner after the same first-string rewrite.
     */
    static final class GrantUriPermissionFromOwnerHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ArgUtils.scrubFirstString(args);
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "grantUriPermissionFromOwner";
        }
    }

    /**
     * When the first two arguments are a String and an Integer, they go to updateGuestPackage and
     * the call returns 0. Any other argument shape is forwarded to the system.
     */
    static final class KillGuestAppByProcessHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            if (args.length > 1 && args[0] instanceof String && args[1] instanceof Integer) {
                String processName = (String) args[0];
                int option = (int) args[1];
                ActivityManagerClient.get().updateGuestPackage(processName, option);

                return 0;
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "killGuestAppByProcess";
        }
    }

    /**
     * Forwards the call, but any throwable from it is logged and 0 is returned, so an orientation
     * failure does not propagate to the guest.
     */
    public static class SetRequestedOrientationHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(SetRequestedOrientationHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            Object res = 0;
            try {
                res = method.invoke(receiver, args);
            } catch (Throwable e) {
                GaiaLog.error(TAG, "setRequestedOrientation exception: " + e.getMessage());
            }
            return res;
        }

        @Override
        public final String getMethodName() {
            return "setRequestedOrientation";
        }
    }

    /**
     * Every call throws a RuntimeException, and the system's navigateUpTo is never reached.
     */
    public static class NavigateUpToHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            throw new RuntimeException("Call navigateUpTo!!!!");
        }

        @Override
        public final String getMethodName() {
            return "navigateUpTo";
        }
    }

    /**
     * When the last argument is a String, it is replaced with the host package name before
     * forwarding. Other arguments are left alone.
     */
    static final class HandleIncomingUserHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            int lastIdx = args.length - 1;
            if (args[lastIdx] instanceof String) {
                args[lastIdx] = GaiaCore.get().getHostPackageName();
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "handleIncomingUser";
        }
    }

    /**
     * From API 15, a String first argument is replaced with the host package name before
     * forwarding. Below that, the arguments pass unchanged.
     */
    public static class GetPackageAskScreenCompatHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (args.length > 0 && args[0] instanceof String) {
                    args[0] = GaiaCore.get().getHostPackageName();
                }
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getPackageAskScreenCompat";
        }
    }

    /**
     * Replaces a String first argument with the host package, then delegates to the base hook's
     * call. It also accepts null or empty arguments, with no API level check.
     */
    public static class GetPackageScreenCompatModeHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = GaiaCore.get().getHostPackageName();
            }
            return super.call(receiver, method, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getPackageScreenCompatMode";
        }
    }

    /**
     * Follows the same API 15 host-package substitution as GetPackageAskScreenCompatHook, for
     * setPackageAskScreenCompat.
     */
    public static class SetPackageAskScreenCompatHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (args.length > 0 && args[0] instanceof String) {
                    args[0] = GaiaCore.get().getHostPackageName();
                }
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "setPackageAskScreenCompat";
        }
    }

    /**
     * Rewrites and logs the arguments, then returns null without forwarding, so guest calls to
     * this method never reach the system.
     */
    public static class OverridePendingTransitionHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            ArgUtils.scrubFirstString(args);
            GaiaLog.verbose("overridePendingTransition", "replace to args: ", args);
            return null;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "overridePendingTransition";
        }
    }

    /**
     * A null first argument returns 0 at once. Any other argument is forwarded.
     */
    static final class UnstableProviderDiedHook extends InvocationHook {

        @SneakyThrows
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            if (args[0] == null) {
                return 0;
            }
            return method.invoke(receiver, args);
        }

        @Override
        public final String getMethodName() {
            return "unstableProviderDied";
        }
    }

    /**
     * Removes the guest package for the current guest user in the engine and returns 0. The
     * system's forceStopPackage is never called.
     */
    static final class ForceStopPackageHook extends InvocationHook {

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            String packageName = (String) args[0];
            int cUserId = GaiaCore.get().getUserId();
            ActivityManagerClient.get().removeGuestPackage(packageName, cUserId);
            return 0;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "forceStopPackage";
        }
    }

    /**
     * Runs StartActivityHook's logic unchanged. It returns that hook's int result rather than a
     * wait result object.
     */
    public static class StartActivityAndWaitHook extends StartActivityHook {

        private static final String TAG2 = GaiaConfig.getTagFor(StartActivityAndWaitHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return super.call(receiver, method, args);
        }

        @Override
        public final String getMethodName() {
            return "startActivityAndWait";
        }
    }

    /**
     * Runs StartActivityHook's logic unchanged; the configuration argument of this variant is not
     * read.
     */
    public static class StartActivityWithConfigHook extends StartActivityHook {

        private static final String TAG = GaiaConfig.getTagFor(StartActivityWithConfigHook.class);

        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            return super.call(receiver, method, args);
        }

        @Override
        public final String getMethodName() {
            return "startActivityWithConfig";
        }
    }


    /**
     * Unlike GetRecentTasksHook, this takes the list from the real system call. Only the top and
     * base activity are overlaid from the engine's task info, and tasks the engine does not know
     * are left as the system returned them.
     */
    public static class GetTasksHook extends InvocationHook {

        private static final String TAG = GaiaConfig.getTagFor(GetTasksHook.class);

        @SneakyThrows
        @SuppressLint("NewApi")
        @Override
        public final Object call(Object receiver, Method method, Object... args) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = (List<ActivityManager.RunningTaskInfo>) method.invoke(receiver, args);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                GaiaTaskInfo info = ActivityManagerClient.get().getTaskInfo(taskInfo.id);
                GaiaLog.verbose(TAG, "getTaskInfoOf id(%s): %s, origin: %s", taskInfo.id, info, taskInfo);
                if (info != null) {
                    taskInfo.topActivity = info.topActivity;
                    taskInfo.baseActivity = info.baseActivity;
                }
            }

            return runningTaskInfos;
        }

        @Override
        public final boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public final String getMethodName() {
            return "getTasks";
        }
    }
}
