package com.seltatra.gaia.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;

/**
 * The provider through which the 64-bit app and its 32-bit helper run work (MirrorRunnable) in
 * each other: each app has it under its own authority.
 */
public class Gaia32bit64bitProvider extends ContentProvider {
    public static final String AUTHORITY_64 = GaiaConfig.HIDER_PACKAGE + ".gaia.bit64";
    public static final String AUTHORITY_32 = GaiaConfig.HIDER32_HELPER_PACKAGE + ".gaia.bit32";
    public static final Uri URI_64 = Uri.parse("content://" + AUTHORITY_64);
    public static final Uri URI_32 = Uri.parse("content://" + AUTHORITY_32);
    /** This app's own side. */
    public static final Uri LOCAL_URI = GaiaConfig.IS_HELPER_32 ? URI_32 : URI_64;
    /** The other app's side. */
    public static final Uri MIRROR_URI = GaiaConfig.IS_HELPER_32 ? URI_64 : URI_32;
    public static final String HOST_PACKAGE_NAME = GaiaConfig.HOST_PACKAGE;
    public static final String GUEST_PACKAGE_NAME = GaiaConfig.HELPER_PACKAGE;

    public static boolean isAuthority(String authority) {
        return AUTHORITY_64.equals(authority) || AUTHORITY_32.equals(authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Runs the MirrorRunnable in the extras and hands it back with its results.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MirrorRunnable.METHOD_RUN.equals(method) || extras == null) {
            return null;
        }
        extras.setClassLoader(getClass().getClassLoader());
        MirrorRunnable runnable = extras.getParcelable(MirrorRunnable.KEY_RUNNABLE);
        if (runnable == null) {
            return null;
        }
        runnable.runHere();
        Bundle ret = new Bundle();
        ret.putParcelable(MirrorRunnable.KEY_RUNNABLE, runnable);
        return ret;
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
