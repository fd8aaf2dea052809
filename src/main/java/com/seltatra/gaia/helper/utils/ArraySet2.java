/*
 * Presents a caller-supplied array as a read-only Set whose size is the array length; iteration
 * walks the array in index order and removal is rejected.
 */
package com.seltatra.gaia.helper.utils;

import java.util.AbstractSet;
import java.util.Iterator;

public final class ArraySet2<T> extends AbstractSet<T> {
    /**
     * Held by reference, so later writes to the array show through the set; duplicate elements are
     * not removed and each one counts toward size.
     */
    T[] items;
    ArrayIterator<T> cachedIterator;

    public ArraySet2(T[] items) {
        this.items = items;
    }

    // A new iterator on each call, so iterations can nest.
    @Override
    public final Iterator<T> iterator() {
        return new ArrayIterator<T>(this.items);
    }

    @Override
    public final int size() {
        return items.length;
    }

    private static final class ArrayIterator<T> implements Iterator<T> {
        private final T[] items;
        int index;

        public ArrayIterator(T[] items) {
            this.items = items;
        }

        @Override
        public final boolean hasNext() {
            return index != items.length;
        }

        @Override
        public final T next() {
            return items[index++];
        }

        @Override
        public final void remove() {

            throw new UnsupportedOperationException();
        }
    }
}
