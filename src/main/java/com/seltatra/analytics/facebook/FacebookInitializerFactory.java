/*
 * Singleton factory that returns a new Facebook initializer on each get call, passed through a
 * null check. Its private static provide methods build the same initializer the same way.
 */
package com.seltatra.analytics.facebook;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.seltatra.analytics.api.AnalyticsInitializer;

public final class FacebookInitializerFactory implements Factory {
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static final FacebookInitializerFactory INSTANCE = new FacebookInitializerFactory();

    public static FacebookInitializerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        // Each call returns a new instance, because get keeps no cache.
        return (AnalyticsInitializer) Preconditions.checkNotNull(new FacebookInitializer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AnalyticsInitializer providePrimaryInitializer() {
        return Preconditions.checkNotNull(new FacebookInitializer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AnalyticsInitializer provideSecondaryInitializer() {
        return Preconditions.checkNotNull(new FacebookInitializer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AnalyticsInitializer provideTertiaryInitializer() {
        return Preconditions.checkNotNull(new FacebookInitializer(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
