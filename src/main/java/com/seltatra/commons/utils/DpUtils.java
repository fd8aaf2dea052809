/*
 * Screen metric helpers. DisplayMetrics and the long and short sides in pixels are cached in
 * statics on first use from whichever Context is passed; later calls reuse those values and ignore
 * their own Context.
 */
package com.seltatra.commons.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DpUtils {

    private static DisplayMetrics displayMetrics;
    /**
     * -1 marks the sides as not yet computed.
     */
    private static int shortSide = -1;
    private static int longSide = -1;

    private static DisplayMetrics getDisplayMetrics2(Context context) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    private static void initScreenSize(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics2(context);
        // max and min make the result independent of orientation: 1080x1920 gives long 1920 and
        // short 1080.
        longSide = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        shortSide = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    public static float getScreenRatio(Context context) {
        // e.g. 1920 / 1080 ≈ 1.78.
        return (float) getLongSide(context) / (float) getShortSide(context);
    }

    public static int getShortSide(Context context) {
        if (shortSide == -1) {
            initScreenSize(context);
        }
        return shortSide;
    }

    public static int getLongSide(Context context) {
        if (longSide == -1) {
            initScreenSize(context);
        }
        return longSide;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the result stays 0.
        int resourceId = context
                .getResources()
                .getIdentifier(
                        "status_bar_height",
                        "dimen",
                        "android");
        if (resourceId > 0) {
            result = context
                    .getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 转换dp为px值
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds half up for positive values: density 1.5 and 3 dp
        // give 4.5 + 0.5 = 5 px.
        return (int) (dp * getDisplayMetrics2(context).density + 0.5f);
    }
}
