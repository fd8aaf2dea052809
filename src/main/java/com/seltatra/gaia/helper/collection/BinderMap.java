package com.seltatra.gaia.helper.collection;

import java.util.HashMap;

/**
 * A map keyed by binders (or names) of remote peers.
 */
public class BinderMap<K, V> extends HashMap<K, V> {
}
