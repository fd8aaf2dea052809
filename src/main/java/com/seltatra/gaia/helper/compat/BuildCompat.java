package com.seltatra.gaia.helper.compat;

/**
 * API level checks under the names the server code uses.
 */
public final class BuildCompat {

    private BuildCompat() {
    }

    /** Android 5.0 (API 21) or later, where JobScheduler exists. */
    public static boolean isLollipop() {
        return SdkVersionCompat.isAtLeastApi21();
    }
}
