package com.seltatra.analytics.api;

import android.content.Context;

/**
 * One analytics event: parameters are put first, then log() sends the event with them.
 */
public interface EventBuilder {

    /**
     * Sends the event with every parameter put so far.
     */
    void log();

    EventBuilder putString(String key, String value);

    EventBuilder putBoolean(String key, boolean value);

    EventBuilder putInt(String key, int value);

    /**
     * Puts the event's value under the key "value".
     */
    EventBuilder putValue(int value);

    /**
     * Creates the builder for one event name.
     */
    interface EventBuilderFactory {
        EventBuilder createLogger(Context context, String eventName);
    }
}
