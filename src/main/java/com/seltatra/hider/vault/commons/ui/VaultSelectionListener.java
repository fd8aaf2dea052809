/*
 * Callback contract for reporting which vault entry was chosen.
 */
package com.seltatra.hider.vault.commons.ui;

import com.seltatra.hider.vault.commons.VaultEntryInfo;

public interface VaultSelectionListener {

    void onSelected(VaultEntryInfo info);
}
