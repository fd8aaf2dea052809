/*
 * Holds fixed configuration for a host app and its two helper packages, plus small static checks
 * built on it. Package names come from BuildConfig, and the helper/host pairing is fixed at class
 * load from whether NativeLibraryHelperCompat.LIB_PATH_64 is non-null. VM bitness lives in one
 * mutable static that detect64BitVm must set first; until then it reads as false. A user id of 200
 * or more counts as a 64-bit guest, and that choice picks the helper package, the provider
 * authority and the guest service component; a negative id falls back to comparing the two bitness
 * flags. The helper's versionCode is read through GaiaCore's package manager, with a sentinel when
 * the read fails.
 */
package com.seltatra.gaia;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.seltatra.commons.utils.DeviceIdUtils;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.stub.GuestActivityStub;
import com.seltatra.gaia.client.stub.GuestDialogStub;
import com.seltatra.gaia.client.stub.GuestJobServiceProxy;
import com.seltatra.gaia.client.stub.GuestPendingActivityProxy;
import com.seltatra.gaia.client.stub.GuestPendingReceiverProxy;
import com.seltatra.gaia.client.stub.GuestPendingServiceProxy;
import com.seltatra.gaia.client.stub.GuestServiceStub;
import com.seltatra.gaia.client.stub.GuestShortcutActivityProxy;
import com.seltatra.gaia.download.DownloadConfig;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.compat.dalvik.system.VMRuntimeCompat2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GaiaConfig {

    public static final int MAX_CLIENTS = 8;
    public static final String INSIDE_OUTSIDE_TAG = "INSIDE_OUTSIDE_TAG";
    public static final String ZERO_SERIAL = "00000000000000";
    public static final String PLACEHOLDER_SERIAL = "1-1-1-1-1-1-1-1-1-1-1-1";

    /**
     * Sentinel returned by the version getters when the package cannot be read or resolves to
     * null.
     */
    private static final int NO_HELPER_VERSION = 1000000;
    /**
     * Same value as NO_HELPER_VERSION, so isHelperInstalled can compare the 32-bit getter's result
     * against NO_HELPER_VERSION.
     */
    private static final int NO_HELPER32_VERSION = NO_HELPER_VERSION;
    private static final int HELPER_MIN_VERSION_ALT = 200;
    private static final int MIN_SUPPORTED_VERSION = 230;

    /**
     * Stays false until detect64BitVm runs, so every bitness-dependent method below reads a 32-bit
     * VM before that call.
     */
    private static boolean IS_64BIT_VM;

    /**
     * isProviderStubAuthority matches authorities by these suffixes, so changing either one
     * changes what it accepts.
     */
    private static final String PROVIDER_STUB_SUFFIX = "_gaia_guest_provider_stub_";
    private static final String PROVIDER_STUB_SUFFIX_64 = "_gaia_64agent_guest_provider_stub_";

    public static final String SIGNATURE_HASH = BuildConfig.SIGNATURE_HASH;

    public static final boolean SUPPORTS_LIBRARY = true;

    public static final boolean FORCE_LEGACY = false;

    public static final String HIDER_PACKAGE = BuildConfig.HIDER64_PACKAGE;
    public static final String HIDER32_HELPER_PACKAGE = BuildConfig.HIDER_PACKAGE;
    public static final String HIDER64_HELPER_PACKAGE = BuildConfig.HIDER_PACKAGE_64;
    public static final String INVALID_PACKAGE = "com.seltatra.internal.invalid";

    public static final String OUTSIDER_ACTIVITY_PREFIX = HIDER_PACKAGE + "_GaiaOutsiderAct_";
    public static final String PROTECTED_ACTIVITY_PREFIX = HIDER_PACKAGE + "_GaiaProtected_";
    public static final String SERVICE_RECEIVER_PREFIX = HIDER_PACKAGE + "_GaiaSReceiver_";

    public static final int MODE_NORMAL = 0;

    public static final int MAX_PROCESS_INDEX = 63;
    public static final int HELPER_MIN_VERSION = 200;
    public static final int HELPER_MAX_VERSION = 250;

    public static final int ACTIVITY_STUB_COUNT = 110;

    public static final int SERVICE_STUB_COUNT = 300;

    public static final int DIALOG_STUB_COUNT = 64;

    public static final int JOB_SERVICE_COUNT = 51;

    public static final String DOWNLOAD_PROVIDER_SUFFIX = ".DownloadProviderProxy";

    /**
     * Decided once at class load; IS_HELPER_64 is always its negation, so exactly one of the two
     * is true.
     */
    public static final boolean IS_HELPER_32 = NativeLibraryHelperCompat.LIB_PATH_64 != null;
    public static final boolean IS_HELPER_64 = !IS_HELPER_32;
    /**
     * HELPER_PACKAGE and HOST_PACKAGE each name one of HIDER_PACKAGE and HIDER32_HELPER_PACKAGE,
     * never the same one; with IS_HELPER_32 true the helper is the 32-bit helper package and the
     * host is HIDER_PACKAGE.
     */
    public static final String HELPER_PACKAGE = IS_HELPER_32? HIDER32_HELPER_PACKAGE : HIDER_PACKAGE;
    public static final String HOST_PACKAGE =   IS_HELPER_32? HIDER_PACKAGE : HIDER32_HELPER_PACKAGE;

    // Storage Permissions
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Launcher Permissions
    public static final String[] LAUNCHER_PERMISSIONS = {
            "com.android.launcher.permission.INSTALL_SHORTCUT",
            "com.android.launcher.permission.UNINSTALL_SHORTCUT"
    };

    /**
     * WRITE_SMS is given as a literal because Manifest.permission declares no constant for it; the
     * two storage entries also appear in other arrays and collapse to one entry each in the set
     * below.
     */
    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,

            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS,

            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,

            Manifest.permission.RECORD_AUDIO,

            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,

            Manifest.permission.BODY_SENSORS,

            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS,
            "android.permission.WRITE_SMS",

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final HashSet<String> RUNTIME_PERMISSIONS = new HashSet<>();
    static {
        RUNTIME_PERMISSIONS.addAll(Arrays.asList(ALL_PERMISSIONS));
        // Below API 29 the background-location permission is dropped, so the set holds one entry
        // fewer on those devices.
        if (!SdkVersionCompat.isAtLeastApi29()) {
            RUNTIME_PERMISSIONS.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }

    public static final String[] DEFAULT_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Despite the name it also holds READ_PHONE_STATE, so isStoragePermission returns true for
     * that permission as well.
     */
    private static final HashSet<String> STORAGE_PHONE_PERMISSIONS = new HashSet<>();
    static {
        STORAGE_PHONE_PERMISSIONS.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        STORAGE_PHONE_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        STORAGE_PHONE_PERMISSIONS.add(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 1048576 is 1024 × 1024 bytes.
     */
    public static final Long DEFAULT_SIZE_BYTES = 1048576L;

    public final static class LaunchModes {
        public static final int MODE_ON = 1;
        public static final int MODE_OFF = 0;
    }

    public final static class PackageActions {
        /**
         * Every action here except USER_CHANGED_ACTION carries the same prefix as
         * PROTECTED_ACTIVITY_PREFIX; USER_CHANGED_ACTION is the bare platform-style string.
         */
        public static final String PACKAGE_ADDED_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + Intent.ACTION_PACKAGE_ADDED;
        public static final String PACKAGE_REMOVED_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + Intent.ACTION_PACKAGE_REMOVED;
        public static final String PACKAGE_CHANGED_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + Intent.ACTION_PACKAGE_CHANGED;
        public static final String USER_ADDED_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + "android.intent.action.USER_ADDED";
        public static final String USER_REMOVED_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + "android.intent.action.USER_REMOVED";
        public static final String USER_CHANGED_ACTION = "android.intent.action.USER_CHANGED";
        public static final String USER_STARTED_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + "android.intent.action.USER_STARTED";
        public static final String USER_STARTING_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + "android.intent.action.USER_STARTING";
        public static final String USER_STOPPING_ACTION = HIDER_PACKAGE + "_GaiaProtected_" + "android.intent.action.USER_STOPPING";
        public static final String LOGIN_ACCOUNTS_CHANGED_ACTION =
                HIDER_PACKAGE + "_GaiaProtected_" + "android.accounts.LOGIN_ACCOUNTS_CHANGED";
    }

    public static final class ProcessModes {
        public static final int LAUNCH_MODE_NONE = 0;
        public static final int LAUNCH_MODE_SINGLE = 1;
        public static final int LAUNCH_MODE_MULTI = 2;
    }

    /**
     * The letters do not line up with BuildConfig's: A to F read G, H, I, K, L and N, and this G
     * reads BuildConfig.FEATURE_FLAG_U; BuildConfig's J and M are not read here.
     */
    public static final class FeatureFlags {
        public static final boolean FEATURE_FLAG_A = BuildConfig.FEATURE_FLAG_G;
        public static final boolean FEATURE_FLAG_B = BuildConfig.FEATURE_FLAG_H;
        public static final boolean FEATURE_FLAG_C = BuildConfig.FEATURE_FLAG_I;
        public static final boolean FEATURE_FLAG_D = BuildConfig.FEATURE_FLAG_K;
        public static final boolean FEATURE_FLAG_E = BuildConfig.FEATURE_FLAG_L;
        public static final boolean FEATURE_FLAG_F = BuildConfig.FEATURE_FLAG_N;
        public static final boolean FEATURE_FLAG_G = BuildConfig.FEATURE_FLAG_U;
    }

    public static final class ExtraKeys {
        /**
         * Most keys share the "GaiaKey@_" prefix; SPLASH_URI uses "_GAIA|_" like
         * INIT_PROCESS_MARKER, and USER_HANDLE is a platform extra name.
         */
        public static final String IS_FOREGROUND_INTENT =    "GaiaKey@_is_foreground_intent_";
        public static final String TARGET_URI =              "GaiaKey@_target_uri_";
        public static final String SPLASH_URI =                      "_GAIA|_splash_uri_";
        public static final String SENDER =                  "GaiaKey@_sender_";
        public static final String UI_CALLBACK =             "GaiaKey@_ui_callback_";
        public static final String USER_HANDLE =               "android.intent.extra.user_handle";
        public static final String SERVICE_FETCHER_BINDER =  "GaiaKey@_service_fetcher_binder_";

        public static final String SUPERVISOR_UID = "GaiaKey@_supervisor_uid_";
        public static final String SUPERVISOR_PID = "GaiaKey@_supervisor_pid_";
        public static final String UID = "GaiaKey@_uid_";
        public static final String PID = "GaiaKey@_pid_";
        public static final String VUSER_ID = "GaiaKey@_vuser_id_";
        public static final String VUID = "GaiaKey@_vuid_";
        public static final String VPID = "GaiaKey@_vpid_";
        public static final String INTENT_UUID = "GaiaKey@_intent_uuid_";
        public static final String PENDING_UUID = "GaiaKey@_pending_uuid_";
        public static final String PROCESS_NAME = "GaiaKey@_process_name_";
        public static final String PACKAGE_NAME = "GaiaKey@_package_name_";
        public static final String TARGET_PKG = "GaiaKey@_target_pkg_";
        public static final String GUEST_CLIENT = "GaiaKey@_guest_client_";

        // Choose Intent
        public static final String GUEST_INTENT = "GaiaKey@_guest_intent_";
        public static final String CHOOSE_RESULT_TO = "GaiaKey@_choose_result_to_";
        public static final String CHOOSE_RESULT_WHO = "GaiaKey@_choose_result_who_";
        public static final String CHOOSE_REQUEST_CODE = "GaiaKey@_choose_request_code_";
        public static final String CHOOSE_OPTIONS = "GaiaKey@_choose_options_";
        public static final String CHOOSE_VUSER_ID = "GaiaKey@_choose_vuser_id_";

        // Guest Data
        public static final String GUEST_RESOLVED_TYPE = "GaiaKey@_guest_resolved_type_";
        public static final String GUEST_COMPONENT_NAME = "GaiaKey@_guest_component_name_";
        public static final String GUEST_COMPONENT_TOKEN = "GaiaKey@_guest_component_token_";
        public static final String GUEST_COMPONENT_INFO = "GaiaKey@_guest_component_info_";
        public static final String PENDING_INDEX = "GaiaKey@_pending_index_";
        public static final String GUEST_PROCESS_CHANGED = "GaiaKey@_guest_process_changed_";
    }

    public static final class ProcessNames {
        public static final String INIT_PROCESS_MARKER = "_GAIA|_init_process_";
        public static final String ROOT_THREAD_GROUP_NAME = "GaiaRootThreadGroup";
        public static final String LABEL_NAME_SUFFIX = ".label_name";
        public static final String APP_ICON_SUFFIX = ".app_icon";
    }

    public static final class ThreadPoolConfig {
        public static final int CPU_CORES = DeviceIdUtils.getCpuCount();
        /**
         * Uses half the cores above four, else two; integer division means 8 cores give 4, 6 give
         * 3, and 5 give 2, the same as 4 or fewer.
         */
        public static final int POOL_SIZE = CPU_CORES > 4 ? CPU_CORES / 2 : 2;

        static {
            // Runs when the class first initializes, so the core count is logged once, on first
            // access to either field.
            GaiaLog.logFormatted(DownloadConfig.TAG, "cpu cores num: %d", CPU_CORES);
        }
    }

    /**
     * These five names are not final, so they can be reassigned at run time and readers see
     * whatever value is current.
     */
    public static String GUEST_PENDING_ACTIVITY_CLASS = GuestPendingActivityProxy.class.getName();
    public static String GUEST_PENDING_SERVICE_CLASS = GuestPendingServiceProxy.class.getName();
    public static String GUEST_PENDING_RECEIVER_CLASS = GuestPendingReceiverProxy.class.getName();
    public static String GUEST_JOB_SERVICE_CLASS = GuestJobServiceProxy.class.getName();
    public static String GUEST_SHORTCUT_ACTIVITY_CLASS = GuestShortcutActivityProxy.class.getName();
    public static final String GUEST_ACTIVITY_CLASS = GuestActivityStub.class.getName();
    public static final String GUEST_DIALOG_CLASS = GuestDialogStub.class.getName();
    /**
     * Private; outside code reaches it only through isGuestServiceClass and getGuestServiceName.
     */
    private static final String GUEST_SERVICE_CLASS = GuestServiceStub.class.getName();

    /**
     * Must run before is64BitVm, isUsing64BitHelper, isVmMismatch, getNativeLibPathForVm and the
     * negative-id paths, all of which read the flag this sets.
     */
    public static void detect64BitVm() {
        IS_64BIT_VM = VMRuntimeCompat2.Util.isRunning64BitVM();
    }

    public static boolean isHelperPackage(String array) {
        // Covers the main package and the 32-bit helper only; the 64-bit helper is added in
        // isGaiaPackage.
        return HIDER_PACKAGE.equals(array) ||
                HIDER32_HELPER_PACKAGE.equals(array);
    }

    /**
     * The hider's own packages: the app and both helpers.
     */
    public static boolean isGaiaPackage(String packageName) {
        return isHelperPackage(packageName) || HIDER64_HELPER_PACKAGE.equals(packageName);
    }

    /**
     * True when the device runs no 64-bit ABI.
     */
    public static boolean isOnly32BitSupported() {
        return android.os.Build.SUPPORTED_64_BIT_ABIS.length == 0;
    }

    /**
     * True when the device can run 32-bit apps.
     */
    public static boolean is32BitDevice() {
        return android.os.Build.SUPPORTED_32_BIT_ABIS.length > 0;
    }

    /**
     * A permission is asked for as the helper when the host runs on a 32-bit VM.
     */
    public static boolean isRequestAsHelperWhenHostIs32bit() {
        // Because the flag starts false, this returns true if called before detect64BitVm.
        return !IS_64BIT_VM;
    }

    public static Set<String> getRuntimePermissions() {
        // Returns the shared set itself, so a change made by one caller is seen by every later
        // caller.
        return RUNTIME_PERMISSIONS;
    }

    public static boolean isStoragePermission(String name) {
        return STORAGE_PHONE_PERMISSIONS.contains(name);
    }

    public static boolean is64BitVm() {
        return IS_64BIT_VM;
    }

    public static boolean isUsing64BitHelper(int userId) {
        // A negative id skips the guest check and reports the VM's own bitness.
        if (userId < 0) return IS_64BIT_VM;
        boolean is64BitClient = isGuest64Bit(userId);
        // True when the guest's bitness matches the helper side: with IS_HELPER_32 false, id 250
        // (64-bit guest) gives true and id 5 (32-bit guest) gives false.
        return (is64BitClient && IS_HELPER_64) || (!is64BitClient && IS_HELPER_32);
    }

    public static boolean isVmMismatch() {
        // True when the helper-32 flag differs from the VM flag, for example IS_HELPER_32 true on
        // a VM detected as 32-bit.
        return GaiaConfig.IS_HELPER_32 != GaiaConfig.IS_64BIT_VM;
    }

    public static boolean isGuest64Bit(int userId) {
        // Negative ids, such as the -1 used by getProviderStubAuthority, are decided by
        // isVmMismatch instead of the threshold.
        if (userId < 0) return isVmMismatch();
        // Threshold on the id itself: 199 gives false and 200 gives true.
        return userId >= HELPER_MIN_VERSION;
    }

    private static int getMainVersionCode() {
        // Any Throwable from the lookup, and a null PackageInfo, both end in the NO_HELPER_VERSION
        // sentinel.
        try {
            PackageInfo pi = GaiaCore.get().getPackageManager().getPackageInfo(HIDER_PACKAGE, 0);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Throwable e) {
            GaiaLog.logMessage(DownloadConfig.TAG, "helper support not installed yet");
        }
        return NO_HELPER_VERSION;
    }

    public static boolean isHelperInstalled() {
        int versionCode = getHelper32VersionCode();
        // Needs a readable versionCode of at least 200: 230 passes and 150 fails, while an absent
        // package yields the sentinel and fails the first test.
        return versionCode != NO_HELPER_VERSION && versionCode >= HELPER_MIN_VERSION_ALT;
    }

    private static int getHelper32VersionCode() {
        try {
            PackageInfo pi = GaiaCore.get().getPackageManager().getPackageInfo(HIDER32_HELPER_PACKAGE, 0);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Throwable e) {
            GaiaLog.logMessage(DownloadConfig.TAG, "helper support not installed yet");
        }
        // On failure it returns the same sentinel value as the main-package getter.
        return NO_HELPER32_VERSION;
    }

    public static boolean isMockMode() {
        return false;
    }

    public static String getNativeLibPathForVm() {
        // Which path is returned depends on detect64BitVm having run; before it the 32-bit path
        // comes back.
        if (IS_64BIT_VM) {
            return NativeLibraryHelperCompat.LIB_PATH_64;
        } else {
            return NativeLibraryHelperCompat.LIB_PATH_32;
        }
    }

    public static String getNativeLibNameForVm() {
        return NativeLibraryHelperCompat.getLibName(getNativeLibPathForVm());
    }

    public static String getProviderStubAuthority() {
        return getProviderStubAuthorityFor(-1);
    }

    private static String getProviderStubAuthorityFor(int userId) {
        // A 64-bit guest uses the 64-bit suffix, and a 32-bit guest uses HIDER_PACKAGE plus "."
        // plus the plain suffix.
        if (isGuest64Bit(userId)) {
            int helperVersion = getHelper32VersionCode();
            // Only a readable helper versionCode of 0 or 1 gives the bare suffix; the
            // absent-package sentinel is far above 2, so a missing helper still gets the prefixed
            // form.
            if (helperVersion < 2) {
                return PROVIDER_STUB_SUFFIX_64;
            } else {
                return HIDER32_HELPER_PACKAGE + "." + PROVIDER_STUB_SUFFIX_64;
            }
        } else {
            return HIDER_PACKAGE + "." + PROVIDER_STUB_SUFFIX;
        }
    }

    public static String getProviderAuthority(int userId) {
        // The id is appended after the suffix, so id 3 gives HIDER_PACKAGE +
        // "._gaia_guest_provider_stub_3"; such strings end in digits and do not match
        // isProviderStubAuthority, which accepts only the unnumbered form.
        return getProviderStubAuthorityFor(userId) + userId;
    }

    public static boolean isProviderStubAuthority(String authority) {
        return authority != null
                && (authority.endsWith(PROVIDER_STUB_SUFFIX) || authority.endsWith(PROVIDER_STUB_SUFFIX_64));
    }

    public static boolean isGuestServiceClass(String component) {
        // Prefix match, so the bare stub class name and every "$Guest" + index name built by
        // getGuestServiceName are accepted; null gives false.
        return component != null && component.startsWith(GUEST_SERVICE_CLASS);
    }

    public static String getHelperPackageFor(int userId) {
        // Same 64-bit test as the provider authority, so a given id always pairs its helper
        // package with its authority prefix.
        if (isGuest64Bit(userId)) {
            return GaiaConfig.HIDER32_HELPER_PACKAGE;
        } else {
            return GaiaConfig.HIDER_PACKAGE;
        }
    }

    public static String getGuestActivityName(int index) { return GUEST_ACTIVITY_CLASS + "$Guest" + index; }

    public static String getGuestDialogName(int index) { return GUEST_DIALOG_CLASS + "$Guest" + index; }

    public static String getGuestServiceName(int index) { return GUEST_SERVICE_CLASS + "$Guest" + index; }

    public static ComponentName getGuestComponent(int userHandle) {
        // The same number picks both the package and the stub index: 5 gives HIDER_PACKAGE with
        // GuestServiceStub$Guest5.
        return new ComponentName(getHelperPackageFor(userHandle), getGuestServiceName(userHandle));
    }

    public static String getTagFor(Class<?> clazz) {
        // GaiaConfig.class, for example, gives "asdf-GaiaConfig".
        return "asdf-" + clazz.getSimpleName();
    }
}
