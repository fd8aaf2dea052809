package com.seltatra.gaia;

/**
 * Writes "name=value" fields of a record into a StringBuilder, separated by ", ".
 */
public final class RowFormatter {
    private static final String SEPARATOR = ", ";

    private RowFormatter() {
    }

    public static void appendField(StringBuilder sb, String name, Object value) {
        sb.append(name).append('=').append(value).append(SEPARATOR);
    }

    /**
     * Drops the separator after the last field.
     */
    public static void finishFields(StringBuilder sb) {
        int len = sb.length();
        if (len >= SEPARATOR.length() && sb.lastIndexOf(SEPARATOR) == len - SEPARATOR.length()) {
            sb.setLength(len - SEPARATOR.length());
        }
    }

    /**
     * Finishes the fields and closes the record opened with '('.
     */
    public static void end(StringBuilder sb) {
        finishFields(sb);
        sb.append(')');
    }
}
