/*
 * Stand-in for Crashlytics (not served): a crash reporting service, not rebuilt. It uploads
 * nothing; it keeps the keys and the exceptions it is given in memory. Only the members the
 * project calls, and readers of what it keeps.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Crashlytics kit, handed to Fabric at start. */
public class Crashlytics {
    private static final Map<String, String> keys = new HashMap<>();
    private static final List<Throwable> exceptions = new ArrayList<>();

    /** Sets a key sent with the exceptions logged after it. */
    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    /** Keeps a non-fatal exception. */
    public static synchronized void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public static synchronized Map<String, String> getKeys() {
        return new HashMap<>(keys);
    }

    /** The exceptions logged so far, oldest first. */
    public static synchronized List<Throwable> getLoggedExceptions() {
        return new ArrayList<>(exceptions);
    }
}
