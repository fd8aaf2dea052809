package com.seltatra.commons.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.seltatra.commons.utils.TagUtils;

/**
 * Calls a method of a ContentProvider, possibly in another process or app, by its authority.
 */
public final class RemoteMethodInvoker {

    private static final String TAG = TagUtils.makeTag(RemoteMethodInvoker.class.getSimpleName());

    private RemoteMethodInvoker() {
    }

    /**
     * Returns the provider's answer to method, or null when the provider is missing or the call
     * fails.
     */
    public static Bundle call(Context context, String authority, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(Uri.parse("content://" + authority), method, arg, extras);
        } catch (Exception e) {
            Log.w(TAG, "call " + method + " on " + authority + " failed", e);
            return null;
        }
    }
}
