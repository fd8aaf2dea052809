/*
 * Measures how long each named screen stays open. onScreenStart records the wall-clock start time
 * for the screen name and sets that name as Firebase's current screen. onScreenStop removes the
 * recorded time and logs an event_page_view event with the name and the elapsed milliseconds.
 * Start and stop are matched only by screen name, on the same timer object.
 */
package com.seltatra.analytics.di;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seltatra.analytics.api.ActivityTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebasePageTimer implements ActivityTracker {

    private static final String PAGE_ID_KEY = "page_id";
    private static final String DURATION_KEY = "duration_ms";

    /**
     * There is one entry per name, so a second start for a name already running replaces the
     * earlier start time.
     */
    private Map<String, Long> startTimes = new ConcurrentHashMap<>();

    @Override
    public final void onScreenStart(Activity activity, String screenName) {
        long startTs = System.currentTimeMillis();

        //记录当前的时间开始时间
        startTimes.put(screenName, startTs);

        //记录当前的页面开始
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
    }

    @Override
    public final void onScreenStop(Activity activity, String screenName) {
        Long startTs = startTimes.get(screenName);

        // A stop with no recorded start, or a repeated stop, logs nothing. Example: a start at
        // 1000 ms and a stop at 4500 ms give duration_ms 3500.
        if (startTs != null) {
            startTimes.remove(screenName);

            final long stopTs = System.currentTimeMillis();

            final long diff = stopTs - startTs;

            final Bundle bundle = new Bundle();
            bundle.putString(PAGE_ID_KEY, screenName);
            bundle.putLong(DURATION_KEY, diff);

            FirebaseAnalytics.getInstance(activity).logEvent("event_page_view", bundle);

        }
    }
}
