package com.seltatra.gaia.client.core;

import com.seltatra.gaia.client.hooks.base.HookSet;

/**
 * Installs the engine's hooks in a guest process, and holds the activity manager's hooks once
 * they are active.
 */
public final class GuestHookManager {
    private static final GuestHookManager INSTANCE = new GuestHookManager();

    private volatile HookSet<?> activeHook;

    public static GuestHookManager get() {
        return INSTANCE;
    }

    /**
     * The activity manager's hooks, null before they are installed.
     */
    public HookSet<?> getActiveHook() {
        return activeHook;
    }
}
