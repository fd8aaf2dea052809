package com.seltatra.commons.utils;

import android.content.Context;

/**
 * Binds one preference to the application context, so it can be read and written without one.
 */
public final class PreferenceFactory {

    private PreferenceFactory() {
    }

    public static <T> ValueSupplier<T> create(Context context, StorageSpec spec, String key, T defaultValue, Class<T> valueClass) {
        final Context appContext = context.getApplicationContext();
        final AdapterFactory<T> adapter = AdapterFactory.create(spec, key, defaultValue, valueClass);
        return new ValueSupplier<T>() {
            @Override
            public T get() {
                return adapter.read(appContext);
            }

            @Override
            public void set(T value) {
                adapter.write(appContext, value);
            }
        };
    }
}
