package com.seltatra.gaia.naked.compat.android.app;

import android.app.Service;
import android.os.IBinder;

import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * Hidden state of android.app.Service.
 */
public final class ServiceCompat2 {

    private ServiceCompat2() {
    }

    public static final class Util {

        private static final InitOnce<NakedObject<IBinder>> mToken =
                new InitOnce<>(() -> new NakedObject<>(Service.class, "mToken"));

        private Util() {
        }

        /** The token the activity manager gave the service when it was attached. */
        public static IBinder getToken(Service service) {
            return mToken.get().get(service);
        }
    }
}
