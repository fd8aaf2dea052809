/*
 * Supplies a new default lifecycle listener on each get call through a shared, stateless factory
 * instance. The private static provide methods construct and null-check the listener in the same
 * way.
 */
package com.seltatra.analytics.facebook;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.seltatra.analytics.api.AppLifecycle;
import com.seltatra.analytics.api.empty.DefaultEventTracker;

public final class FacebookLifecycleFactory implements Factory {
    /**
     * Static and final, so every getInstance call returns this one factory.
     */
    private static final FacebookLifecycleFactory INSTANCE = new FacebookLifecycleFactory();

    public static FacebookLifecycleFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        // The cast only narrows the type; the Object return type comes from the raw Factory
        // interface.
        return (AppLifecycle) Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AppLifecycle providePrimaryLifecycle() {
        return Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AppLifecycle provideSecondaryLifecycle() {
        return Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AppLifecycle provideTertiaryLifecycle() {
        return Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
