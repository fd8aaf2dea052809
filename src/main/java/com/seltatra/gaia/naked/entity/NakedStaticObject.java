package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Field;

/**
 * A static field of a framework class, private ones included.
 */
public class NakedStaticObject<T> {

    private final Field field;

    public NakedStaticObject(Class<?> owner, String name) {
        field = NakedReflect.findField(owner, name);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        try {
            return (T) field.get(null);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }
}
