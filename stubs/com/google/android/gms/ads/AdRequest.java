/*
 * Stand-in for Google Mobile Ads (old API, not served; an ad service is not rebuilt): only the
 * members this project calls. It loads no ad and reports the failure to its listener.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** An ad request; its test devices are not used, since no ad is loaded. */
public final class AdRequest {

    /** The error every load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Reports on the main thread, as the service does, that no ad was loaded. */
    static void reportNoFill(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Builds a request. */
    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
