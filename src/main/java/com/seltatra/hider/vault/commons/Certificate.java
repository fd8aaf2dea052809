package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.seltatra.commons.observable.PreferenceWrapper;

/**
 * The vault's PIN and whether this session has been unlocked with it. The vault is enabled once a
 * PIN is stored; certification lasts until something releases it.
 */
public final class Certificate implements VaultSettings {

    private static final Certificate INSTANCE = new Certificate();

    private final PreferenceWrapper<String> pin =
            new PreferenceWrapper<>(VaultPreferences.preferences.get(null), "KEY_VAULT_PIN", "", String.class);

    private volatile boolean certified;

    public static Certificate getInstance() {
        return INSTANCE;
    }

    public boolean isCertified() {
        return certified;
    }

    public void release() {
        certified = false;
    }

    public void setCertified(Activity activity, boolean certified) {
        this.certified = certified;
    }

    /**
     * True once a PIN is stored.
     */
    public boolean isEnabled(Context context) {
        return !TextUtils.isEmpty(pin.get(context));
    }

    /**
     * Stores the PIN; an empty one turns protection off.
     */
    public void setPin(Context context, String value) {
        pin.set(context, value);
    }

    /**
     * True when a PIN is stored and input is that PIN.
     */
    public boolean matches(Context context, String input) {
        return isEnabled(context) && pin.get(context).equals(input);
    }
}
