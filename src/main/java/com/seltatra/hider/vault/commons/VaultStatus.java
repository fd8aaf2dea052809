package com.seltatra.hider.vault.commons;

/**
 * The vault's entries as loaded from the manifest, as VaultEntryProvider.getVaultStatus hands
 * them out.
 */
public interface VaultStatus {
}
