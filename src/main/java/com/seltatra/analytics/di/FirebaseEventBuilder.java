/*
 * Builds one analytics event by collecting parameters into a Bundle through chained put calls,
 * then sends them to Firebase Analytics under the event name when log() runs.
 * FirebaseEventBuilderFactory passes a null analytics handle when its lookup fails; in that case
 * log() writes an error line instead of sending.
 */
package com.seltatra.analytics.di;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seltatra.analytics.api.EventBuilder;

public class FirebaseEventBuilder implements EventBuilder {

    private static final String TAG = "g";
    /**
     * The Bundle is kept after log(), so a second log() resends the same parameters. A later put
     * with an existing key overwrites the earlier value.
     */
    private Bundle params = new Bundle();

    private String eventName;

    private FirebaseAnalytics analytics;

    public FirebaseEventBuilder(FirebaseAnalytics analytics, String eventName) {
        this.eventName = eventName;
        this.analytics = analytics;
    }

    @Override
    public final void log() {
        if (analytics != null) {
            try {
                // Exceptions thrown by logEvent are caught and logged rather than passed to the
                // caller of log().
                analytics.logEvent(eventName, params);
            } catch (Exception e) {
                Log.e(TAG, "log failed", e);
            }

        } else {
            Log.e(TAG, "log failed FirebaseAnalytics is null");
        }

    }

    @Override
    public final EventBuilder putString(String key, String value) {
        params.putString(key, value);
        return this;
    }

    @Override
    public final EventBuilder putBoolean(String key, boolean value) {
        params.putBoolean(key, value);
        return this;
    }

    @Override
    public final EventBuilder putValue(int value) {
        // Uses the fixed key "value", so it and putInt("value", n) overwrite each other.
        params.putInt("value", value);
        return this;
    }

    @Override
    public final EventBuilder putInt(String key, int value) {
        params.putInt(key, value);
        return this;
    }

}
