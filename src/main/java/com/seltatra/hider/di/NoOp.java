/*
 * Holds one private method with an empty body, so it has no effect.
 */
package com.seltatra.hider.di;

public final class NoOp {

    private static void doNothing() {

    }
}
