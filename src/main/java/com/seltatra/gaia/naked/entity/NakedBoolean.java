/*
 * Reads and writes one boolean field through a Field found once, at construction, in the class or
 * a superclass, and made accessible.
 */
package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Field;

/**
 * A boolean instance field of a framework class, private ones included.
 */
public class NakedBoolean {

    private final Field field;

    public NakedBoolean(Class<?> owner, String name) {
        field = NakedReflect.findField(owner, name);
    }

    public boolean get(Object receiver) {
        try {
            // A field that is not boolean, a receiver of another class, or a null receiver makes
            // this throw. The error is rethrown unchecked.
            return field.getBoolean(receiver);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }

    public void set(Object receiver, boolean value) {
        try {
            field.setBoolean(receiver, value);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }
}
