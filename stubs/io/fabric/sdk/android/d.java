/*
 * Stand-in for Fabric (not served), under the obfuscated names the project calls: d is Fabric,
 * d.a(d) starts it, d.a is its builder (a(kits...) adds kits, b() builds). It starts no service;
 * it keeps the started instance with its context and kits.
 */
package io.fabric.sdk.android;

import android.content.Context;

/** Fabric: the kits started for the app. */
public class d {
    private static d started;

    private final Context context;
    private final Object[] kits;

    d(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts Fabric with the built instance and returns it. */
    public static synchronized d a(d fabric) {
        started = fabric;
        return fabric;
    }

    /** Builder of the Fabric instance. */
    public static class a {
        private final Context context;
        private Object[] kits = new Object[0];

        public a(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Sets the kits to start. */
        public a a(Object... kits) {
            this.kits = kits;
            return this;
        }

        /** An option of the original builder that the calls do not name; it changes nothing here. */
        public a a() {
            return this;
        }

        /** Builds the instance. */
        public d b() {
            return new d(context, kits);
        }
    }
}
