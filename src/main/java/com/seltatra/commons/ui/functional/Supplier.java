/*
 * A single-method interface whose get call yields a value of type T.
 */
package com.seltatra.commons.ui.functional;

public interface Supplier<T> {
    T get();
}
