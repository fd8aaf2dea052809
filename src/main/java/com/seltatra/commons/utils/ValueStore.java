package com.seltatra.commons.utils;

/**
 * Reads a value from a source P through a reader and stores it through a writer.
 */
public final class ValueStore<T, P> {

    private final ValueReader<T, P> reader;
    private final ValueAccessor<T, P> writer;

    public ValueStore(ValueReader<T, P> reader, ValueAccessor<T, P> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    public T get(P source) {
        return reader.read(source);
    }

    public void set(P source, T value) {
        writer.write(source, value);
    }
}
