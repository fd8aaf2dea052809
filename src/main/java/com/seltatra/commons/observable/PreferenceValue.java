/*
 * Resolves, for a given Context, an ObservableRef wrapped around a preference that
 * PreferenceFactory builds from a storage spec, key, default value and class. The base
 * CacheDirResolver receives the lambda that does the building.
 */
package com.seltatra.commons.observable;

import android.content.Context;

import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.commons.utils.PreferenceFactory;
import com.seltatra.commons.utils.StorageSpec;

public final class PreferenceValue<T> extends CacheDirResolver<ObservableRef<T>, Context> {
    public PreferenceValue(final StorageSpec spec, final String key, final T defaultValue, final Class<T> valueClass) {
        super(context -> loadStore(spec, key, defaultValue, valueClass, context));
    }

    private static ObservableRef loadStore(StorageSpec spec, String key, Object defaultValue, Class valueClass, Context context) {
        // The captured spec, key, default and class are reused for every context the resolver
        // passes in; raw types here drop T, and the constructor's typed parameters keep the types
        // consistent.
        return new ObservableRef(PreferenceFactory.create(context, spec, key, defaultValue, valueClass));
    }
}
