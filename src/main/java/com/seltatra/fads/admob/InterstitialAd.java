/*
 * Loads a Google Mobile Ads interstitial and shows it full screen on request. loadAd builds the ad
 * in a local variable and copies it to the field only when onAdLoaded fires, so show does nothing
 * until a load succeeds. Open, close, click, impression, load and failure events go to the
 * AdConfig listener.
 */
package com.seltatra.fads.admob;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.seltatra.fusionadsdkbase.AdConfig;
import com.seltatra.fusionadsdkbase.FusionAd;

public class InterstitialAd implements FusionAd {

    private static final String TAG = "765-" + InterstitialAd.class.getSimpleName();
    /**
     * Null until the first successful load; a failed load leaves any earlier ad in place.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private Context context;

    @Override
    public final void show(ViewGroup viewGroup) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public final void loadAd(final Context context, final AdConfig config) {

        // Local ad object; the field is not touched until this load succeeds.
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(config.adUnitId);

        interstitialAd.setAdListener(new AdListener() {

            // The error code is logged and passed unchanged to the listener.
            public final void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "InterstitialAd load onError=" + errorCode);
                config.listener.onAdFailed(errorCode);
            }

            @Override
            public final void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public final void onAdLoaded() {
                Log.d(TAG, "InterstitialAd loaded");
                // Publishes the loaded ad before notifying, so show called from the listener
                // displays it.
                InterstitialAd.this.interstitialAd = interstitialAd;
                config.listener.onAdLoaded(InterstitialAd.this);
            }

            @Override
            public final void onAdOpened() {
                config.listener.onAdOpened();
                Log.d(TAG, "ad was opend");
            }

            @Override
            public final void onAdClosed() {
                config.listener.onAdClosed();
                Log.d(TAG, "ad was closed");
            }

            @Override
            public final void onAdClicked() {
                config.listener.onAdClicked();
                Log.d(TAG, "ad was clicked");
            }

            @Override
            public final void onAdImpression() {
                super.onAdImpression();
                config.listener.onAdImpression();
                Log.d(TAG, "onAdImpression");
            }
        });

        // Adds each id from TestDeviceIds as a test device, with the same effect as
        // TestDeviceIds.addTestDevices.
        AdRequest.Builder builder = new AdRequest.Builder();
        String[] deviceIds = TestDeviceIds.TEST_DEVICE_IDS;
        for (String deviceId : deviceIds) {
            builder.addTestDevice(deviceId);
        }
        interstitialAd.loadAd(builder.build());
    }
}
