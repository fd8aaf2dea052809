package com.lanrelor.ngallery.album;

import android.support.v7.util.SortedList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * KeyedList is a sorted list whose items are also indexed by key for fast lookup.
 * @param <T_ITEM> is a class type of it item.
 * @param <T_KEY> is a class type of key paring to <code>T_ITEM</code>.
 * */
public final class KeyedList<T_ITEM, T_KEY> implements Iterable<T_ITEM>{

    private Comparator<T_ITEM> comparator;
    /**
     * The sorted list and the key index must always be updated together, or lookups and positions
     * disagree.
     */
    private SortedList<T_ITEM> items;
    private Map<T_KEY,T_ITEM> index;

    public KeyedList(List<T_ITEM> list, KeyExtractor<T_ITEM,T_KEY> keyExtractor, Comparator<T_ITEM> comparator, Class<T_ITEM> cls) {
        index = new ConcurrentHashMap<>();
        this.comparator = comparator;
        this.keyExtractor = keyExtractor;
        // Change notifications are ignored; only ordering and item identity matter to this list.
        items = new SortedList(cls, new SortedList.Callback<T_ITEM>() {
            @Override
            public final void onInserted(int position, int count) {
            }

            @Override
            public final void onRemoved(int position, int count) {
            }

            @Override
            public final void onMoved(int fromPosition, int toPosition) {
            }

            @Override
            public final void onChanged(int position, int count) {
            }

            @Override
            public final int compare(T_ITEM o1, T_ITEM o2) {
                return comparator.compare(o1,o2);
            }

            @Override
            public final boolean areContentsTheSame(T_ITEM oldItem, T_ITEM newItem) {
                // Reference equality means two distinct objects with equal data are separate
                // entries.
                return oldItem == newItem;
            }

            @Override
            public final boolean areItemsTheSame(T_ITEM item1, T_ITEM item2) {
                return item1 == item2;
            }
        });

        for(T_ITEM item : list) {
            items.add(item);
            indexItem(item);
        }
    }

    // index an item by its extracted key
    private void indexItem(T_ITEM item) {
        // A duplicate key overwrites the earlier index entry, while the sorted list keeps both
        // items.
        index.put(keyExtractor.getKey(item),item);
    }

    /**
     * KeyExtractor is used for extracting a key from item for indexing item with key
     * */
    public interface KeyExtractor<ITEM, KEY> {
        KEY getKey(ITEM item);
    }

    /**
     * Assigned in the constructor before the initial loop calls indexItem, which reads it.
     */
    private KeyExtractor<T_ITEM,T_KEY> keyExtractor;

    private void unindexItem(T_ITEM item) {
        index.remove(keyExtractor.getKey(item), item);
    }

    /**
     * Get an item from key. This is method has time weight: O(1).
     * @return a matched item or null if the item not found
     * */
    public final T_ITEM getByKey(T_KEY key) {
        return index.get(key);
    }
    /**
     * Get an item at a position in the sorted order.
     * @return the item at the given position
     * */
    public final T_ITEM getAt(int i) {
        return items.get(i);
    }

    /**
     * Add an item to the collection.
     * @param item the item need to be added
     * */
    public final void add(T_ITEM item) {
        items.add(item);
        indexItem(item);
    }
    /**
     * Remove an item at designate position in the collection.
     * @param i index of the item intend to be removed
     * */
    public final void removeAt(int i) {
        // The item is fetched before removal because its key is derived from it.
        T_ITEM item = items.get(i);
        items.removeItemAt(i);
        unindexItem(item);
    }
    /**
     * Remove an item of the collection.
     * @param item the item need to be removed
     * */
    public final void remove(T_ITEM item) {
        // The key is recomputed from the item, so an item's key must not change while it is
        // stored.
        items.remove(item);
        unindexItem(item);
    }
    /**
     * Convert to a normal list elements from this collection.
     * */

    public final List<T_ITEM> toList() {
        // Returns a snapshot, so later adds or removes do not show up in it.
        List<T_ITEM> list = new ArrayList<>();
        for(int i = 0; i < items.size(); i++) {
            list.add(items.get(i));
        }
        return list;
    }

    /**
     * Get an iterator to iterate through all elements in this collection
     * @return an iterator of this collection
     * */
    @Override
    public final Iterator<T_ITEM> iterator() {
        return new ItemIterator();
    }

    private final class ItemIterator implements Iterator<T_ITEM> {
        private int position = 0;

        @Override
        public final boolean hasNext() {
            return position < items.size();
        }

        @Override
        public final T_ITEM next() {
            // Reads the live list by position, so changing the list during iteration shifts which
            // items are returned.
            return items.get(position++);
        }
    }

    public final int size() {
        return items.size();
    }
}
