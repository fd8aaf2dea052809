package com.seltatra.commons.utils;

/**
 * Reads a value through one supplier and stores it through another.
 */
public final class ValueHolder<T> {

    private final ValueSupplier<T> reader;
    private final ValueSupplier<T> writer;

    public ValueHolder(ValueSupplier<T> reader, ValueSupplier<T> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    public T get() {
        return reader.get();
    }

    public void set(T value) {
        writer.set(value);
    }
}
