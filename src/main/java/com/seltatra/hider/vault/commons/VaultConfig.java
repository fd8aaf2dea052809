/*
 * Holds one vault's Application, enabled flag, name and listener, plus lifecycle flags. Started,
 * destroyed and suspended each have only a mark method that sets them to true. Nothing here clears
 * them, so they record what has happened rather than toggling.
 */
package com.seltatra.hider.vault.commons;

import android.app.Application;

public final class VaultConfig {
    private Application application;
    /**
     * Stays null until setListener is called, so getListener can return null.
     */
    private VaultCallbacks listener;
    private boolean destroyed;
    private boolean suspended;
    private boolean started;
    private boolean vaultEnabled;
    private String name;
    /**
     * Can change only through the private setHidden, so callers outside the class only read it.
     */
    private boolean hidden = false;

    public VaultConfig(Application application, boolean vaultEnabled, String name) {
        this.application = application;
        this.vaultEnabled = vaultEnabled;
        this.name = name;
    }

    public final void setListener(VaultCallbacks listener) {
        this.listener = listener;
    }

    public final Application getApplication() {
        return application;
    }

    public final boolean isVaultEnabled() {
        return vaultEnabled;
    }

    public final String getName() {
        return name;
    }

    public final VaultCallbacks getListener() {
        return listener;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void markStarted() {
        this.started = true;
    }

    public final void markDestroyed() {
        this.destroyed = true;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    public final void markSuspended() {
        suspended = true;
    }

    public final boolean isSuspended() {
        return suspended;
    }

    public final boolean isHidden() {
        return hidden;
    }

    private void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
