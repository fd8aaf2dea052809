package com.seltatra.hider.vault.commons;

import android.content.Context;

/**
 * Events of the vault that a listener set in VaultConfig hears: the vault's start, and the vault
 * being shown (attach) or left (detach).
 */
public interface VaultCallbacks {

    void onInit();

    void onAttach(Context context);

    void onDetach(Context context);
}
