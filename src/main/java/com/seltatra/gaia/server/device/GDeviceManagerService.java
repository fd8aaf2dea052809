package com.seltatra.gaia.server.device;

import android.os.Binder;

/**
 * The supervisor's "device" service: the binder guests reach it by. No guest calls into it yet.
 */
public final class GDeviceManagerService extends Binder {
    private static GDeviceManagerService instance;

    public static synchronized GDeviceManagerService get() {
        if (instance == null) {
            instance = new GDeviceManagerService();
        }
        return instance;
    }
}
