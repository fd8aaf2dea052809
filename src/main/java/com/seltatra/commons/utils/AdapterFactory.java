/*
 * Binds one key in the SharedPreferences that a StorageSpec opens. read picks the typed getter
 * from valueClass, and write picks the putter from the value's runtime type and saves with apply.
 * Instances are made only through create.
 */
package com.seltatra.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference of a StorageSpec, read and written as a Boolean, Integer, Long, Float or String.
 * A missing preference reads as the default value; writing null removes it.
 */
public final class AdapterFactory<T> implements ValueAccessor<T, Context> {

    private final StorageSpec spec;
    private final String key;
    private final T defaultValue;
    private final Class<T> valueClass;

    private AdapterFactory(StorageSpec spec, String key, T defaultValue, Class<T> valueClass) {
        this.spec = spec;
        this.key = key;
        this.defaultValue = defaultValue;
        this.valueClass = valueClass;
    }

    public static <T> AdapterFactory<T> create(StorageSpec spec, String key, T defaultValue, Class<T> valueClass) {
        return new AdapterFactory<>(spec, key, defaultValue, valueClass);
    }

    @Override
    public T read(Context context) {
        SharedPreferences preferences = spec.open(context);
        // Checking contains first separates a missing key from a stored value equal to a getter's
        // fallback. An absent key returns defaultValue, which may be true, while a stored false
        // still reads false.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (valueClass == Boolean.class) {
            value = preferences.getBoolean(key, false);
        } else if (valueClass == Integer.class) {
            value = preferences.getInt(key, 0);
        } else if (valueClass == Long.class) {
            value = preferences.getLong(key, 0L);
        } else if (valueClass == Float.class) {
            value = preferences.getFloat(key, 0f);
        } else {
            // Any other class is read as a String, so valueClass.cast throws ClassCastException
            // when T is not String.
            value = preferences.getString(key, null);
        }
        return valueClass.cast(value);
    }

    @Override
    public void write(Context context, T value) {
        SharedPreferences.Editor editor = spec.open(context).edit();
        // Removing the key makes the next read return defaultValue again.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
