package com.seltatra.commons.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Array lookups. An element matches a type when it is an instance of it, or, in an array of
 * classes (a parameter list), when it is that class.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    private static boolean matches(Object element, Class<?> type) {
        return element == type || type.isInstance(element);
    }

    /**
     * Returns the index of the n-th element (counting from 1) matching type, or -1.
     */
    public static int indexOf(Object[] array, Class<?> type, int n) {
        if (array == null) return -1;
        for (int i = 0; i < array.length; i++) {
            if (matches(array[i], type) && --n <= 0) return i;
        }
        return -1;
    }

    /**
     * Returns the index of the first element matching type, or -1.
     */
    public static int indexOfFirst(Object[] array, Class<?> type) {
        return indexOf(array, type, 1);
    }

    /**
     * Same as indexOfFirst.
     */
    public static int indexOfType(Object[] array, Class<?> type) {
        return indexOf(array, type, 1);
    }

    /**
     * Returns the index of the n-th element (counting from 1) matching type, or -1.
     */
    public static int indexOfNth(Object[] array, Class<?> type, int n) {
        return indexOf(array, type, n);
    }

    /**
     * Returns the index of the last element matching type, or -1.
     */
    public static int indexOfLast(Object[] array, Class<?> type) {
        for (int i = array.length - 1; i >= 0; i--) {
            if (matches(array[i], type)) return i;
        }
        return -1;
    }

    /**
     * Returns the first element matching type, or null.
     */
    public static Object getFirst(Object[] array, Class<?> type) {
        int index = indexOf(array, type, 1);
        return index < 0 ? null : array[index];
    }

    /**
     * True for a null or empty array.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True when any string of values is in array.
     */
    public static boolean containsAny(String[] array, String[] values) {
        if (array == null || values == null) return false;
        for (String a : array) {
            for (String v : values) {
                if (a != null && a.equals(v)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the keys of map that are not in ids.
     */
    public static Collection<Integer> keysNotIn(SparseArray<?> map, int[] ids) {
        List<Integer> keys = new ArrayList<>();
        outer:
        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            if (ids != null) {
                for (int id : ids) {
                    if (id == key) continue outer;
                }
            }
            keys.add(key);
        }
        return keys;
    }

    /**
     * Returns the integers of values as an array, in iteration order.
     */
    public static int[] toIntArray(Collection<Integer> values) {
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            result[i++] = value;
        }
        return result;
    }
}
