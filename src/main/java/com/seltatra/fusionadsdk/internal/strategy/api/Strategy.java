package com.seltatra.fusionadsdk.internal.strategy.api;

import android.content.Context;

/**
 * Decides whether an ad place shows an ad now.
 */
public interface Strategy {

    /**
     * @param count ads shown so far at the place
     * @return true to show an ad
     */
    boolean shouldShow(Context context, long count);
}
