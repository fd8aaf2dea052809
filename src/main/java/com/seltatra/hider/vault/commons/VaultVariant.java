package com.seltatra.hider.vault.commons;

import android.content.Context;

import java.util.List;

/**
 * The disguises the app can show on the home screen, and which one is in use.
 */
public interface VaultVariant {

    List<VaultEntryInfo> getVaultEntries(Context context);

    VaultEntryInfo getCurrentEntry(Context context);

    /**
     * Makes entry the disguise in use from now on.
     */
    void setCurrentEntry(Context context, VaultEntryInfo entry);
}
