package com.seltatra.gaia.server.notification;

import android.content.Context;
import android.os.Binder;

/**
 * The supervisor's "notification" service, made for the supervisor's context. No guest calls into it yet.
 */
public final class GNotificationManagerService extends Binder {
    private static GNotificationManagerService instance;

    private final Context context;

    private GNotificationManagerService(Context context) {
        this.context = context;
    }

    public static void systemReady(Context context) {
        instance = new GNotificationManagerService(context);
    }

    public static GNotificationManagerService get() {
        return instance;
    }
}
