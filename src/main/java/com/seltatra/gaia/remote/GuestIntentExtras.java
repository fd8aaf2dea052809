package com.seltatra.gaia.remote;

import android.content.Intent;

import com.seltatra.gaia.GaiaConfig;

/**
 * The guest intent that a host (shell) intent carries to a stub or proxy: its uuid, the intent
 * itself, whether it is meant for the foreground, and the guest user.
 */
public class GuestIntentExtras {

    public final String uuid;
    public final Intent intent;
    public final boolean isForeground;
    public final int vuserId;

    public GuestIntentExtras(String uuid, Intent intent, boolean isForeground, int vuserId) {
        this.uuid = uuid;
        this.intent = intent;
        this.isForeground = isForeground;
        this.vuserId = vuserId;
    }

    /**
     * Puts the guest intent and its data into the shell intent's extras.
     */
    public final void writeTo(Intent shellIntent) {
        shellIntent.putExtra(GaiaConfig.ExtraKeys.INTENT_UUID, uuid);
        shellIntent.putExtra(GaiaConfig.ExtraKeys.GUEST_INTENT, intent);
        shellIntent.putExtra(GaiaConfig.ExtraKeys.IS_FOREGROUND_INTENT, isForeground);
        shellIntent.putExtra(GaiaConfig.ExtraKeys.VUSER_ID, vuserId);
    }
}
