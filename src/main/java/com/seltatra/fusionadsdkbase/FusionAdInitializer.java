package com.seltatra.fusionadsdkbase;

/**
 * Starts and stops one ad platform. Its class carries the platform's
 * {@link com.seltatra.fusionadsdkbase.annotation.AdPlatform}.
 */
public interface FusionAdInitializer {

    /**
     * Called before the platform's first ad is loaded.
     */
    void init();

    /**
     * Called when the ads are released.
     */
    void release();
}
