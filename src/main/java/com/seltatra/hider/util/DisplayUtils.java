/*
 * Stores the display's full pixel size and densities in static fields on the first getScreenWidth
 * call, and converts between px, dp and sp with them. On API 17 and later the values come from
 * getRealMetrics, which includes the system bar areas, and from getMetrics before that. The
 * converters depend on the densities set by that first call.
 */
package com.seltatra.hider.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * display utils
 */

public class DisplayUtils {

    /**
     * -1 until initMetrics has run.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    private static float density;
    private static float scaledDensity;

    private static boolean initialized;

    public static int getScreenWidth(Activity activity) {
        if (!initialized) {
            synchronized (DisplayUtils.class) {
                if (!initialized) {
                    if (!initialized) {
                        initMetrics(activity);
                    }
                }
            }
        }
        return screenWidth;
    }

    private static void initMetrics(Activity activity) {
        if (initialized) return;
        initialized = true;
        final WindowManager wm = activity.getWindowManager();
        final Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        density = dm.density;
        scaledDensity = dm.scaledDensity;
    }

    private static int pxToDp(float pxValue) {
        // Adding 0.5 rounds positive values to the nearest integer: 100 px at density 3.0 gives
        // 33.33 + 0.5, which truncates to 33.
        return (int) (pxValue / density + 0.5f);
    }

    private static int dpToPx(float dpValue) {
        // For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26 px.
        return (int) (dpValue * density + 0.5f);
    }

    private static int pxToSp(float pxValue) {
        // scaledDensity includes the user's font scale, so sp results change with the system font
        // size setting.
        return (int) (pxValue / scaledDensity + 0.5f);
    }

    private static int spToPx(float spValue) {
        return (int) (spValue * scaledDensity + 0.5f);
    }


}
