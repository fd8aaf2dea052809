package com.seltatra.gaia.helper.compat;

/**
 * Steps run once the supervisor's services are up.
 */
public final class PostInitCompat {

    private PostInitCompat() {
    }

    /** Guest processes left from an earlier supervisor are stopped, so they start afresh. */
    public static void run() {
        GuestProcessCleaner.killOldGuestProcesses();
    }
}
