package com.seltatra.commons.utils;

/**
 * A value bound to where it is kept: get reads it, set stores it.
 */
public interface ValueSupplier<T> {

    T get();

    void set(T value);
}
