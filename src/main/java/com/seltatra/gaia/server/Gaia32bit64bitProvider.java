package com.seltatra.gaia.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.seltatra.gaia.BuildConfig;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;

/**
 * The provider through which the two apps of the 32/64-bit pair (the 64-bit main app and the
 * 32-bit helper) run work in each other's process: call(MirrorRunnable.METHOD_RUN) runs the
 * MirrorRunnable in the extras here. Each app of the pair declares it under its package plus
 * AUTHORITY_SUFFIX.
 */
public class Gaia32bit64bitProvider extends ContentProvider {

    public static final String AUTHORITY_SUFFIX = ".gaia.bit32bit64";
    /** The provider of the 64-bit app of the pair. */
    public static final Uri URI_64 = Uri.parse("content://" + BuildConfig.HIDER64_PACKAGE + AUTHORITY_SUFFIX);
    /** The provider of the 32-bit app of the pair. */
    public static final Uri URI_32 = Uri.parse("content://" + BuildConfig.HIDER_PACKAGE + AUTHORITY_SUFFIX);
    /** The provider of the helper app, whose storage is the mirror storage. */
    public static final Uri MIRROR_URI = GaiaConfig.IS_HELPER_32 ? URI_32 : URI_64;
    /** The app that hosts the engine, and the one that runs guests of the other word size. */
    public static final String HOST_PACKAGE_NAME = GaiaConfig.HOST_PACKAGE;
    public static final String GUEST_PACKAGE_NAME = GaiaConfig.HELPER_PACKAGE;

    public static boolean isAuthority(String authority) {
        return URI_64.getAuthority().equals(authority) || URI_32.getAuthority().equals(authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (MirrorRunnable.METHOD_RUN.equals(method)) {
            return MirrorRunnable.dispatch(extras);
        }
        return null;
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
