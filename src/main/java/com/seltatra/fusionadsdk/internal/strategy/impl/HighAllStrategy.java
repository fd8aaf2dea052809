package com.seltatra.fusionadsdk.internal.strategy.impl;

import com.seltatra.fusionadsdk.internal.config.StrategyConfig;

/**
 * Limits showing by the same interval rules as {@link BaseStrategy}.
 */
public class HighAllStrategy extends BaseStrategy {

    public HighAllStrategy(String passport, StrategyConfig config) {
        super(passport, config);
    }
}
