/*
 * Builds a new AnalyticsManager from four providers of sets, asking each provider for its set at
 * build time. create stores the providers. get, buildInstance and createInstance each call every
 * provider's get once per build and construct a fresh manager, so repeated calls give distinct
 * instances.
 */
package com.seltatra.analytics.api;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AnalyticsManagerFactory implements Factory {
    /**
     * Providers are read at each build, not at construction, so the sets reflect their contents at
     * the time of the call.
     */
    private final Provider<Set<AnalyticsInitializer>> initializerProvider;
    private final Provider<Set<AppLifecycle>> lifecycleProvider;
    private final Provider<Set<EventBuilder.EventBuilderFactory>> loggerFactoryProvider;
    private final Provider<Set<ActivityTracker>> activityTrackerProvider;

    /**
     * Private; instances come from create.
     */
    private AnalyticsManagerFactory(Provider<Set<AnalyticsInitializer>> provider, Provider<Set<AppLifecycle>> provider2, Provider<Set<EventBuilder.EventBuilderFactory>> provider3, Provider<Set<ActivityTracker>> provider4) {
        this.initializerProvider = provider;
        this.lifecycleProvider = provider2;
        this.loggerFactoryProvider = provider3;
        this.activityTrackerProvider = provider4;
    }

    private AnalyticsManager buildInstance() {
        return new AnalyticsManager(this.initializerProvider.get(), this.lifecycleProvider.get(), this.loggerFactoryProvider.get(), this.activityTrackerProvider.get());
    }

    private static AnalyticsManager createInstance(Provider<Set<AnalyticsInitializer>> provider, Provider<Set<AppLifecycle>> provider2, Provider<Set<EventBuilder.EventBuilderFactory>> provider3, Provider<Set<ActivityTracker>> provider4) {
        return new AnalyticsManager(provider.get(), provider2.get(), provider3.get(), provider4.get());
    }

    public static AnalyticsManagerFactory create(Provider<Set<AnalyticsInitializer>> provider, Provider<Set<AppLifecycle>> provider2, Provider<Set<EventBuilder.EventBuilderFactory>> provider3, Provider<Set<ActivityTracker>> provider4) {
        return new AnalyticsManagerFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Takes ready sets instead of providers and passes them straight to the constructor.
     */
    private static AnalyticsManager newInstance(Set<AnalyticsInitializer> set, Set<AppLifecycle> set2, Set<EventBuilder.EventBuilderFactory> set3, Set<ActivityTracker> set4) {
        return new AnalyticsManager(set, set2, set3, set4);
    }

    /**
     * Returns Object because of the raw Factory type; callers cast the result to AnalyticsManager.
     */
    @Override
    public final Object get() {
        return new AnalyticsManager(this.initializerProvider.get(), this.lifecycleProvider.get(), this.loggerFactoryProvider.get(), this.activityTrackerProvider.get());
    }
}
