/*
 * Reads and writes one int field through a Field looked up once, at construction, in the class or
 * any superclass. Construction throws IllegalArgumentException when no class in that chain
 * declares it.
 */
package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Field;

/**
 * An int instance field of a framework class, private ones included.
 */
public class NakedInt {

    private final Field field;

    public NakedInt(Class<?> owner, String name) {
        field = NakedReflect.findField(owner, name);
    }

    public int get(Object receiver) {
        try {
            // getInt also widens a byte, short or char field to int. Other field types throw, and
            // the error is rethrown unchecked.
            return field.getInt(receiver);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }

    public void set(Object receiver, int value) {
        try {
            field.setInt(receiver, value);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }
}
