/*
 * Singleton that receives injected sets of initializers, lifecycle listeners, logger factories and
 * screen trackers and wraps each set in a composite. Callers then hold one object per role, and
 * that object fans each call out to every member. The getters return those composites, whose
 * constructors keep the given set by reference.
 */
package com.seltatra.analytics.api;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class AnalyticsManager {
    private AnalyticsInitializer initializer;
    private AppLifecycle lifecycle;
    private EventBuilder.EventBuilderFactory loggerFactory;
    private ActivityTracker activityTracker;

    @Inject
    public AnalyticsManager(Set<AnalyticsInitializer> initializer,
                            Set<AppLifecycle> appLifecycle,
                            Set<EventBuilder.EventBuilderFactory> factory,
                            Set<ActivityTracker> tracker) {
        // An empty set yields a composite whose calls do nothing.
        this.initializer = new CompositeInitializer(initializer);
        this.lifecycle = new CompositeLifecycle(appLifecycle);
        this.loggerFactory = new CompositeEventLoggerFactory(factory);
        this.activityTracker = new CompositeActivityTracker(tracker);
    }

    public final AnalyticsInitializer getInitializer() {
        return this.initializer;
    }

    public final AppLifecycle getLifecycle() {
        return this.lifecycle;
    }

    public final EventBuilder.EventBuilderFactory getLoggerFactory() {
        return this.loggerFactory;
    }

    public final ActivityTracker getActivityTracker() {
        return this.activityTracker;
    }
}
