package com.seltatra.commons.utils;

/**
 * Reads a value of type T from a source P.
 */
public interface ValueReader<T, P> {

    /**
     * Returns the value held by source.
     */
    T read(P source);
}
