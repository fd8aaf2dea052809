package com.seltatra.commons.utils;

/**
 * Checks of what a string is made of. A null or empty string passes none of them.
 */
public final class StringValidator {

    private StringValidator() {
    }

    /**
     * True when value holds only the digits 0-9.
     */
    public static boolean isDigits(String value) {
        return value != null && value.matches("[0-9]+");
    }

    /**
     * True when value holds only hexadecimal digits.
     */
    public static boolean isHex(String value) {
        return value != null && value.matches("[0-9a-fA-F]+");
    }
}
