package com.seltatra.gaia.client.core;

import android.os.Process;

/**
 * This process's life as an engine process.
 */
public final class ClientRuntime {
    private static final ClientRuntime INSTANCE = new ClientRuntime();

    public static ClientRuntime get() {
        return INSTANCE;
    }

    /**
     * Ends this process, as after a supervisor that could not start its services.
     */
    public void exit() {
        Process.killProcess(Process.myPid());
    }
}
