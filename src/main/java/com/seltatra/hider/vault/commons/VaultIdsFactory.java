/*
 * Dagger factory supplying the vault UI id list. get and each proxy method return an array holding
 * only "vault_ui_id_none", after Preconditions.checkNotNull. It matches the map key VaultModule
 * uses for its default entry.
 */
package com.seltatra.hider.vault.commons;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VaultIdsFactory implements Factory<String[]> {
   /**
    * The factory holds no state, so one shared instance serves every caller.
    */
   private static final VaultIdsFactory INSTANCE = new VaultIdsFactory();

   private static VaultIdsFactory create() {
      return INSTANCE;
   }

   private static String[] proxyProvideTertiaryIds() {
      return (String[])Preconditions.checkNotNull(new String[]{"vault_ui_id_none"}, "Cannot return null from a non-@Nullable @Provides method");
   }

   private static String[] proxyProvidePrimaryIds() {
      return (String[])Preconditions.checkNotNull(new String[]{"vault_ui_id_none"}, "Cannot return null from a non-@Nullable @Provides method");
   }

   private static String[] proxyProvideSecondaryIds() {
      return (String[])Preconditions.checkNotNull(new String[]{"vault_ui_id_none"}, "Cannot return null from a non-@Nullable @Provides method");
   }

   /**
    * A new array is built on each call, so a caller that changes its copy does not affect the
    * arrays later calls return.
    */
   @Override
   public final String[] get() {
      return (String[])Preconditions.checkNotNull(new String[]{"vault_ui_id_none"}, "Cannot return null from a non-@Nullable @Provides method");
   }
}
