/*
 * FileProvider subclass whose authority is the app's package name followed by
 * ".file.bridge.provider", obtained through a CacheDirResolver. For example, package "com.example"
 * gives "com.example.file.bridge.provider".
 */
package com.seltatra.hider.download;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.seltatra.commons.utils.CacheDirResolver;

public class FileBridgeProvider extends FileProvider {
    private static final String AUTHORITY_SUFFIX = ".file.bridge.provider";
    private static final CacheDirResolver<String, Context> authorityCache = new CacheDirResolver<String, Context>(
            context -> buildAuthority(context));

    private static String buildAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * FileProvider lookups resolve only if this value matches the authority declared for the
     * provider.
     */
    public static String getAuthority(Context context) {
        return authorityCache.get(context);
    }
}
