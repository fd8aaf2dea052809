/*
 * ObservableStore for preference values that are read and written with a Context, using an
 * accessor produced by AdapterFactory. The public constructors differ in how a missing value is
 * filled. One passes a fixed default to AdapterFactory. The other goes through ValueAdapter, which
 * reads with a null default and, when the stored value is null, asks a ValueReader for a fallback.
 */
package com.seltatra.commons.observable;

import android.content.Context;
import android.support.annotation.NonNull;

import com.seltatra.commons.utils.AdapterFactory;
import com.seltatra.commons.utils.StorageSpec;
import com.seltatra.commons.utils.ValueAccessor;
import com.seltatra.commons.utils.ValueReader;

public final class PreferenceWrapper<T> extends ObservableStore<T, Context> {

    private PreferenceWrapper(ValueAccessor<T, Context> accessor) {
        super(accessor);
    }

    public PreferenceWrapper(StorageSpec spec, String key, T defaultValue, Class<T> valueClass) {
        this(AdapterFactory.create(spec, key, defaultValue, valueClass));
    }

    private PreferenceWrapper(String name, String key, T defaultValue, Class<T> valueClass) {
        this(new StorageSpec(name), key, defaultValue, valueClass);
    }

    public PreferenceWrapper(StorageSpec spec, String preferenceKey, ValueReader<T, Context> emptyValue, Class<T> valueClass) {
        this(new ValueAdapter<T>(spec, preferenceKey, emptyValue, valueClass));
    }

    public static final class ValueAdapter<T> implements ValueAccessor<T, Context> {

        private ValueAccessor<T, Context> store;
        private ValueReader<T, Context> emptyValue;

        public ValueAdapter(StorageSpec spec, String preferenceKey,
                            @NonNull ValueReader<T, Context> emptyValue, Class<T> valueClass) {
            // The factory receives null as its default, so that read below gets null for a missing
            // preference and can consult emptyValue.
            this.store = AdapterFactory.create(spec, preferenceKey, null, valueClass);
            this.emptyValue = emptyValue;
        }


        @Override
        public final T read(Context input) {
            T value = this.store.read(input);
            // The fallback is computed on every such read and never written back, so the
            // preference stays unset until write is called.
            if (value == null) {
                value = this.emptyValue.read(input);
            }
            return value;
        }

        @Override
        public final void write(Context input, T value) {
            // Writes go straight to the underlying accessor; emptyValue plays no part in them.
            this.store.write(input, value);
        }
    }
}
