package com.seltatra.commons.utils;

/**
 * Reads and writes a value of type T kept in a source P.
 */
public interface ValueAccessor<T, P> extends ValueReader<T, P> {

    /**
     * Stores value in source.
     */
    void write(P source, T value);
}
