/*
 * Creates one logger per member factory for the same context and tag and bundles them into a
 * composite logger.
 */
package com.seltatra.analytics.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

final class CompositeEventLoggerFactory implements EventBuilder.EventBuilderFactory {
    private Set<EventBuilder.EventBuilderFactory> loggerFactories;

    public CompositeEventLoggerFactory(Set<EventBuilder.EventBuilderFactory> loggerFactories) {
        this.loggerFactories = loggerFactories;
    }

    @Override
    public final EventBuilder createLogger(Context context, String tag) {
        // A HashSet drops loggers that compare equal and gives no fixed order for later calls.
        // Each createLogger call builds a new set.
        Set<EventBuilder> loggers = new HashSet<>();
        for (EventBuilder.EventBuilderFactory loggerFactory : this.loggerFactories) {
            loggers.add(loggerFactory.createLogger(context, tag));
        }
        return new CompositeEventLogger(loggers);
    }
}
