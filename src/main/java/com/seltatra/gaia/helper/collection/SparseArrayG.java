package com.seltatra.gaia.helper.collection;

import android.util.SparseArray;

/**
 * Values keyed by int (user id), in key order.
 */
public class SparseArrayG<V> extends SparseArray<V> {
}
