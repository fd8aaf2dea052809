/*
 * Wraps one named private SharedPreferences file: each call opens it again from the given context,
 * and the int helpers read a key, falling back to the default, or store one.
 */
package com.seltatra.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Names one private SharedPreferences file.
 */
public final class StorageSpec {

    private final String name;

    public StorageSpec(String name) {
        this.name = name;
    }

    SharedPreferences open(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return open(context).getInt(key, defaultValue);
    }

    public void putInt(Context context, String key, int value) {
        // apply returns at once and writes to disk in the background, reporting no failure; a read
        // made just after already sees the new value.
        open(context).edit().putInt(key, value).apply();
    }
}
