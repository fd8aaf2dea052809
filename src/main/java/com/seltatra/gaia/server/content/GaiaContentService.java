package com.seltatra.gaia.server.content;

import android.content.Context;
import android.os.Binder;

/**
 * The supervisor's "content" service, made for the supervisor's context. No guest calls into it yet.
 */
public final class GaiaContentService extends Binder {
    private static GaiaContentService instance;

    private final Context context;

    private GaiaContentService(Context context) {
        this.context = context;
    }

    public static void systemReady(Context context) {
        instance = new GaiaContentService(context);
    }

    public static GaiaContentService get() {
        return instance;
    }
}
