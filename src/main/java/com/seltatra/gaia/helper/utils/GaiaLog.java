/*
 * Every public method funnels into print, which does four things in turn. It merges the message
 * and the extra arguments into one parts array, then has compose turn that array into text. It
 * appends a stack trace when the last part is a Throwable. Finally it writes the result to logcat
 * at the method's level. The class keeps no state between calls.
 */
package com.seltatra.gaia.helper.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The gaia engine's logger. Every method takes a tag, a message and optional arguments. A message
 * holding '%' is a format for the arguments; otherwise the arguments are appended to it in order.
 * An Object[] message is a list of parts to join. A trailing Throwable is also logged with its
 * stack trace. The method names differ only in the level they log at.
 */
public final class GaiaLog {

    private GaiaLog() {
    }

    public static void verbose(String tag, Object msg, Object... args) { print(Log.VERBOSE, tag, msg, args); }

    public static void verboseFormat(String tag, Object msg, Object... args) { print(Log.VERBOSE, tag, msg, args); }

    public static void d(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void debug(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void debugFormat(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void log(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void logMessage(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void logParts(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void logItems(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void join(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void logFormat(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void logFormatted(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void f(String tag, Object msg, Object... args) { print(Log.DEBUG, tag, msg, args); }

    public static void info(String tag, Object msg, Object... args) { print(Log.INFO, tag, msg, args); }

    public static void infoFormat(String tag, Object msg, Object... args) { print(Log.INFO, tag, msg, args); }

    public static void notice(String tag, Object msg, Object... args) { print(Log.INFO, tag, msg, args); }

    public static void warn(String tag, Object msg, Object... args) { print(Log.WARN, tag, msg, args); }

    public static void e(String tag, Object msg, Object... args) { print(Log.ERROR, tag, msg, args); }

    public static void error(String tag, Object msg, Object... args) { print(Log.ERROR, tag, msg, args); }

    public static void errorFormat(String tag, Object msg, Object... args) { print(Log.ERROR, tag, msg, args); }

    public static void logError(String tag, Object msg, Object... args) { print(Log.ERROR, tag, msg, args); }

    public static void exception(String tag, Object msg, Object... args) { print(Log.ERROR, tag, msg, args); }

    public static void logException(String tag, Object msg, Object... args) { print(Log.ERROR, tag, msg, args); }

    public static void wtf(String tag, Object msg, Object... args) { print(Log.ASSERT, tag, msg, args); }

    private static void print(int level, String tag, Object msg, Object[] args) {
        // Cloned because compose overwrites nested arrays in place; without the copy, a caller's
        // Object[] message would come back altered.
        Object[] parts = msg instanceof Object[] ? ((Object[]) msg).clone() : new Object[]{msg};
        if (args.length > 0) {
            // Arguments go after the message parts: msg "a" with args (1, 2) gives parts ["a", 1,
            // 2], and an Object[] msg {"a", "b"} with arg 3 gives ["a", "b", 3].
            parts = Arrays.copyOf(parts, parts.length + args.length);
            System.arraycopy(args, 0, parts, parts.length - args.length, args.length);
        }
        String text = compose(parts);
        // A Throwable passes through compose unchanged, so it is found here. With a format message
        // only its stack trace shows, because String.format ignores surplus arguments. When the
        // parts are joined, its toString also appears in the text.
        Object last = parts.length > 0 ? parts[parts.length - 1] : null;
        if (last instanceof Throwable) {
            text = text + '\n' + Log.getStackTraceString((Throwable) last);
        }
        Log.println(level, tag, text);
    }

    private static String compose(Object[] parts) {
        for (int i = 0; i < parts.length; i++) {
            // Nested arrays, including an argument that is itself an array, are rendered with
            // deepToString so they print their elements rather than an identity hash.
            if (parts[i] instanceof Object[]) {
                parts[i] = Arrays.deepToString((Object[]) parts[i]);
            }
        }
        // Formatting needs at least one argument, so a lone message such as "100%" is printed as
        // is; ("x=%d", 5) gives "x=5".
        if (parts.length > 1 && parts[0] instanceof String && ((String) parts[0]).indexOf('%') >= 0) {
            try {
                return String.format((String) parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            } catch (IllegalFormatException e) {
                // Not a format after all: the parts are joined below.
            }
        }
        // Plain concatenation with no separator: ("x=", 5) also gives "x=5", and a null part
        // appends "null".
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
