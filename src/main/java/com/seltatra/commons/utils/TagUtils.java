package com.seltatra.commons.utils;

/**
 * Builds log tags for the commons helpers and their users.
 */
public final class TagUtils {

    private static final int MAX_TAG_LENGTH = 23;

    private TagUtils() {
    }

    /**
     * Returns name as a log tag, cut to the 23 characters that Log accepts.
     */
    public static String makeTag(String name) {
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }
}
