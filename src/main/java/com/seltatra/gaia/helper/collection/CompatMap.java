package com.seltatra.gaia.helper.collection;

import java.util.HashMap;

/**
 * A hash map given its kind as a byte (0: plain hash map, the only kind).
 */
public class CompatMap<K, V> extends HashMap<K, V> {

    public CompatMap(byte kind) {
        super();
    }
}
