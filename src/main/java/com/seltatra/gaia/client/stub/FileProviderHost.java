/*
 * Supplies the content-URI authority for this FileProvider subclass and turns files into content
 * URIs under it. The authority is built from the running package's name through a resolver held in
 * a static field. fileToUri fetches that authority, logs it with the file path, and hands both to
 * FileProvider.getUriForFile.
 */
package com.seltatra.gaia.client.stub;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;

import java.io.File;

/**
 * usage: <br/>
 * 
 * <pre>
 * String authority = FileProviderHost.getAuthority(context);
 * uri = FileProvider.getUriForFile(context, authority, file);
 * </pre>
 */
public class FileProviderHost extends FileProvider {

    private static final String logTag = GaiaConfig.getTagFor(FileProviderHost.class);

    /**
     * Appended to the package name, so package com.example.app gives the authority
     * com.example.app.host.fileprovider.
     */
    private static final String authoritySuffix = ".host.fileprovider";
    public static final String authority = "com.app.calculator.vault.hider.host.fileprovider";
    /**
     * Created once when the class loads, with buildAuthority as its lookup function; getAuthority
     * reads through it.
     */
    private static final CacheDirResolver<String, Context> authorityCache = new CacheDirResolver<>(context -> buildAuthority(context));

    private static String buildAuthority(Context context) {
        return context.getPackageName() + authoritySuffix;
    }

    public static String getAuthority(Context context) {
        return authorityCache.get(context);
    }

    /**
     * The authority used here comes from getAuthority, not from the fixed authority constant
     * above.
     */
    private static Uri fileToUri(@NonNull Context context, @NonNull File file) {
        final String authority = getAuthority(context);
        GaiaLog.f(logTag, "getUriForFile(auth=%s): %s", authority, file.getAbsolutePath());
        return FileProvider.getUriForFile(context, authority, file);
    }

}
