/*
 * Shows an already loaded native ad using the full-screen fake interstitial layout and its own
 * view ids. Loading, the stored nativeAd and the listener events are all inherited from
 * AdvanceNativeAd; only show and the binding step differ.
 */
package com.seltatra.fads.admob;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.seltatra.res.R;

public class NativeFakeIntersitialAd extends AdvanceNativeAd {

    private static final String TAG = "765-" + NativeFakeIntersitialAd.class.getSimpleName();

    @Override
    public final void show(ViewGroup viewGroup) {
        this.inflater = LayoutInflater.from(viewGroup.getContext());
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(
                R.layout.native_fake_interstitial_ad_view, null);
        // Calls this class's private populateAdView. The parent's version is private too, so
        // neither overrides the other, and each show binds its own layout ids.
        populateAdView(adView);
        viewGroup.addView(adView);
    }

    /**
     * Mirrors the parent's binding with fake_interstitial ids. A null nativeAd or a missing view
     * throws, the exception is logged under this class's tag, and the view is still attached.
     */
    private void populateAdView(UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.fake_interstitial_media);
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);

            TextView textView = adView.findViewById(R.id.fake_interstitial_headline);
            textView.setText(nativeAd.getHeadline());

            ImageView imageView = adView.findViewById(R.id.fake_interstitial_icon);
            NativeAd.Image icon = nativeAd.getIcon();
            // The icon is optional; it is set only when both the ad's icon and the icon view
            // exist.
            if (null != icon && null != imageView) {
                imageView.setImageDrawable(icon.getDrawable());
            }

            TextView callToTxt = adView.findViewById(R.id.fake_interstitial_call_to_action);
            callToTxt.setText(nativeAd.getCallToAction());

            TextView bodyTxt = (TextView) adView
                    .findViewById(R.id.fake_interstitial_body);
            bodyTxt.setText(nativeAd.getBody());

            adView.setHeadlineView(textView);
            adView.setIconView(imageView);
            adView.setCallToActionView(callToTxt);
            adView.setBodyView(bodyTxt);
            adView.setMediaView(mediaView);
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            Log.e(TAG, "NativeFakeIntersitialAd ads error ", e);
        }
    }
}
