/*
 * Creates a new FirebaseEventBuilder for each event and looks up the FirebaseAnalytics instance
 * for the given context on every call.
 */
package com.seltatra.analytics.di;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seltatra.analytics.api.EventBuilder;

final class FirebaseEventBuilderFactory implements EventBuilder.EventBuilderFactory {
    @Override
    public final EventBuilder createLogger(Context context, String eventName) {
        FirebaseAnalytics analytics = null;
        try {
            analytics = FirebaseAnalytics.getInstance(context);
        } catch (Throwable e) {
            Log.e("FirebaseAnalyticsApi", "FirebaseAnalytics getInstancce Error ", e);
        }
        return new FirebaseEventBuilder(analytics, eventName);
    }
}
