package com.seltatra.hider.vault.commons;

import android.app.Activity;

/**
 * Told when the vault is hidden from the given activity.
 */
public interface VaultService {

    void onHide(Activity activity);
}
