package com.seltatra.fusionadsdk.internal.strategy.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Binds a strategy name of the ad place list to its class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface StrategyBinding {

    /**
     * The name used in StrategyConfig.name.
     */
    String name();

    /**
     * The Strategy class.
     */
    Class<?> strategyClass();
}
