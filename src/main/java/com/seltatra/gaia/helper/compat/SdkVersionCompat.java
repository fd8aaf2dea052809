/*
 * Answers device questions from Build fields: the manufacturer string, manufacturer checks by
 * case-insensitive substring match, the preview SDK number, and API-level thresholds.
 * isNougatMr1OrLater treats an API 25 preview build as newer than 25, and ApplicationThreadCompat
 * uses it to choose its binder conversion.
 */
package com.seltatra.gaia.helper.compat;

import android.os.Build;

public final class SdkVersionCompat {

    private static final String MANUFACTURER_SAMSUNG = "samsung";
    private static final String MANUFACTURER_HUAWEI = "huawei";
    private static final String MANUFACTURER_XIAOMI = "xiaomi";
    private static final String MANUFACTURER_VIVO = "vivo";
    private static final String MANUFACTURER_OPPO = "oppo";

    /**
     * Null becomes the empty string and surrounding spaces are trimmed, so the manufacturer checks
     * never see null.
     */
    public static String getManufacturer() {
        if (Build.MANUFACTURER == null) {
            return "";
        } else {
            return Build.MANUFACTURER.trim();
        }
    }

    /**
     * Uses a substring match: a manufacturer value of "Samsung Electronics" lowercases to contain
     * "samsung", so it passes.
     */
    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains(MANUFACTURER_SAMSUNG.toLowerCase());
    }

    private static boolean isHuawei() {
        return getManufacturer().toLowerCase().contains(MANUFACTURER_HUAWEI.toLowerCase());
    }

    private static boolean isXiaomi() {
        return getManufacturer().toLowerCase().contains(MANUFACTURER_XIAOMI.toLowerCase());
    }

    private static boolean isVivo() {
        return getManufacturer().toLowerCase().contains(MANUFACTURER_VIVO.toLowerCase());
    }

    private static boolean isOppo() {
        return getManufacturer().toLowerCase().contains(MANUFACTURER_OPPO.toLowerCase());
    }

    /**
     * PREVIEW_SDK_INT is read only from API 23, and any throwable while reading it yields 0.
     * Release builds report 0, so a positive value marks a preview build.
     */
    public static int getPreviewSdkInt() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                return Build.VERSION.PREVIEW_SDK_INT;
            } catch (Throwable e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Example: SDK_INT 25 with preview 1 gives true; 25 with preview 0 gives false; 26 or higher
     * always gives true.
     */
    public static boolean isNougatMr1OrLater() {
        return (Build.VERSION.SDK_INT == 25 && getPreviewSdkInt() > 0) ||
                (Build.VERSION.SDK_INT > 25);
    }

    private static boolean isApi25() {
        return Build.VERSION.SDK_INT == 25;
    }

    private static boolean isApi21Or22() {
        return Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21;
    }

    public static boolean isAtLeastApi14() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isAtLeastApi15() {
        return Build.VERSION.SDK_INT >= 15;
    }

    public static boolean isAtLeastApi16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isAtLeastApi18() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isAtLeastApi19() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isAtLeastApi21() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isAtLeastApi22() {
        return Build.VERSION.SDK_INT >= 22;
    }

    public static boolean isAtLeastApi23() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isAtLeastApi24() {
        return Build.VERSION.SDK_INT >= 24;
    }

    private static boolean isAtLeastApi25() {
        return Build.VERSION.SDK_INT >= 25;
    }

    public static boolean isAtLeastApi26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    private static boolean isAtLeastApi27() {
        return Build.VERSION.SDK_INT >= 27;
    }

    public static boolean isAtLeastApi28() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isAtLeastApi29() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
