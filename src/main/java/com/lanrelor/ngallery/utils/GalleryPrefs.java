package com.lanrelor.ngallery.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The gallery's stored settings.
 */
public final class GalleryPrefs {

    private static final String PREFS_NAME = "ngallery_prefs";
    private static final String KEY_AD_FREE = "ad_free";
    private static final String KEY_AD_SHOWN_AT = "ad_shown_at";

    private GalleryPrefs() {
    }

    /**
     * True only once the user has bought the ad-free version; nothing grants it otherwise.
     */
    public static boolean isAdFree(Context context) {
        return prefs(context).getBoolean(KEY_AD_FREE, false);
    }

    /**
     * Records when the gallery's opening ad was last shown.
     */
    public static void markAdShown(Context context) {
        prefs(context).edit().putLong(KEY_AD_SHOWN_AT, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
