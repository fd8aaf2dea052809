package com.seltatra.gaia.server;

import android.os.IInterface;

/**
 * Binder helpers shared by the supervisor and its clients.
 */
public final class BinderUtils {

    private BinderUtils() {
    }

    /**
     * Whether the interface's binder is still alive; null counts as dead.
     */
    public static boolean isAlive(IInterface iface) {
        return iface != null && iface.asBinder() != null && iface.asBinder().isBinderAlive();
    }
}
