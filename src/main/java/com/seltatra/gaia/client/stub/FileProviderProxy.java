package com.seltatra.gaia.client.stub;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.utils.GaiaLog;

import java.io.File;

/**
 * Turns a URI a guest hands to an outside app into one that app can open: a guest's file is
 * served by the host's {@link FileProviderHost}.
 */
public final class FileProviderProxy {
    private static final String TAG = TagUtils.makeTag(FileProviderProxy.class.getSimpleName());

    private FileProviderProxy() {
    }

    /**
     * The host's URI of the same file; the URI itself when the host already serves it; null
     * when it cannot be reached from outside.
     */
    public static Uri getRealLocationUri(Uri uri) {
        Context context = GaiaCore.get().getContext();
        String authority = FileProviderHost.getAuthority(context);
        if (authority.equals(uri.getAuthority())) {
            return uri;
        }
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, authority, new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            GaiaLog.error(TAG, "not served: " + uri, e);
            return null;
        }
    }
}
