package com.seltatra.gaia.client.hooks.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class whose nested {@link InvocationHook} classes a {@link ProxyBase} installs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyAnnotation {
    Class<?> value();
}
