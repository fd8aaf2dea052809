/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2, not served): FetchConfiguration under the
 * obfuscated names the project calls: i.a is its Builder, a() turns logging on, b() builds.
 */
package com.tonyodev.fetch2;

import android.content.Context;

/** How a Fetch ({@link h}) is set up. */
public class i {
    final Context context;
    final boolean loggingEnabled;

    i(Context context, boolean loggingEnabled) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
    }

    /** Builder of the configuration. */
    public static class a {
        private final Context context;
        private boolean loggingEnabled;

        public a(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** enableLogging(true): the Fetch logs each download's steps. */
        public a a() {
            loggingEnabled = true;
            return this;
        }

        /** build. */
        public i b() {
            return new i(context, loggingEnabled);
        }
    }
}
