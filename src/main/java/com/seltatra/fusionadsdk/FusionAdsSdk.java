package com.seltatra.fusionadsdk;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the ad sdk's services; its tracker writes the sdk's events to the log.
 */
public final class FusionAdsSdk {

    private static final String TAG = "765-" + FusionAdsSdk.class.getSimpleName();

    private static final Tracker tracker = new Tracker();

    private FusionAdsSdk() {
    }

    /**
     * @return the tracker of the sdk's events
     */
    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Starts events.
     */
    public static final class Tracker {

        /**
         * @return a new event of the given name, sent by {@link Event#send()}
         */
        public Event track(Context context, String name) {
            return new Event(name);
        }
    }

    /**
     * One event and its values.
     */
    public static final class Event {

        private final String name;
        private final Map<String, String> values = new LinkedHashMap<>();

        Event(String name) {
            this.name = name;
        }

        /**
         * Adds a value to the event.
         */
        public Event put(String key, String value) {
            values.put(key, value);
            return this;
        }

        /**
         * Sends the event.
         */
        public void send() {
            Log.i(TAG, name + " " + values);
        }
    }
}
