/*
 * Rewrites argument arrays in place: it picks a String element, puts the host package name from
 * GaiaCore in its slot, and returns the old value. Variants pick the first, last or n-th String,
 * and a helper collects the interfaces declared along a class's superclass chain.
 */
package com.seltatra.gaia.client.args;

import com.seltatra.commons.utils.ArrayUtils;
import com.seltatra.gaia.client.core.GaiaCore;

import java.util.Arrays;
import java.util.HashSet;

public final class ArgUtils {

    /**
     * Returns the element at the first index ArrayUtils reports for argType, or null when args is
     * null or the index is -1.
     */
    private static <T> T findArg(Object[] args, Class<T> argType) {
        if (args == null) return null;
        int idx = ArrayUtils.indexOfFirst(args, argType);
        if (idx != -1) {
            return (T) args[idx];
        }
        return null;
    }

    /**
     * Null args or no String returns null and leaves the array alone; otherwise the caller's own
     * array is changed.
     */
    public static String scrubFirstString(Object[] args) {
        if (args == null) return null;
        int idx = ArrayUtils.indexOfFirst(args, String.class);
        if (idx == -1) return null;
        String value = (String) args[idx];
        args[idx] = GaiaCore.get().getHostPackageName();
        return value;
    }

    public static String scrubString(Object[] args) {
        int idx = ArrayUtils.indexOfLast(args, String.class);
        if (idx == -1) return null;
        String value = (String) args[idx];
        args[idx] = GaiaCore.get().getHostPackageName();
        return value;
    }

    /**
     * Counts only elements whose class is exactly String, starting at 1, and n of 1 or less picks
     * the first. For {7, "a", null, "b"} with n=2, index 3 is replaced and "b" returned.
     */
    private static String scrubStringAt(Object[] args, int n) {
        int idx = -1;
        if (!ArrayUtils.isEmpty(args)) {
            int i = -1;
            for (Object r : args) {
                i++;
                if (r != null && r.getClass() == String.class && --n <= 0) {
                    idx = i;
                    break;
                }
            }
        }
        if (idx == -1) return null;
        String value = (String) args[idx];
        args[idx] = GaiaCore.get().getHostPackageName();
        return value;
    }


    private static Class<?>[] allInterfaces(Class clazz) {
        HashSet<Class<?>> installedNames = new HashSet<>();
        addInterfaces(clazz, installedNames);
        Class[] installedNamesArr = new Class[installedNames.size()];
        installedNames.toArray(installedNamesArr);
        return installedNamesArr;
    }

    /**
     * Adds only the interfaces each class in the chain declares directly, not their
     * superinterfaces, and the HashSet drops repeats.
     */
    public static void addInterfaces(Class clazz, HashSet<Class<?>> interfaces) {
        while (true) {
            Class<?>[] interfaceNames = clazz.getInterfaces();
            if (interfaceNames.length != 0) {
                interfaces.addAll(Arrays.asList(interfaceNames));
            }
            if (clazz.getSuperclass() != Object.class) {
                clazz = clazz.getSuperclass();
            } else {
                break;
            }
        }
    }

}
