package com.seltatra.commons.utils;

/**
 * Computes a value from the first input it is asked for, keeps it, and hands the kept value back
 * on every later call (null included).
 */
public class CacheDirResolver<O, I> {

    private final ValueReader<O, I> factory;
    private boolean resolved;
    private O value;

    public CacheDirResolver(ValueReader<O, I> factory) {
        this.factory = factory;
    }

    /**
     * Returns the kept value, computing it from input on the first call.
     */
    public synchronized O get(I input) {
        if (!resolved) {
            value = factory.read(input);
            resolved = true;
        }
        return value;
    }
}
