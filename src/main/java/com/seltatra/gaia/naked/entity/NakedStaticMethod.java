package com.seltatra.gaia.naked.entity;

/**
 * A static method of a framework class, private ones included, called without a receiver.
 */
public class NakedStaticMethod<T> {

    private final NakedMethod<T> method;

    public NakedStaticMethod(Class<?> owner, String name) {
        method = new NakedMethod<>(owner, name);
    }

    public NakedStaticMethod(Class<?> owner, String name, Class[] parameterTypes) {
        method = new NakedMethod<>(owner, name, parameterTypes);
    }

    public T call(Object... args) {
        return method.call(null, args);
    }
}
