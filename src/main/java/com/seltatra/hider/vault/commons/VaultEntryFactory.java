/*
 * Dagger factory that supplies VaultUi objects. get and each proxy method build a new
 * VaultModule.VaultEntryImpl and pass it through Preconditions.checkNotNull. Because Factory is
 * used raw, get is declared to return Object and callers must cast.
 */
package com.seltatra.hider.vault.commons;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VaultEntryFactory implements Factory {
    /**
     * The factory holds no state, so one shared instance serves every caller.
     */
    private static final VaultEntryFactory INSTANCE = new VaultEntryFactory();

    private static VaultEntryFactory create() {
        return INSTANCE;
    }

    private static VaultUi proxyProvideTertiaryEntry() {
        // The byte argument selects VaultEntryImpl's package-private constructor, which delegates
        // to the private one. The value passed is ignored.
        return Preconditions.checkNotNull(new VaultModule.VaultEntryImpl((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static VaultUi proxyProvidePrimaryEntry() {
        return Preconditions.checkNotNull(new VaultModule.VaultEntryImpl((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static VaultUi proxyProvideSecondaryEntry() {
        return Preconditions.checkNotNull(new VaultModule.VaultEntryImpl((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call returns a new VaultEntryImpl. Nothing in this factory caches it.
     */
    @Override
    public final Object get() {
        return (VaultUi) Preconditions.checkNotNull(new VaultModule.VaultEntryImpl((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }
}
