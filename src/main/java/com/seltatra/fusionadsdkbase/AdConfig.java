package com.seltatra.fusionadsdkbase;

import com.seltatra.fusionadsdkbase.listener.AdListener;

/**
 * What a platform ad loads (its unit id) and whom it reports to.
 */
public class AdConfig {

    /**
     * The platform's id of the ad unit to load.
     */
    public final String adUnitId;

    /**
     * Told of every event of the ad.
     */
    public final AdListener listener;

    public AdConfig(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }
}
