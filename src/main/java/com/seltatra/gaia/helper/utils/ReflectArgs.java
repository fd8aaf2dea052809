package com.seltatra.gaia.helper.utils;

import java.lang.reflect.Array;

/**
 * Argument arrays for reflective calls.
 */
public final class ReflectArgs {

    private ReflectArgs() {
    }

    /**
     * Puts the default value (0, false) in each empty slot whose parameter is primitive, since a
     * reflective call cannot pass null there. Other slots are left as they are.
     */
    public static void fillDefaults(Class<?>[] paramTypes, Object[] args) {
        for (int i = 0; i < paramTypes.length && i < args.length; i++) {
            if (args[i] == null && paramTypes[i].isPrimitive()) {
                args[i] = Array.get(Array.newInstance(paramTypes[i], 1), 0);
            }
        }
    }
}
