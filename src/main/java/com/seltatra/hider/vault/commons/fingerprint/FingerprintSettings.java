/*
 * Process-wide singleton that reads and writes one boolean preference in the vault's preference
 * file. It reads false until something sets it.
 */
package com.seltatra.hider.vault.commons.fingerprint;

import android.content.Context;

import com.seltatra.commons.observable.PreferenceWrapper;
import com.seltatra.hider.vault.commons.VaultPreferences;

/**
 * Whether the user lets a fingerprint unlock the vault instead of the PIN.
 */
public final class FingerprintSettings {

    private static final FingerprintSettings INSTANCE = new FingerprintSettings();

    /**
     * Stored under KEY_FINGERPRINT_ENABLED in the same file as the PIN, with false as the value
     * read when nothing is stored.
     */
    private final PreferenceWrapper<Boolean> enabled =
            new PreferenceWrapper<>(VaultPreferences.preferences.get(null), "KEY_FINGERPRINT_ENABLED", false, Boolean.class);

    public static FingerprintSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        return enabled.get(context);
    }

    public void setEnabled(Context context, boolean value) {
        enabled.set(context, value);
    }
}
