/*
 * Builds length-limited log tags that carry an "app_" prefix, and writes messages to the Android
 * log through one println helper that joins the message parts and an optional stack trace.
 */
package com.seltatra.hider.util;

import android.util.Log;

public final class Logger {

    private static final String PREFIX = "app_";
    private static final int MAX_TAG_LENGTH = 23;
    private static final int RESERVED_LENGTH = PREFIX.length();

    private static String makeTag(String simpleName) {
        // The prefix takes 4 of the 23 characters, so a name longer than 19 characters is cut to
        // its first 18: a 20-character name yields a 22-character tag.
        if (simpleName.length() > MAX_TAG_LENGTH - RESERVED_LENGTH) {
            return PREFIX + simpleName.substring(0, MAX_TAG_LENGTH - RESERVED_LENGTH - 1);
        }
        return PREFIX + simpleName;
    }

    public static String getTag(Class cls) {
        return makeTag(cls.getSimpleName());
    }

    public static String getTag(String str, Class cls) {
        return makeTag(str + cls.getSimpleName());
    }

    private static void logInfo(String tag, Object... msg) {
        println(tag, Log.INFO, null, msg);
    }

    private static void logWarn(String tag, Object... msg) {
        println(tag, Log.WARN, null, msg);
    }

    private static void logWarn(String tag, Throwable ex, Object... msg) {
        println(tag, Log.WARN, ex, msg);
    }

    public static void logError(String tag, Object... msg) {
        println(tag, Log.ERROR, null, msg);
    }

    public static void logError(String tag, Throwable ex, Object... msg) {
        println(tag, Log.ERROR, ex, msg);
    }

    private static void noOpInternal() {
    }

    public static void noOp() {
    }

    private static void println(String tag, int level, Throwable ex, Object... msg) {
        String messageString;
        // With exactly one part and no exception, the part goes through String.valueOf, so a null
        // part prints as "null".
        if (ex == null && msg != null && msg.length == 1) {
            messageString = String.valueOf(msg[0]);
        } else {
            StringBuilder builder = new StringBuilder();
            if (msg != null) {
                for (Object obj : msg) {
                    builder.append(obj);
                }
            }
            if (ex != null) {
                // The stack trace starts on a new line after the joined parts.
                builder.append("\n");
                builder.append(Log.getStackTraceString(ex));
            }
            messageString = builder.toString();
        }
        // level is one of the Log priority constants passed in by the wrappers above.
        Log.println(level, tag, messageString);
    }
}
