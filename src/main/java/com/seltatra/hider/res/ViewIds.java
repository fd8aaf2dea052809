/*
 * Exposes the ids of the number pad's ten digit keys and its decimal-point key under camel-case
 * names. Each field holds the same int as its counterpart in the vault commons R class.
 */
package com.seltatra.hider.res;

import com.seltatra.hider.vault.commons.R;

/**
 * View ids of the calculator's number pad.
 */
public final class ViewIds {

    public static final int digit0 = R.id.digit_0;
    public static final int digit1 = R.id.digit_1;
    public static final int digit2 = R.id.digit_2;
    public static final int digit3 = R.id.digit_3;
    public static final int digit4 = R.id.digit_4;
    public static final int digit5 = R.id.digit_5;
    public static final int digit6 = R.id.digit_6;
    public static final int digit7 = R.id.digit_7;
    public static final int digit8 = R.id.digit_8;
    public static final int digit9 = R.id.digit_9;
    public static final int dot = R.id.dot;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds these
     * ids.
     */
    private ViewIds() {
    }
}
