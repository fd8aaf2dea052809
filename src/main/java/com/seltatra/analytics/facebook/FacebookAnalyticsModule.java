/*
 * Dagger module that contributes one Facebook-backed member to each of the four sets the analytics
 * manager injects: a no-op screen tracker, a Facebook initializer, a default lifecycle listener
 * and a Facebook logger factory.
 */
package com.seltatra.analytics.facebook;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import com.seltatra.analytics.api.ActivityTracker;
import com.seltatra.analytics.api.AnalyticsInitializer;
import com.seltatra.analytics.api.AppLifecycle;
import com.seltatra.analytics.api.EventBuilder;
import com.seltatra.analytics.api.empty.DefaultEventTracker;
import com.seltatra.analytics.api.empty.NoOpActivityTracker;

import javax.inject.Singleton;

@Module
public final class FacebookAnalyticsModule {
    private static final String TAG = "FacebookAnalyticsApi";

    /**
     * IntoSet adds the result to the injected set instead of binding the type alone, and Singleton
     * keeps one instance per component.
     */
    @IntoSet
    @Provides
    @Singleton
    private static ActivityTracker provideActivityTracker() {
        return new NoOpActivityTracker();
    }

    @IntoSet
    @Provides
    @Singleton
    private static AnalyticsInitializer provideInitializer() {
        return new FacebookInitializer();
    }

    @IntoSet
    @Provides
    @Singleton
    private static AppLifecycle provideLifecycle() {
        return new DefaultEventTracker();
    }

    @IntoSet
    @Provides
    @Singleton
    private static EventBuilder.EventBuilderFactory provideLoggerFactory() {
        return new FacebookEventLoggerFactory();
    }
}
