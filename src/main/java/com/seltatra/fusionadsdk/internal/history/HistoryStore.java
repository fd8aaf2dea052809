package com.seltatra.fusionadsdk.internal.history;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, for each ad place, when it last showed an ad and how many it has shown.
 */
public final class HistoryStore {

    private static final String PREFS_NAME = "fusion_ad_history";
    private static final String KEY_TIME = ".last_shown_time";
    private static final String KEY_COUNT = ".shown_count";

    private HistoryStore() {
    }

    /**
     * @return the showings of the place, empty if it never showed an ad
     */
    public static HistoryRecord open(Context context, String sitesName) {
        SharedPreferences prefs = prefs(context);
        return new HistoryRecord(prefs.getLong(sitesName + KEY_TIME, 0L),
                prefs.getLong(sitesName + KEY_COUNT, 0L));
    }

    /**
     * Records one showing of the place at the given time.
     */
    public static void record(Context context, String sitesName, long time) {
        SharedPreferences prefs = prefs(context);
        prefs.edit()
                .putLong(sitesName + KEY_TIME, time)
                .putLong(sitesName + KEY_COUNT, prefs.getLong(sitesName + KEY_COUNT, 0L) + 1)
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
