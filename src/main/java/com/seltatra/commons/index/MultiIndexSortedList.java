/*
 * Keeps items sorted by the given comparator in an Android SortedList and, beside it, maps each
 * extracted key to the set of items sharing it. Adds and removes update both, so itemsForKey and
 * removeByKey reach items without scanning the list. Items are matched by reference throughout:
 * key sets are identity-based, and the list callback treats items as the same only when they are
 * one object.
 */
package com.seltatra.commons.index;

import android.support.v7.util.SortedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Extension of the android's SortedList with additional indexing and search by the key
 */
public final class MultiIndexSortedList<K, V> implements Iterable<V> {
    /**
     * unindexItem drops a key once its set empties.
     */
    private HashMap<K, Set<V>> keyToItems;
    private KeyExtractor<V, K> keyExtractor;
    private Comparator<V> comparator;

    private SortedList<V> list;

    public MultiIndexSortedList(KeyExtractor<V, K> keyExtractor,
                                 Comparator<V> comparator,
                                 Class<V> itemClass) {
        this.comparator = comparator;
        this.keyExtractor = keyExtractor;
        // The change callbacks are empty because nothing observes positions; only compare and the
        // identity checks shape the list.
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
                // Reference equality means a value-equal but distinct object is a separate entry,
                // while re-adding the same object updates it in place.
                return item1 == item2;
            }
        });
        this.keyToItems = new HashMap<>();
    }

    /**
     * The key comes from keyExtractor.key(item).
     */
    private void indexItem(V item) {
        K key = keyExtractor.key(item);
        Set<V> items = keyToItems.get(key);
        if (items == null) {
            items = Collections.newSetFromMap(new IdentityHashMap<V, Boolean>());
            keyToItems.put(key, items);
        }

        items.add(item);
    }

    private void unindexItem(V item) {
        // The key is recomputed here, so it must not change while the item is stored, or the item
        // stays under its old key.
        K key = keyExtractor.key(item);
        Set<V> items = keyToItems.get(key);
        if (items == null)
            return;

        items.remove(item);
        if (items.isEmpty()) {
            keyToItems.remove(key);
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
     * Found by compare and then identity, so a distinct but equal object gives
     * SortedList.INVALID_POSITION.
     */
    public int indexOf(V item) {
        return list.indexOf(item);
    }


    /**
     * Returns the stored set itself, or null for an unknown key; changing it does not touch the
     * sorted list.
     */
    public Set<V> itemsForKey(K key) {
        return keyToItems.get(key);
    }

    public V get(int index) {
        return list.get(index);
    }

    public int add(V item) {
        K key = keyExtractor.key(item);
        Set<V> items = keyToItems.get(key);
        if (items == null) {
            items = Collections.newSetFromMap(new IdentityHashMap<V, Boolean>());
            keyToItems.put(key, items);
        }

        items.add(item);
        return list.add(item);
    }

    public void addAll(Collection<V> items) {
        for (V item : items) {
            K key = keyExtractor.key(item);
            Set<V> keyItems = keyToItems.get(key);
            if (keyItems == null) {
                keyItems = Collections.newSetFromMap(new IdentityHashMap<V, Boolean>());
                keyToItems.put(key, keyItems);
            }

            keyItems.add(item);
            list.add(item);
        }
    }

    public boolean remove(V item) {
        // The index is cleared even when the list lacks the item; the result reports only on the
        // list.
        unindexItem(item);
        return list.remove(item);
    }

    public void removeByKey(K key) {
        // Taking the whole set out first removes the key at once; each member is then found in the
        // list by compare and identity.
        Set<V> items = keyToItems.remove(key);
        if (items == null) return;

        for (V item : items) {
            list.remove(item);
        }
    }

    public V removeAt(int index) {
        // Read first so its key can be unindexed; an out-of-range index throws in get before
        // anything changes.
        V item = list.get(index);
        unindexItem(item);
        return list.removeItemAt(index);
    }

    public ArrayList<V> toList() {
        ArrayList<V> arrayList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i));
        }

        return arrayList;
    }

    /**
     * Reads by position on each call with no snapshot, so changes during iteration shift what it
     * returns.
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
