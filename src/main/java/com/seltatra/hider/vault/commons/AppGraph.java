package com.seltatra.hider.vault.commons;

/**
 * Process-wide holder of the vault config that BaseVault.attachConfig was given.
 */
public final class AppGraph {

    private static final AppGraph INSTANCE = new AppGraph();

    private volatile VaultConfig config;

    public static AppGraph getInstance() {
        return INSTANCE;
    }

    public VaultConfig getConfig() {
        return config;
    }

    public void setConfig(VaultConfig config) {
        this.config = config;
    }
}
