package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Constructor;

/**
 * A constructor of a framework class, private ones included: the one without parameters, or the
 * one with the given parameter types (classes, or binary class names and primitive names such as
 * "int" for types that cannot be written here).
 */
public class NakedConstructor<T> {

    private final Constructor<?> constructor;

    public NakedConstructor(Class<?> owner) {
        this(owner, new Class[0]);
    }

    public NakedConstructor(Class<?> owner, Class[] parameterTypes) {
        try {
            constructor = owner.getDeclaredConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no such constructor in " + owner, e);
        }
        constructor.setAccessible(true);
    }

    public NakedConstructor(Class<?> owner, String[] parameterTypeNames) {
        this(owner, classes(parameterTypeNames));
    }

    static Class[] classes(String[] names) {
        try {
            return NakedReflect.classesOf(names);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) constructor.newInstance(args);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }
}
