/*
 * Dagger module that binds each of four analytics interfaces to a concrete implementation. Each
 * binding is marked @Singleton, so a component scoped with that annotation builds the object once
 * and hands the same instance to every injection point.
 */
package com.seltatra.analytics.di;

import com.seltatra.analytics.api.ActivityTracker;
import com.seltatra.analytics.api.AnalyticsInitializer;
import com.seltatra.analytics.api.AppLifecycle;
import com.seltatra.analytics.api.EventBuilder;
import com.seltatra.analytics.api.empty.DefaultEventTracker;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public final class AnalyticsModule {

    private static final String TAG = "FirebaseAnalyticsApi";

    @Singleton
    @Provides
    static AnalyticsInitializer provideSessionApi() {
        return new AnalyticsInitializerImpl();
    }

    /**
     * AppLifecycle is bound to DefaultEventTracker from the api.empty package, not to one of the
     * Firebase classes in this package.
     */
    @Singleton
    @Provides
    static AppLifecycle provideEventTracker() {
        return new DefaultEventTracker();
    }

    @Singleton
    @Provides
    static EventBuilder.EventBuilderFactory provideLoggerFactory() {
        return new FirebaseEventBuilderFactory();
    }

    @Singleton
    @Provides
    static ActivityTracker providePageTimer() {
        return new FirebasePageTimer();
    }
}
