/*
 * Dagger Factory that supplies EventBuilder.EventBuilderFactory as a FirebaseEventBuilderFactory.
 * create() always returns the shared stateless INSTANCE, and get() constructs a new builder
 * factory on every call.
 */
package com.seltatra.analytics.di;

import com.seltatra.analytics.api.EventBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactoryFactory implements Factory {
    private static final LoggerFactoryFactory INSTANCE = new LoggerFactoryFactory();

    public static LoggerFactoryFactory create() {
        return INSTANCE;
    }

    private static EventBuilder.EventBuilderFactory provideLoggerFactory() {
        return Preconditions.checkNotNull(new FirebaseEventBuilderFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() {
        // The null check cannot fail, because the value comes directly from a constructor. get()
        // returns Object, so callers must cast the result to EventBuilder.EventBuilderFactory
        // before calling createLogger.
        return (EventBuilder.EventBuilderFactory) Preconditions.checkNotNull(new FirebaseEventBuilderFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static EventBuilder.EventBuilderFactory provideInstance() {
        return Preconditions.checkNotNull(new FirebaseEventBuilderFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static EventBuilder.EventBuilderFactory proxyProvideLoggerFactory() {
        return Preconditions.checkNotNull(new FirebaseEventBuilderFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
