package com.seltatra.gaia;

/**
 * Builds "(name=value, name=value)" texts for logs: appendField adds "name=value, ",
 * finishFields drops the last separator, end does that and closes the parenthesis.
 */
public final class RowFormatter {

    private static final String SEPARATOR = ", ";

    private RowFormatter() {
    }

    public static void appendField(StringBuilder sb, String name, Object value) {
        sb.append(name).append('=').append(value).append(SEPARATOR);
    }

    public static void finishFields(StringBuilder sb) {
        int len = sb.length();
        if (len >= SEPARATOR.length() && sb.substring(len - SEPARATOR.length()).equals(SEPARATOR)) {
            sb.setLength(len - SEPARATOR.length());
        }
    }

    public static void end(StringBuilder sb) {
        finishFields(sb);
        sb.append(')');
    }
}
