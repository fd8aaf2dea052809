/*
 * Relays foreground and background transitions to each lifecycle listener in the held set, passing
 * the same context to all.
 */
package com.seltatra.analytics.api;

import android.content.Context;

import java.util.Set;

public final class CompositeLifecycle implements AppLifecycle {
    private Set<AppLifecycle> lifecycles;

    public CompositeLifecycle(Set<AppLifecycle> lifecycles) {
        this.lifecycles = lifecycles;
    }

    @Override
    public final void onForeground(Context context) {
        // With an empty set the call does nothing. The set is iterated live, not copied.
        for (AppLifecycle lifecycle : this.lifecycles) {
            lifecycle.onForeground(context);
        }
    }

    @Override
    public final void onBackground(Context context) {
        for (AppLifecycle lifecycle : this.lifecycles) {
            lifecycle.onBackground(context);
        }
    }
}
