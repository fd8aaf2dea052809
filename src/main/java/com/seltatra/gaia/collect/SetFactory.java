/*
 * Static helpers that build empty or pre-filled HashSet, TreeSet and Android ArraySet instances.
 * The pre-filled versions copy a varargs array with Collections.addAll, so duplicate elements
 * collapse to one entry.
 */
package com.seltatra.gaia.collect;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.ArraySet;

import java.util.Collections;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

public final class SetFactory {

    private static <K> HashSet<K> newHashSet() {
        return new HashSet<K>();
    }

    private static <E> HashSet<E> hashSetOf(E... elements) {
        // A capacity of n*4/3+1 keeps n entries under the default 0.75 load factor. For 6 elements
        // it is 6*4/3+1 = 9, since integer division truncates before the 1 is added.
        HashSet<E> set = new HashSet<>(elements.length * 4 / 3 + 1);
        Collections.addAll(set, elements);
        return set;
    }

    private static <E> SortedSet<E> newSortedSet() {
        return new TreeSet<E>();
    }

    private static <E> SortedSet<E> sortedSetOf(E... elements) {
        // TreeSet uses natural ordering, so the elements must be mutually Comparable and non-null.
        TreeSet<E> set = new TreeSet<>();
        Collections.addAll(set, elements);
        return set;
    }

    /**
     * android.util.ArraySet exists only from API 23 (M), hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static <K> ArraySet<K> newArraySet() {
        return new ArraySet<>();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static <E> ArraySet<E> arraySetOf(E... elements) {
        ArraySet<E> set = new ArraySet<>(elements.length * 4 / 3 + 1);
        Collections.addAll(set, elements);
        return set;
    }

}
