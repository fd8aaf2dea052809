package com.seltatra.gaia.server;

import android.os.Binder;

/**
 * The supervisor's "guest_crash" service: the binder guests reach it by. No guest calls into it yet.
 */
public final class GuestCrashService extends Binder {
    private static GuestCrashService instance;

    public static synchronized GuestCrashService get() {
        if (instance == null) {
            instance = new GuestCrashService();
        }
        return instance;
    }
}
