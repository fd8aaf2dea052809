/*
 * Collects the elements of a that b contains, in a's order and keeping a's duplicates; e.g.
 * [1,1,2] with [1] gives [1,1].
 */
package com.seltatra.commons.utils;

import java.util.Collection;
import java.util.LinkedList;

public final class CollectionUtils {

    public static <E> Collection<E> intersect(Collection<E> a, Collection<E> b) {
        LinkedList<E> result = new LinkedList<>();
        for (E val : a) {
            if (b.contains(val)) {
                result.add(val);
            }
        }
        return result;
    }
}
