package com.seltatra.hider.vault.commons;

/**
 * The vault's protection settings, as VaultEntryProvider.getSettings hands them out.
 */
public interface VaultSettings {
}
