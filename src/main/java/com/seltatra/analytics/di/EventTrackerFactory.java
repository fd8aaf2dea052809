/*
 * Dagger Factory that supplies AppLifecycle as a DefaultEventTracker. create() always hands out
 * the one stateless INSTANCE, while get() builds a new tracker on every call. Any reuse of a
 * single tracker therefore depends on scoping applied by whoever holds this factory.
 */
package com.seltatra.analytics.di;

import com.seltatra.analytics.api.AppLifecycle;
import com.seltatra.analytics.api.empty.DefaultEventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventTrackerFactory implements Factory {
    private static final EventTrackerFactory INSTANCE = new EventTrackerFactory();

    public static EventTrackerFactory create() {
        return INSTANCE;
    }

    private static AppLifecycle provideEventTracker() {
        return Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() {
        // checkNotNull throws NullPointerException with this message only for a null value, and a
        // constructor result is never null, so this check cannot fail. Callers receive a raw
        // Object and must cast it to AppLifecycle.
        return (AppLifecycle) Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AppLifecycle provideInstance() {
        return Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AppLifecycle proxyProvideEventTracker() {
        return Preconditions.checkNotNull(new DefaultEventTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
