/*
 * Keeps the app's persisted settings under fixed keys in the shared preferences file opened by
 * PreferenceHelper, so PreferenceHelper.init must run before any accessor is called. When a key is
 * missing, each getter supplies a default: true for the rate-us flag, 0 for counters, timestamps
 * and the button's horizontal position, and a third of the screen's long side for its vertical
 * position. Counters are read, incremented and written back, and list values are stored as one
 * comma-joined string.
 */
package com.seltatra.hider.util;

import android.text.TextUtils;

import com.seltatra.commons.utils.DpUtils;
import com.seltatra.gaia.client.core.ClientConfigs;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class AppSettings {

    public static final String USER_ID = "USER";

    private static final String KEY_SHOW_RATE_US = "show_rate_us";
    private static final String KEY_SUCCESS_APP_OPEN_COUNT = "success_app_open_count";
    /**
     * Prefix for the per-package counters; the package name is appended, so the count for "a.b" is
     * stored under "pr_dual_app_opens_a.b".
     */
    private static final String KEY_DUAL_APP_OPENS_PREFIX = "pr_dual_app_opens_";
    private static final String KEY_PROTECTION_OPEN = "protection_open";
    private static final String KEY_LAST_GUEST_APP_AD_SHOW = "last_start_guest_app_ad_show";
    private static final String KEY_SHOWN_USER_TERMS = "shown_user_terms";
    private static final String KEY_FAB_LAST_X = "fab_last_x";
    private static final String KEY_FAB_LAST_Y = "fab_last_y";
    private static final String KEY_VIRTUAL_PKG_ORDERS = "virtual_pkg_orders";

    private static boolean isShowRateUs() {
        return PreferenceHelper.getPrefs().getBoolean(KEY_SHOW_RATE_US, true);
    }

    private static void setShowRateUs(boolean showRateUs) {
        PreferenceHelper.putBoolean2(KEY_SHOW_RATE_US, showRateUs);
    }

    private static int getSuccessAppOpenCount() {
        return PreferenceHelper.getInt2(KEY_SUCCESS_APP_OPEN_COUNT, 0);
    }

    private static void setSuccessAppOpenCount(int count) {
        PreferenceHelper.putInt2(KEY_SUCCESS_APP_OPEN_COUNT, count);
    }

    private static void incrementSuccessAppOpenCount() {
        // The write goes through putInt2, which applies asynchronously, but SharedPreferences
        // updates its in-memory copy at once, so a read that follows already sees the incremented
        // count.
        int count = getSuccessAppOpenCount();
        count++;
        PreferenceHelper.putInt2(KEY_SUCCESS_APP_OPEN_COUNT, count);
    }

    private static int getDualAppOpens(String pkgName) {
        return PreferenceHelper.getInt2(KEY_DUAL_APP_OPENS_PREFIX + pkgName, 0);
    }

    private static void setDualAppOpens(String pkgName, int count) {
        PreferenceHelper.putInt2(KEY_DUAL_APP_OPENS_PREFIX + pkgName, count);
    }

    private static void incrementDualAppOpens(String pkgName) {
        int count = getDualAppOpens(pkgName);
        count++;
        PreferenceHelper.putInt2(KEY_DUAL_APP_OPENS_PREFIX + pkgName, count);
    }

    private static boolean isProtectionOpen() {
        return PreferenceHelper.getBoolean2(KEY_PROTECTION_OPEN);
    }

    private static void setProtectionOpen(boolean value) {
        PreferenceHelper.putBoolean2(KEY_PROTECTION_OPEN, value);
    }

    private static void setFabLastX(float x) {
        // Casting to int drops the fraction, so 120.7 is stored as 120.
        PreferenceHelper.putInt2(KEY_FAB_LAST_X, (int) x);
    }

    private static float getFabLastX() {
        int lastX = PreferenceHelper.getInt2(KEY_FAB_LAST_X, 0);
        // A negative stored value falls back to 0, so the position returned is never negative.
        return lastX >= 0 ? lastX : 0;
    }

    private static void setFabLastY(float x) {
        PreferenceHelper.putInt2(KEY_FAB_LAST_Y, (int) x);
    }

    private static float getFabLastY() {
        // The default is a third of the long side reported by DpUtils, so 1920 gives 640; it also
        // replaces a negative stored value.
        int defaultPosition = DpUtils.getLongSide(ClientConfigs.get().getContext()) / 3;
        int lastY = PreferenceHelper.getInt2(KEY_FAB_LAST_Y, defaultPosition);
        return lastY >= 0 ? lastY : defaultPosition;
    }

    private static long getLastGuestAppAdShow() {
        return PreferenceHelper.getLong2(KEY_LAST_GUEST_APP_AD_SHOW);
    }

    private static void setLastGuestAppAdShow(long time) {
        PreferenceHelper.putLong2(KEY_LAST_GUEST_APP_AD_SHOW, time);
    }

    /**
     * Records that the user agreed to the user terms, so they are not shown again.
     */
    public static void markUserTermsShown() {
        PreferenceHelper.putBoolean2(KEY_SHOWN_USER_TERMS, true);
    }

    /**
     * Whether the user terms were agreed to.
     */
    public static boolean isUserTermsShown() {
        return PreferenceHelper.getBoolean2(KEY_SHOWN_USER_TERMS);
    }

    private static void setVirtualPkgOrders(List<String> value) {
        // An empty list joins to an empty string, which getVirtualPkgOrders turns back into an
        // empty list.
        PreferenceHelper.putString(KEY_VIRTUAL_PKG_ORDERS, TextUtils.join(",", value));
    }

    private static List<String> getVirtualPkgOrders() {
        String value = PreferenceHelper.getString2(KEY_VIRTUAL_PKG_ORDERS, "");
        if (TextUtils.isEmpty(value)) {
            return new LinkedList<>();
        }
        // Arrays.asList returns a fixed-size list backed by the split array, so callers cannot add
        // or remove entries, while the empty case above returns a modifiable LinkedList.
        return Arrays.asList(value.split(","));
    }
}
