/*
 * Wraps one private SharedPreferences file, named preferences_hider, with static typed getters and
 * setters. init must be called first, because getPrefs dereferences the stored context.
 */
package com.seltatra.hider.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class PreferenceHelper {
  
  private static final String TAG = Logger.getTag(PreferenceHelper.class);
  private static final String PREFS_NAME = "preferences_hider";

  private static Context appContext;

  public static void init(Context context) {
    // The application context is kept instead of the one passed in, so this static field holds no
    // shorter-lived component.
    appContext = context.getApplicationContext();
  }

  public static boolean getBoolean2(String prefKey) {
    return getPrefs().getBoolean(prefKey, false);
  }

  public static void putBoolean2(String key, boolean value) {
    // commit writes synchronously and blocks until the value is stored, unlike putInt2, which uses
    // apply.
    getPrefs().edit().putBoolean(key, value).commit();
  }

  public static int getInt2(String prefKey, int def) {
    return getPrefs().getInt(prefKey, def);
  }

  public static void putInt2(String key, int value) {
    getPrefs().edit().putInt(key, value).apply();
  }

  public static long getLong2(String prefKey) {
    return getPrefs().getLong(prefKey, 0L);
  }

  public static void putLong2(String key, long value) {
    getPrefs().edit().putLong(key, value).commit();
  }

  public static String getString2(String prefKey, @Nullable String def) {
    return getPrefs().getString(prefKey, def);
  }

  public static void putString(String prefKey, @Nullable String value) {
    // debug logging is compiled out
    Logger.noOp();
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString(prefKey, value);
    editor.apply();
    // apply queues the change, and commit then writes it synchronously before returning.
    editor.commit();
  }

  public static SharedPreferences getPrefs() {
    // Mode 0 is Context.MODE_PRIVATE.
    return appContext.getSharedPreferences(PREFS_NAME, 0);
  }
}
