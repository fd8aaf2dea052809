package com.seltatra.gaia.helper.collection;

import java.util.HashMap;

/**
 * A hash map; the byte argument only tells its constructor apart from HashMap's.
 */
public class CompatMap<K, V> extends HashMap<K, V> {
    public CompatMap(byte unused) {
        super();
    }
}
