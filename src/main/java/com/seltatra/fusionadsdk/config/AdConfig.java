package com.seltatra.fusionadsdk.config;

import android.content.Context;

import com.seltatra.fusionadsdk.AdManager;
import com.seltatra.fusionadsdk.FusionAdsSdk;
import com.seltatra.fusionadsdk.request.AdRequest;
import com.seltatra.fusionadsdkbase.listener.AdListener;

/**
 * Shows an ad without waiting for it: built once, then shown for a request.
 */
public class AdConfig {

    private boolean tracking;

    private String placement;

    /**
     * Whether showing is sent to the sdk's tracker.
     */
    public AdConfig enableTracking(boolean enable) {
        this.tracking = enable;
        return this;
    }

    /**
     * The page's name in the tracked events.
     */
    public AdConfig setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * @return this config, ready to show
     */
    public AdConfig build() {
        return this;
    }

    /**
     * Shows the ad of the request's ad place, if its strategy lets it show now.
     */
    public void show(Context context, AdRequest request) {
        if (tracking) {
            FusionAdsSdk.getTracker().track(context, "ad_show")
                    .put("placement", placement)
                    .put("ad_place", request.getPlacement())
                    .send();
        }
        AdManager.init();
        AdManager.showAd(request.getPlacement(), context, new AdListener());
    }
}
