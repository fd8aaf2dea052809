package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Field;

/**
 * A static int field of a framework class, private ones included.
 */
public class NakedStaticInt {

    private final Field field;

    public NakedStaticInt(Class<?> owner, String name) {
        field = NakedReflect.findField(owner, name);
    }

    public int get() {
        try {
            return field.getInt(null);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }
}
