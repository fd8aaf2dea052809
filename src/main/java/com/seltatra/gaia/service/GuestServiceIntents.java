package com.seltatra.gaia.service;

import android.content.Intent;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;

/**
 * Intents of the service shells that keep guest processes running.
 */
public final class GuestServiceIntents {

    private GuestServiceIntents() {
    }

    /**
     * The shell of this guest process (GuestServiceStub$GuestN for its vpid), null outside a
     * guest process.
     */
    public static Intent getStubIntent() {
        int vpid = GaiaCore.get().getVpid();
        if (vpid < 0) {
            return null;
        }
        return new Intent().setComponent(GaiaConfig.getGuestComponent(vpid));
    }
}
