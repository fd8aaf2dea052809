package com.seltatra.fusionadsdk.internal.strategy.api;

/**
 * The rules a strategy applies.
 */
public final class Policy {

    private Policy() {
    }

    /**
     * How often a place may show: unit picks the rule and amount is its threshold.
     */
    public static final class Interval {

        /**
         * 0 per day, 1 elapsed time, 2 every n-th showing, 3 total cap.
         */
        public final int unit;

        /**
         * The threshold of the rule.
         */
        public final long amount;

        public Interval(int unit, long amount) {
            this.unit = unit;
            this.amount = amount;
        }
    }
}
