/*
 * Builds the path of a temporary download file inside the app's external cache directory, which
 * comes from a CacheDirResolver backed by getExternalCacheDir. The name gets a ".gamedata" suffix,
 * so "a.apk" becomes <cache>/GAMEBOX_TEMP/a.apk.gamedata.
 */
package com.seltatra.hider.download;

import android.content.Context;

import com.seltatra.commons.utils.CacheDirResolver;

import java.io.File;

public final class DownloadPaths {
    private static final String TEMP_DIR_NAME = "GAMEBOX_TEMP";
    private static CacheDirResolver<File, Context> cacheDirCache = new CacheDirResolver<File, Context>(
            context -> getExternalCacheDir(context));

    private static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    private static String buildTempFilePath(Context context, String fileName) {
        File extCacheDir = cacheDirCache.get(context);
        return extCacheDir.getPath() + File.separator + TEMP_DIR_NAME + File.separator + toGamedataName(fileName);
    }

    private static String toGamedataName(String realName) {
        return realName + ".gamedata";
    }
}
