/*
 * Keeps items sorted by the given comparator in an Android SortedList, plus a map from each
 * extracted key to one item, so a key yields its item and its current position. The map keeps one
 * item per key: adding an item whose key is taken points the key at the newcomer, while the
 * earlier item stays in the list. Items are matched by reference in the list callback and in
 * unindex.
 */
package com.seltatra.commons.index;

import android.support.v7.util.SortedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Extension of the android's SortedList with additional indexing and search by key
 */
public final class UniqueIndexSortedList<K, V> implements Iterable<V> {
    private HashMap<K, V> keyToItem;
    private KeyExtractor<V, K> keyExtractor;
    private Comparator<V> comparator;

    private SortedList<V> list;

    public UniqueIndexSortedList(KeyExtractor<V, K> keyExtractor,
                                  Comparator<V> comparator,
                                  Class<V> itemClass) {
        this.keyExtractor = keyExtractor;
        this.comparator = comparator;
        this.list = new SortedList<>(itemClass, new SortedList.Callback<V>() {
            @Override
            public void onInserted(int position, int count) {
            }

            @Override
            public void onRemoved(int position, int count) {
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
            }

            @Override
            public int compare(V o1, V o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public void onChanged(int position, int count) {
            }

            @Override
            public boolean areContentsTheSame(V oldItem, V newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areItemsTheSame(V item1, V item2) {
                return item1 == item2;
            }
        });
        this.keyToItem = new HashMap<>();
    }

    private void indexItem(V item) {
        keyToItem.put(keyExtractor.key(item), item);
    }

    /**
     * Removes the entry for the item's key when that entry is this item.
     */
    private void unindex(V item) {
        K key = keyExtractor.key(item);
        // Example: add A then B, both keyed k; removing A leaves k mapped to B, since only an
        // entry that is this item is dropped.
        if (keyToItem.get(key) == item) {
            keyToItem.remove(key);
        }
    }

    public int size() {
        return list.size();
    }

    @Override
    public final Iterator<V> iterator() {
        return new Itr();
    }

    /**
     * Unknown keys give SortedList.INVALID_POSITION without searching the list.
     */
    public int indexOfKey(K key) {
        V item = keyToItem.get(key);
        if (item == null) {
            return SortedList.INVALID_POSITION;
        }
        return list.indexOf(item);
    }

    public int indexOf(V item) {
        return list.indexOf(item);
    }

    /**
     * Null when no item has the key.
     */
    public V getByKey(K key) {
        return keyToItem.get(key);
    }

    public V get(int index) {
        return list.get(index);
    }

    public int add(V item) {
        // Written before the insert, so a taken key now names this item.
        keyToItem.put(keyExtractor.key(item), item);
        return list.add(item);
    }

    public void addAll(Collection<V> items) {
        for (Iterator<V> iterator = items.iterator(); iterator.hasNext(); ) {
            V item = iterator.next();
            keyToItem.put(keyExtractor.key(item), item);
            list.add(item);
        }
    }

    public boolean remove(V item) {
        // The key entry, if it is this item, is cleared whether or not the list holds it; the
        // result reports only on the list.
        unindex(item);
        return list.remove(item);
    }

    public V removeAt(int index) {
        // Read first so its key can be unindexed; an out-of-range index throws before anything
        // changes.
        V item = list.get(index);
        unindex(item);
        return list.removeItemAt(index);
    }

    public ArrayList<V> toList() {
        // Copies in sorted order, so later changes here leave the returned list untouched.
        ArrayList<V> arrayList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i));
        }

        return arrayList;
    }

    /**
     * Reads by position on each call with no snapshot; next past the end fails in SortedList.get.
     */
    private final class Itr implements Iterator<V> {
        private int index = 0;

        @Override
        public boolean hasNext() {
            return index < list.size();
        }

        @Override
        public V next() {
            return list.get(index++);
        }
    }
}
