/*
 * Dagger Factory that supplies AnalyticsInitializer as an AnalyticsInitializerImpl. create()
 * always returns the same stateless factory object, while get() constructs a new initializer on
 * every call. A single shared initializer can only come from scoping applied by whoever wraps this
 * factory.
 */
package com.seltatra.analytics.di;

import com.seltatra.analytics.api.AnalyticsInitializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionApiFactory implements Factory {
    private static final SessionApiFactory INSTANCE = new SessionApiFactory();

    public static SessionApiFactory create() {
        return INSTANCE;
    }

    private static AnalyticsInitializer provideSessionApi() {
        return Preconditions.checkNotNull(new AnalyticsInitializerImpl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() {
        // Callers cast the returned Object to AnalyticsInitializer. The null check cannot trigger
        // on a freshly constructed object.
        return (AnalyticsInitializer) Preconditions.checkNotNull(new AnalyticsInitializerImpl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AnalyticsInitializer provideInstance() {
        return Preconditions.checkNotNull(new AnalyticsInitializerImpl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AnalyticsInitializer proxyProvideSessionApi() {
        return Preconditions.checkNotNull(new AnalyticsInitializerImpl(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
