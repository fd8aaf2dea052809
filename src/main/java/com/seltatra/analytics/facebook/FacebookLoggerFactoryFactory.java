/*
 * Shared factory that produces a new Facebook event logger factory on each get call; that object
 * later creates Facebook-backed event builders. The private static provide methods build and
 * null-check the same kind of object.
 */
package com.seltatra.analytics.facebook;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.seltatra.analytics.api.EventBuilder;

public final class FacebookLoggerFactoryFactory implements Factory {
    /**
     * Created once at class load; the factory keeps no state between calls.
     */
    private static final FacebookLoggerFactoryFactory INSTANCE = new FacebookLoggerFactoryFactory();

    public static FacebookLoggerFactoryFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        // No SDK work happens here. The Facebook SDK is started only when the produced factory
        // creates a logger and finds the SDK not yet initialized.
        return (EventBuilder.EventBuilderFactory) Preconditions.checkNotNull(new FacebookEventLoggerFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static EventBuilder.EventBuilderFactory providePrimaryLoggerFactory() {
        return Preconditions.checkNotNull(new FacebookEventLoggerFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static EventBuilder.EventBuilderFactory provideSecondaryLoggerFactory() {
        return Preconditions.checkNotNull(new FacebookEventLoggerFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static EventBuilder.EventBuilderFactory provideTertiaryLoggerFactory() {
        return Preconditions.checkNotNull(new FacebookEventLoggerFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
