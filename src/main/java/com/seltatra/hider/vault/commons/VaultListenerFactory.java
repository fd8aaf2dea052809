/*
 * Dagger factory supplying the VaultGuard listener. get and each proxy method build a new
 * VaultModule.NoOpActivityListener, which ignores every guard call. Raw use of Factory makes get
 * return Object, so callers must cast to VaultGuard.
 */
package com.seltatra.hider.vault.commons;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VaultListenerFactory implements Factory {
    /**
     * The factory holds no state, so one shared instance serves every caller.
     */
    private static final VaultListenerFactory INSTANCE = new VaultListenerFactory();

    private static VaultListenerFactory create() {
        return INSTANCE;
    }

    private static VaultGuard proxyProvideTertiaryListener() {
        return Preconditions.checkNotNull(new VaultModule.NoOpActivityListener((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static VaultGuard proxyProvidePrimaryListener() {
        return Preconditions.checkNotNull(new VaultModule.NoOpActivityListener((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static VaultGuard proxyProvideSecondaryListener() {
        return Preconditions.checkNotNull(new VaultModule.NoOpActivityListener((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call creates a separate no-op listener, and the byte argument only selects the
     * package-private constructor.
     */
    @Override
    public final Object get() {
        return (VaultGuard) Preconditions.checkNotNull(new VaultModule.NoOpActivityListener((byte) 0), "Cannot return null from a non-@Nullable @Provides method");
    }
}
