/*
 * Thin static wrappers over Android's Log: d and debug log at debug level, log and info at info
 * level, and error and logException at error level.
 */
package com.lanrelor.ngallery.utils;

import android.util.Log;

import com.seltatra.commons.utils.TagUtils;

/**
 * The gallery's logger.
 */
public final class GalleryLog {

    /**
     * Tag used by the one-argument debug, built through TagUtils from this class's simple name.
     */
    private static final String TAG = makeTag(GalleryLog.class);

    private GalleryLog() {
    }

    public static String makeTag(Class<?> cls) {
        return TagUtils.makeTag(cls.getSimpleName());
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs msg under a category, e.g. "gallery".
     */
    public static void info(String tag, String category, String msg) {
        // The category goes before the message, so category "gallery" with msg "opened" logs as
        // "gallery: opened".
        Log.i(tag, category + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
