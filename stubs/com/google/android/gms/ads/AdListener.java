/*
 * Stand-in for Google Mobile Ads (old API, not served; an ad service is not rebuilt): only the
 * members this project calls. It loads no ad and reports the failure to its listener.
 */
package com.google.android.gms.ads;

/** Told of an ad's events; every method does nothing here. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
