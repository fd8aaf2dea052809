/*
 * Serves other processes only through ContentProvider.call, while query, getType, insert, delete
 * and update return null or 0. Each known method name gets a Bundle, which only getModel fills,
 * and an unknown name gets null. State comes from the process-wide Certificate and ActivityCounter
 * singletons, so callers in other processes read the same certification and move the same count
 * that ActivityTracker moves here.
 */
package com.seltatra.hider.vault.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The vault's state for the app's other processes, at "&lt;package&gt;.vault.provider":
 * getModel answers whether a PIN is set and the session unlocked; incStartActivity and
 * decStartActivity count their started activities with this process's.
 */
public class VaultProvider extends ContentProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("getModel".equals(method)) {
            Certificate certificate = Certificate.getInstance();
            result.putBoolean("KEY_CERTIFICATED", certificate.isCertified());
            // KEY_ISSETUP is true once a non-empty PIN is stored; getContext gives the provider's
            // own context for reading that preference.
            result.putBoolean("KEY_ISSETUP", certificate.isEnabled(getContext()));
        } else if ("incStartActivity".equals(method)) {
            ActivityCounter.getInstance().increment();
        } else if ("decStartActivity".equals(method)) {
            ActivityCounter.getInstance().decrement();
        } else {
            // Null rather than an empty Bundle lets a caller tell an unknown method from a counter
            // call.
            return null;
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
