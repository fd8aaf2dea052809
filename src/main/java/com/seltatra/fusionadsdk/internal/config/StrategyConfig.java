package com.seltatra.fusionadsdk.internal.config;

/**
 * Names a strategy and its interval: intervalScale is the rule (0 per day, 1 elapsed time,
 * 2 every n-th showing, 3 total cap) and interval its amount.
 */
public class StrategyConfig {

    /**
     * Strategy name as bound in StrategyFactory.
     */
    public String name;

    /**
     * The interval's unit.
     */
    public int intervalScale;

    /**
     * The interval's amount in that unit.
     */
    public long interval;
}
