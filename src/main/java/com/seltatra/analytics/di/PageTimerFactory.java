/*
 * Dagger Factory that supplies ActivityTracker as a FirebasePageTimer. create() returns a shared
 * stateless INSTANCE, but get() builds a new timer each time. Each timer keeps its own map of
 * start times, so a stop is matched only if it reaches the same timer object that recorded the
 * start.
 */
package com.seltatra.analytics.di;

import com.seltatra.analytics.api.ActivityTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PageTimerFactory implements Factory {
    private static final PageTimerFactory INSTANCE = new PageTimerFactory();

    public static PageTimerFactory create() {
        return INSTANCE;
    }

    private static ActivityTracker providePageTimer() {
        return Preconditions.checkNotNull(new FirebasePageTimer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() {
        // A constructor result is never null, so checkNotNull never throws here.
        return (ActivityTracker) Preconditions.checkNotNull(new FirebasePageTimer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static ActivityTracker provideInstance() {
        return Preconditions.checkNotNull(new FirebasePageTimer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static ActivityTracker proxyProvidePageTimer() {
        return Preconditions.checkNotNull(new FirebasePageTimer(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
