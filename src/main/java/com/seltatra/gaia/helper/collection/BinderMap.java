package com.seltatra.gaia.helper.collection;

import java.util.HashMap;

/**
 * Values keyed by a binder (or a name), compared with equals, which for binders is identity.
 */
public class BinderMap<K, V> extends HashMap<K, V> {
}
