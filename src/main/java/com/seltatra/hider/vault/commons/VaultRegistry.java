/*
 * Process-wide static slots for the vault listener and service. Both start null.
 */
package com.seltatra.hider.vault.commons;

public final class VaultRegistry {
   public static VaultCallbacks listener;
   public static VaultService vaultService;
}
