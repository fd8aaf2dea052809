package com.seltatra.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for an APK file.
 */
public final class ApkUtils {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private ApkUtils() {
    }

    /**
     * Shares apkFile through the FileProvider with the given authority and starts the installer
     * on it.
     */
    public static void install(Context context, String authority, File apkFile) {
        Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
