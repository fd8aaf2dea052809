/*
 * Gives outside apps a content URI they can open for a URI that a guest handed out. toProxyUri
 * packs the guest's user id and the whole guest URI into two path segments under AUTHORITY.
 * openFile unpacks them and either opens a file: URI in this process, or acquires the guest's
 * provider for that user and calls its openFile by reflection, matching whichever overload the
 * platform's provider interface has. getType guesses a MIME type from the guest URI's file
 * extension, and the other operations are not served.
 */
package com.seltatra.gaia.server;

import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.webkit.MimeTypeMap;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.content.ContentProviderNativeCAG;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.server.am.GuestActivityManagerService;
import com.seltatra.gaia.server.pm.GaiaPackageManagerService;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;

/**
 * Lets an outside app (a camera writing a capture, a viewer reading a file) open a URI that a
 * guest handed out: the system doesn't know the guest's providers, so the URI goes out as
 * content://HOST.guest.provider.proxy/VUSERID/ENCODED-GUEST-URI and this provider opens it through
 * the guest's own provider (a file: URI directly).
 */
public class GaiaGuestContentProviderProxy extends ContentProvider {
    private static final String TAG = GaiaConfig.getTagFor(GaiaGuestContentProviderProxy.class);

    public static final String AUTHORITY = GaiaConfig.HIDER_PACKAGE + ".guest.provider.proxy";

    /**
     * The URI an outside app can open for the guest's URI; null for null.
     */
    public static Uri toProxyUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(String.valueOf(GaiaUserHandle.myUserId())).appendPath(uri.toString()).build();
    }

    private static Uri guestUri(Uri proxyUri) {
        // getPathSegments decodes each segment, so segment 1 gives back the guest URI exactly as
        // toProxyUri encoded it. A URI with fewer than two segments throws
        // IndexOutOfBoundsException.
        return Uri.parse(proxyUri.getPathSegments().get(1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Uri guest = guestUri(uri);
        if ("file".equals(guest.getScheme())) {
            // A file: guest URI is opened with this app's own file access, and parseMode turns
            // mode strings such as "r" or "rw" into open flags.
            return ParcelFileDescriptor.open(new File(guest.getPath()), ParcelFileDescriptor.parseMode(mode));
        }
        // A non-numeric user segment throws NumberFormatException.
        int vuserId = Integer.parseInt(uri.getPathSegments().get(0));
        ProviderInfo info = GaiaPackageManagerService.get().resolveContentProvider(guest.getAuthority(), 0, vuserId);
        // the caller is the outside app, no guest process: this, the app's own provider, acquires it
        IBinder binder = info == null ? null
                : GuestActivityManagerService.get().acquireGuestProvider(vuserId, info);
        if (binder == null) {
            throw new FileNotFoundException("no guest provider for " + guest);
        }
        Object provider = ContentProviderNativeCAG.G.asInterface().call(binder);
        // Tries every openFile overload in the order getMethods returns them. The first that
        // returns without throwing wins, even if it returns null.
        for (Method m : provider.getClass().getMethods()) {
            if (!m.getName().equals("openFile")) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean modeSet = false;
            boolean uriSet = false;
            boolean pkgSet = false;
            // Arguments are filled by type: a String before the Uri is the calling package, the
            // first String after it is the mode, and any other parameter type stays null.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Uri.class) {
                    args[i] = guest;
                    uriSet = true;
                } else if (types[i] == String.class && uriSet && !modeSet) {
                    args[i] = mode;
                    modeSet = true;
                } else if (types[i] == String.class && !uriSet && !pkgSet) {
                    args[i] = getContext().getPackageName();
                    pkgSet = true;
                } else if (types[i] == AttributionSource.class) {
                    args[i] = new AttributionSource.Builder(Process.myUid())
                            .setPackageName(getContext().getPackageName()).build();
                }
            }
            try {
                return (ParcelFileDescriptor) m.invoke(provider, args);
            } catch (Exception e) {
                // A failing overload is only logged, so the loop goes on to try the next one.
                GaiaLog.error(TAG, "openFile " + guest, e);
            }
        }
        throw new FileNotFoundException(guest.toString());
    }

    @Override
    public String getType(Uri uri) {
        // The extension comes from the guest URI, so .../photo.jpg gives "jpg" and the platform's
        // MIME map gives image/jpeg; an unknown extension yields null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(guestUri(uri).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
