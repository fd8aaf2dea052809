/*
 * Reads and writes one field of any type through a Field found once, at construction, in the class
 * or its superclasses. Primitive fields are read boxed and set from boxed values.
 */
package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Field;

/**
 * An instance field of a framework class, private ones included.
 */
public class NakedObject<T> {

    private final Field field;

    public NakedObject(Class<?> owner, String name) {
        field = NakedReflect.findField(owner, name);
    }

    @SuppressWarnings("unchecked")
    public T get(Object receiver) {
        try {
            return (T) field.get(receiver);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }

    /**
     * The value is not checked here. One the field cannot take makes Field.set throw, and the
     * error is rethrown unchecked.
     */
    public void set(Object receiver, Object value) {
        try {
            field.set(receiver, value);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }
}
