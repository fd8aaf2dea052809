/*
 * Holds two private static helpers. One wraps a new Facebook app events logger for a context in an
 * event builder with the given name. The other lazily creates one shared lifecycle listener.
 */
package com.seltatra.analytics.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.seltatra.analytics.api.AppLifecycle;
import com.seltatra.analytics.api.EventBuilder;
import com.seltatra.analytics.api.empty.DefaultEventTracker;

public class FacebookAnalytics {
    private static final String TAG = "a";
    /**
     * Volatile so the double-checked creation below publishes a fully built object to other
     * threads.
     */
    private static volatile AppLifecycle lifecycle;

    private static EventBuilder createEventLogger(Context context, String name) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        return new FacebookEventLogger(logger, name);
    }

    private static AppLifecycle getLifecycle() {
        if (lifecycle == null) {
            synchronized (FacebookAnalytics.class) {
                // Checked again inside the lock so two threads that both pass the first check
                // still create only one instance.
                if (lifecycle == null) {
                    lifecycle = new DefaultEventTracker();
                }
            }
        }
        return lifecycle;
    }

}
