package com.seltatra.fusionadsdk.internal.config;

/**
 * One ad place as read from the ad place list: which ad it shows and when.
 */
public class AdPlaceConfig {

    /**
     * The place's name, used by callers and as the key of its showing history.
     */
    public String sitesName;

    /**
     * Platform name, as in the platform's AdPlatform annotation.
     */
    public String platform;

    /**
     * Kind of ad: interstitial, native or native_interstitial.
     */
    public String type;

    /**
     * The platform's ad unit id.
     */
    public String adUnitId;

    /**
     * When the place may show an ad; none means always.
     */
    public StrategyConfig strategy;
}
