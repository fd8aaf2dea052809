package com.seltatra.gaia.helper.collection;

import android.util.SparseArray;

/**
 * Values keyed by int (vpid, task id), in key order.
 */
public class SparseMap<V> extends SparseArray<V> {
}
