/*
 * Contract for a vault implementation: setup, config attachment, per-activity updates and checks,
 * hiding, support and status queries, refresh, and creation of the entry UI and navigator. Three
 * shared string constants come with it.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.content.Context;

public interface VaultEntryProvider {
    /**
     * Category string shared by implementations, alongside the order and UI id keys below.
     */
    String VAULT_ENTRY_CATEGORY = "com.seltatra.hider.vault.CATEGORY_VAULT_ENTRY";
    String VAULT_ENTRY_ORDER = "vault_entry_order";
    String VAULT_UI_ID = "vault_ui_id";

    void init();

    /**
     * foreground tells the implementation whether the activity is coming forward or going away.
     */
    void updateForActivity(Activity activity, boolean foreground);

    void setup(Context context);

    void attachConfig(VaultConfig config);

    boolean shouldShowVault(Activity activity);

    VaultSettings getSettings();

    void hideVault(Activity activity);

    boolean isVaultSupported(Context context);

    VaultStatus getVaultStatus();

    void refreshVault(Context context);

    VaultUi createEntry(Context context);

    VaultUiManager getNavigator();
}
