package com.seltatra.gaia.helper.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most capacity entries in order of use. put returns the value it replaced, or, when
 * the map is full, the least recently used value it evicted to make room.
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;
    private V evicted;

    public BoundedMap(int capacity) {
        super(capacity, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    public V put(K key, V value) {
        evicted = null;
        V old = super.put(key, value);
        return old != null ? old : evicted;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (size() > capacity) {
            evicted = eldest.getValue();
            return true;
        }
        return false;
    }
}
