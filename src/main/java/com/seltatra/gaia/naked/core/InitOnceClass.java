package com.seltatra.gaia.naked.core;

/**
 * A class given directly or looked up by its binary name (nested classes with '$'), null when no
 * such class can be loaded.
 */
public class InitOnceClass extends InitOnce<Class> {

    public InitOnceClass(String className) {
        super(() -> load(className));
    }

    public InitOnceClass(Class<?> clazz) {
        super(() -> clazz);
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
