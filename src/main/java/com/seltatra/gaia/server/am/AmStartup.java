package com.seltatra.gaia.server.am;

/**
 * The activity manager's second start step, once the package manager has loaded: starts the
 * service.
 */
public final class AmStartup {

    private AmStartup() {
    }

    public static void systemReady() {
        GuestActivityManagerService.get().onStart();
    }
}
