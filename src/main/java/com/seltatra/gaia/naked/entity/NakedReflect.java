package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lookups shared by the Naked* handles: members are searched in the class and then its
 * superclasses, private ones included, and made accessible.
 */
final class NakedReflect {

    private NakedReflect() {
    }

    static Field findField(Class<?> owner, String name) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Looked for in the superclass next.
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + owner);
    }

    /** Every method of that name, the class's own first; parameterTypes null matches any list. */
    static List<Method> findMethods(Class<?> owner, String name, Class<?>[] parameterTypes) {
        List<Method> found = new ArrayList<>();
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)
                        && (parameterTypes == null || Arrays.equals(m.getParameterTypes(), parameterTypes))) {
                    m.setAccessible(true);
                    found.add(m);
                }
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no method " + name + " in " + owner);
        }
        return found;
    }

    /** Resolves "int", "boolean" and the other primitive names, and binary class names. */
    static Class<?>[] classesOf(String[] typeNames) throws ClassNotFoundException {
        Class<?>[] types = new Class<?>[typeNames.length];
        for (int i = 0; i < typeNames.length; i++) {
            types[i] = primitive(typeNames[i]);
            if (types[i] == null) {
                types[i] = Class.forName(typeNames[i]);
            }
        }
        return types;
    }

    private static Class<?> primitive(String name) {
        for (Class<?> c : new Class<?>[]{int.class, boolean.class, long.class, byte.class, char.class,
                short.class, float.class, double.class}) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Whether args can be passed to a parameter list of these types. */
    static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0).getClass();
    }

    /**
     * Rethrows what the called member threw as it is, or the reflection failure, without the
     * caller having to declare it.
     */
    static RuntimeException rethrow(Throwable t) {
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            t = t.getCause();
        }
        NakedReflect.<RuntimeException>sneaky(t);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneaky(Throwable t) throws E {
        throw (E) t;
    }
}
