/*
 * Stores two integers in the supervisor's private SharedPreferences and serves them through the
 * SettingServiceInterface binder. systemReady must run before get, which otherwise returns null.
 */
package com.seltatra.gaia.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltatra.gaia.client.core.GaiaCore;

/**
 * Keeps the engine's settings in the supervisor, stored in its preferences so they outlive a
 * restart.
 */
public final class GSettingManagerService extends SettingServiceInterface.Stub {
    private static final String PREFS = "gaia_settings";
    private static final String KEY_VALUE = "notify_method";
    private static final String KEY_FLAGS = "setting_flags";

    private static GSettingManagerService instance;

    private final SharedPreferences prefs;

    private GSettingManagerService(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void systemReady() {
        instance = new GSettingManagerService(GaiaCore.get().getContext());
    }

    public static GSettingManagerService get() {
        return instance;
    }

    @Override
    public void setSettingValue(int value) {
        // apply writes to disk asynchronously, but a following getSettingValue in this process
        // already sees the new value.
        prefs.edit().putInt(KEY_VALUE, value).apply();
    }

    @Override
    public int getSettingValue() {
        // Returns 0 until a value has been stored; getSettingFlags uses the same default.
        return prefs.getInt(KEY_VALUE, 0);
    }

    @Override
    public void applySetting(int flags) {
        prefs.edit().putInt(KEY_FLAGS, flags).apply();
    }

    @Override
    public int getSettingFlags() {
        return prefs.getInt(KEY_FLAGS, 0);
    }
}
