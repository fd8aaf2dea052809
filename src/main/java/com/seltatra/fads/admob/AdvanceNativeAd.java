/*
 * Loads one unified native ad through the Google Mobile Ads AdLoader and later inflates a native
 * ad layout into a caller's container. loadAd stores the ad in a shared field from the load
 * callback and forwards lifecycle events to the listener in AdConfig. show reads that field, so it
 * has to follow the listener's onAdLoaded. The full-screen subclass reuses both protected fields
 * with its own layout.
 */
package com.seltatra.fads.admob;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.seltatra.res.R;
import com.seltatra.fusionadsdkbase.AdConfig;
import com.seltatra.fusionadsdkbase.FusionAd;

public class AdvanceNativeAd implements FusionAd {

    /**
     * Set only by the load callback, so it stays null until a load succeeds; a later successful
     * load replaces it.
     */
    protected UnifiedNativeAd nativeAd;

    /**
     * Kept as a field so subclasses can rebuild it from the container's context in their own show.
     */
    protected LayoutInflater inflater;

    private static final String TAG = "765-" + AdvanceNativeAd.class.getSimpleName();

    @Override
    public final void loadAd(final Context context, final AdConfig config) {

        AdLoader.Builder builder = new AdLoader.Builder(context, config.adUnitId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Stored before the listener is notified, so a show call made from onAdLoaded
                // already finds the ad.
                AdvanceNativeAd.this.nativeAd = nativeAd;
                config.listener.onAdLoaded(AdvanceNativeAd.this);
            }
        });

        // Reports failures, impressions, clicks, and open, close and leave events. Its onAdLoaded
        // only logs, because successful loads reach the listener through the unified-native
        // callback above.
        AdListener adListener = new AdListener() {

            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                config.listener.onAdFailed(errorCode);
            }

            @Override
            public final void onAdImpression() {
                Log.d(TAG, "onAdImpression:");
                super.onAdImpression();
                config.listener.onAdImpression();
            }

            @Override
            public final void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication:");
                config.listener.onAdLeftApplication();
            }

            @Override
            public final void onAdLoaded() {
                Log.d(TAG, "onAdLoaded:");
                super.onAdLoaded();
            }

            @Override
            public final void onAdClosed() {
                Log.d(TAG, "onAdClosed:");
                super.onAdClosed();
                config.listener.onAdClosed();
            }

            @Override
            public final void onAdOpened() {
                Log.d(TAG, "onAdOpened:");
                super.onAdOpened();
                config.listener.onAdOpened();
            }

            @Override
            public final void onAdClicked() {
                Log.d(TAG, "onAdClicked:");
                super.onAdClicked();
                config.listener.onAdClicked();
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();

        AdRequest.Builder adRequstBuilder = new AdRequest.Builder();

        // Marks every id from TestDeviceIds as a test device before the request is built.
        adRequstBuilder = TestDeviceIds.addTestDevices(adRequstBuilder);
        adLoader.loadAd(adRequstBuilder.build());
    }

    @Override
    public void show(ViewGroup viewGroup) {
        this.inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated with no parent; the view is attached to viewGroup only after it has been filled
        // in.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(
                R.layout.native_ad_view, null);
        populateAdView(adView);
        viewGroup.addView(adView);
    }

    /**
     * Binds the headline, icon, call to action, body and media views to the stored ad. Any
     * exception, such as a missing view or a null nativeAd when show runs before a load, is logged
     * and swallowed, and show still adds the view.
     */
    private void populateAdView(UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.native_ad_media);
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);

            TextView textView = adView.findViewById(R.id.native_ad_headline);
            textView.setText(nativeAd.getHeadline());

            ImageView imageView = adView.findViewById(R.id.native_ad_icon);
            NativeAd.Image icon = nativeAd.getIcon();
            // The icon is optional: if the ad has none, or the layout has no icon view, the image
            // is left unset.
            if (null != icon && null != imageView) {
                imageView.setImageDrawable(icon.getDrawable());
            }

            TextView callToTxt = adView.findViewById(R.id.native_ad_call_to_action);
            callToTxt.setText(nativeAd.getCallToAction());

            TextView bodyTxt = (TextView) adView
                    .findViewById(R.id.native_ad_body);
            bodyTxt.setText(nativeAd.getBody());

            adView.setHeadlineView(textView);
            adView.setIconView(imageView);
            adView.setCallToActionView(callToTxt);
            adView.setBodyView(bodyTxt);
            adView.setMediaView(mediaView);
            // Comes last, after every asset view has been registered on adView.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            Log.e(TAG, "interstitial ads error ", e);
        }
    }
}
