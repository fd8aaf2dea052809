/*
 * Collects event parameters in a Bundle through chained put calls. On log, it sends them to a
 * Facebook app events logger under the event name given at construction.
 */
package com.seltatra.analytics.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.seltatra.analytics.api.EventBuilder;

public class FacebookEventLogger implements EventBuilder {
    private static final String TAG = "g";
    private String str;
    private AppEventsLogger logger;
    /**
     * Never cleared, so a second log call resends every parameter put so far, and later puts add
     * to the same bundle.
     */
    private Bundle params = new Bundle();

    public FacebookEventLogger(AppEventsLogger logger, String str) {
        this.str = str;
        this.logger = logger;
    }

    @Override
    public final void log() {
        // A null logger is tolerated: the event is dropped and an error is logged.
        if (this.logger != null) {
            try {
                Log.d(TAG, "facebook log");
                this.logger.logEvent(this.str, this.params);
            } catch (Exception e) {
                Log.e(TAG, "log failed", e);
            }
        } else {
            Log.e(TAG, "log failed FirebaseAnalytics is null");
        }
    }

    @Override
    public final EventBuilder putString(String key, String value) {
        // Bundle keys are unique, so putting an existing key replaces its earlier value, even one
        // of another type.
        this.params.putString(key, value);
        return this;
    }

    @Override
    public final EventBuilder putBoolean(String key, boolean value) {
        this.params.putBoolean(key, value);
        return this;
    }

    @Override
    public final EventBuilder putInt(String key, int value) {
        this.params.putInt(key, value);
        return this;
    }

    @Override
    public final EventBuilder putValue(int value) {
        // Stored under the key "value", so it overwrites any putInt made with that key, and the
        // reverse.
        this.params.putInt("value", value);
        return this;
    }
}
