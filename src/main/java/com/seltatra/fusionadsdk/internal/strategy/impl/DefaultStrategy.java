package com.seltatra.fusionadsdk.internal.strategy.impl;

import android.content.Context;

import com.seltatra.fusionadsdk.internal.strategy.api.Strategy;

/**
 * Used when a place names no known strategy: every request shows an ad.
 */
public class DefaultStrategy implements Strategy {

    @Override
    public final boolean shouldShow(Context context, long count) {
        return true;
    }
}
