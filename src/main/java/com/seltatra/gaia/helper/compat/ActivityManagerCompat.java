package com.seltatra.gaia.helper.compat;

/**
 * The platform's hidden ActivityManager start result codes.
 */
public final class ActivityManagerCompat {

    /** ActivityManager.START_INTENT_NOT_RESOLVED. */
    public static final int START_INTENT_NOT_RESOLVED = ActivityFinishCompat.START_INTENT_NOT_RESOLVED;

    private ActivityManagerCompat() {
    }
}
