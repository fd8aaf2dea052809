/*
 * Singleton facade whose two methods pass straight through to FingerprintSettings, so both use one
 * stored preference and keep no state of their own.
 */
package com.seltatra.hider.vault.commons.locator;

import android.content.Context;

import com.seltatra.hider.vault.commons.fingerprint.FingerprintSettings;

/**
 * The fingerprint switch as Settings reaches it; the value is FingerprintSettings'.
 */
public final class PinNavigatorLocator {

    private static final PinNavigatorLocator INSTANCE = new PinNavigatorLocator();

    public static PinNavigatorLocator getInstance() {
        return INSTANCE;
    }

    public boolean isFingerprintEnabled(Context context) {
        return FingerprintSettings.getInstance().isEnabled(context);
    }

    public void setFingerprintEnabled(Context context, boolean enabled) {
        // A value written here is what FingerprintSettings.isEnabled reads back.
        FingerprintSettings.getInstance().setEnabled(context, enabled);
    }
}
