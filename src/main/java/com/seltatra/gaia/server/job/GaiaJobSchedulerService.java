package com.seltatra.gaia.server.job;

import android.os.Binder;

/**
 * The supervisor's "job" service. No guest calls into it yet.
 */
public final class GaiaJobSchedulerService extends Binder {
    private static GaiaJobSchedulerService instance;

    public static void systemReady() {
        instance = new GaiaJobSchedulerService();
    }

    public static GaiaJobSchedulerService get() {
        return instance;
    }
}
