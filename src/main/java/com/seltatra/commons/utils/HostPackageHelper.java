/*
 * Resolves a package name by calling Context.getOpPackageName through reflection.
 * getHostPackageName goes through hostPackageCache, which is built with fetchHostPackageName as
 * its loader. fetchHostPackageName never returns null: a reflection failure is logged, and it or a
 * null result is thrown as IllegalStateException.
 */
package com.seltatra.commons.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Find out the host app package name of a Vault app.
 */
public class HostPackageHelper {
    private static final String TAG = TagUtils.makeTag(HostPackageHelper.class.getSimpleName());
    private static CacheDirResolver<String, Context> hostPackageCache;
    static {
        hostPackageCache = new CacheDirResolver<>(input -> fetchHostPackageName(input));
    }
    private static String fetchHostPackageName(Context context)
    {
        String hostPkg = null;
        try {
            // getOpPackageName is not public API, so both the lookup and the invoke can throw; any
            // Throwable is caught below.
            Method method = Context.class.getDeclaredMethod("getOpPackageName");
            hostPkg = (String) method.invoke(context);
        }
        catch (Throwable e) {
            Log.e(TAG, "can not get host pkg name;", e);
            throw new IllegalStateException(e);
        }
        if (hostPkg == null) {
            throw new IllegalStateException("get host pkg null in vault");
        }
        return hostPkg;
    }
    private static String getHostPackageName(Context context)
    {
        return hostPackageCache.get(context);
    }

}
