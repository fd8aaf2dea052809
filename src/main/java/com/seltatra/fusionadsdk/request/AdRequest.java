package com.seltatra.fusionadsdk.request;

import android.content.Context;

/**
 * Names the ad place an ad is asked for.
 */
public class AdRequest {

    private String placement;

    /**
     * @param context the asking app's context
     */
    public AdRequest(Context context) {
    }

    /**
     * The ad place, as listed in the ad places.
     */
    public AdRequest setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * @return this request
     */
    public AdRequest build() {
        return this;
    }

    /**
     * @return the ad place
     */
    public String getPlacement() {
        return placement;
    }
}
