/*
 * Passes the context and saved state to every initializer in the held set, in iteration order.
 */
package com.seltatra.analytics.api;

import android.content.Context;
import android.os.Bundle;

import java.util.Set;

final class CompositeInitializer implements AnalyticsInitializer {
    private Set<AnalyticsInitializer> initializers;

    public CompositeInitializer(Set<AnalyticsInitializer> initializers) {
        this.initializers = initializers;
    }

    @Override
    public final void initialize(Context context, Bundle savedInstanceState) {
        // An exception from one initializer ends the loop, so the rest are skipped.
        for (AnalyticsInitializer initializer : this.initializers) {
            initializer.initialize(context, savedInstanceState);
        }
    }
}
