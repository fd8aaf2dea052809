package com.seltatra.commons.utils;

/**
 * Null-safe equality.
 */
public final class EqualsUtils {

    private EqualsUtils() {
    }

    /**
     * True when both are null or a equals b.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
