/*
 * Holds three providers and, on each get, calls all three again and passes their values to a new
 * VaultManager, so every get builds a separate instance.
 */
package com.seltatra.hider.vault.commons;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory of VaultManager from the UI map, the UI ids and the PIN guard.
 */
public final class VaultManagerFactory implements Factory<VaultManager> {

    private final Provider<Map<String, VaultUi>> uis;
    private final Provider<String[]> ids;
    private final Provider<VaultGuard> guard;

    private VaultManagerFactory(Provider<Map<String, VaultUi>> uis, Provider<String[]> ids,
                                Provider<VaultGuard> guard) {
        this.uis = uis;
        this.ids = ids;
        this.guard = guard;
    }

    /**
     * The constructor is private, so this is the only way to build the factory.
     */
    public static VaultManagerFactory create(Provider<Map<String, VaultUi>> uis, Provider<String[]> ids,
                                             Provider<VaultGuard> guard) {
        return new VaultManagerFactory(uis, ids, guard);
    }

    @Override
    public VaultManager get() {
        // The argument order matches VaultManager's constructor: the UI map, then the ids that
        // pick and order UIs from it, then the guard.
        return new VaultManager(uis.get(), ids.get(), guard.get());
    }
}
