package com.seltatra.fusionadsdk.internal.strategy.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the strategies a factory creates, each under its name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StrategyRegistry {

    /**
     * Name to class bindings.
     */
    StrategyBinding[] bindings();
}
