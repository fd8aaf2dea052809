package com.seltatra.gaia.helper.collection;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most capacity entries in least-recently-used order (get and put count as use).
 * Putting a new key into a full map evicts the least recently used entry, and put returns that
 * evicted value; for a present key put returns the value it replaces.
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {

    private final int capacity;

    public BoundedMap(int capacity) {
        super(capacity, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    public V put(K key, V value) {
        if (!containsKey(key) && size() >= capacity) {
            Iterator<Map.Entry<K, V>> it = entrySet().iterator();
            V evicted = it.next().getValue();
            it.remove();
            super.put(key, value);
            return evicted;
        }
        return super.put(key, value);
    }
}
