package com.seltatra.fusionadsdkbase.listener;

import com.seltatra.fusionadsdkbase.FusionAd;

/**
 * Told of the events of an ad. Every method does nothing here; override the ones needed. After
 * onAdClosed or onAdFailed no ad is showing, so the caller goes on.
 */
public class AdListener {

    /**
     * The ad loaded and can be shown.
     */
    public void onAdLoaded(FusionAd ad) {
    }

    /**
     * No ad is shown; error is the platform's error code or one of the ad manager's.
     */
    public void onAdFailed(int error) {
    }

    /**
     * The ad was seen.
     */
    public void onAdImpression() {
    }

    /**
     * The user left the app through the ad.
     */
    public void onAdLeftApplication() {
    }

    /**
     * The shown ad was closed.
     */
    public void onAdClosed() {
    }

    /**
     * The ad opened over the app.
     */
    public void onAdOpened() {
    }

    /**
     * The ad was clicked.
     */
    public void onAdClicked() {
    }
}
