/*
 * Stand-in for Google Mobile Ads (old API, not served; an ad service is not rebuilt): only the
 * members this project calls. It loads no ad and reports the failure to its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full screen ad: every load fails with no fill, so there is never one to show. */
public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(adListener);
    }

    /** Nothing was loaded, so nothing is shown. */
    public void show() {
    }
}
