/*
 * Stores values in a two-level table: a HashMap from key to a SparseArray indexed by user id. put
 * makes the inner array on first use, and remove drops it from the map once it empties. Cursor
 * walks the outer entries, then each inner array by position.
 */
package com.seltatra.gaia.server.am;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Records keyed by a name and a user id.
 */
final class RecordMap<K, V> {
    /**
     * Each SparseArray holds one key's records, indexed by user id.
     */
    private final HashMap<K, SparseArray<V>> map = new HashMap<>();

    V get(K key, int userId) {
        SparseArray<V> users = map.get(key);
        // Null when either the key or that user has no record.
        return users == null ? null : users.get(userId);
    }

    V put(K key, int userId, V value) {
        SparseArray<V> users = map.get(key);
        if (users == null) {
            users = new SparseArray<>();
            map.put(key, users);
        }
        // The earlier value, or null, is returned so callers can see what a put replaced.
        V old = users.get(userId);
        users.put(userId, value);
        return old;
    }

    V remove(K key, int userId) {
        SparseArray<V> users = map.get(key);
        if (users == null) {
            return null;
        }
        V old = users.get(userId);
        users.remove(userId);
        // Dropping the emptied array keeps size() and cursors from visiting keys that have no
        // records.
        if (users.size() == 0) {
            map.remove(key);
        }
        return old;
    }

    int size() {
        int n = 0;
        for (SparseArray<V> users : map.values()) {
            n += users.size();
        }
        return n;
    }

    Cursor<K, V> cursor() {
        return new Cursor<>(map);
    }

    /**
     * Walks every record; remove() drops the one last returned.
     */
    static final class Cursor<K, V> {
        private final Iterator<Map.Entry<K, SparseArray<V>>> entries;
        private SparseArray<V> users;
        private int index;
        private SparseArray<V> lastUsers;
        private int lastIndex;

        Cursor(HashMap<K, SparseArray<V>> map) {
            entries = map.entrySet().iterator();
        }

        boolean hasNext() {
            // Moves on until an array still has an element at index.
            while (users == null || index >= users.size()) {
                if (users != null && users.size() == 0) {
                    // entries.remove() drops the entry last returned by entries.next(), whose
                    // array is users; a Cursor.remove() may have emptied it.
                    entries.remove();
                }
                if (!entries.hasNext()) {
                    return false;
                }
                users = entries.next().getValue();
                index = 0;
            }
            return true;
        }

        V next() {
            if (!hasNext()) {
                throw new java.util.NoSuchElementException();
            }
            // Kept so remove() knows which array and position to drop.
            lastUsers = users;
            lastIndex = index;
            return users.valueAt(index++);
        }

        void remove() {
            lastUsers.removeAt(lastIndex);
            if (lastUsers == users) {
                // Later elements shift down one place, so this keeps the next one from being
                // skipped. For example, if next() returned position 0 and index became 1, removal
                // sets index back to 0, which now holds the old element 1.
                index--;
            }
        }
    }
}
