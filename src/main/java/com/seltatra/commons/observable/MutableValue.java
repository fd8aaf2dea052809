/*
 * Observable value that holds its own copy of the value, so currentValue and getValue both return
 * whatever notifyValue last stored.
 */
package com.seltatra.commons.observable;

public final class MutableValue<T> extends ObservableValue<T> {
    private T value;

    public MutableValue() {
        this(false, null);
    }

    private MutableValue(T value) {
        this(true, value);
    }

    public MutableValue(boolean autoNotify, T value) {
        super(autoNotify);
        this.value = value;
    }

    @Override
    final T currentValue() {
        return value;
    }

    public final T getValue() {
        return value;
    }

    @Override
    public final void notifyValue(T newValue) {
        // Stores the value before notifying, so a listener that calls getValue inside its callback
        // sees the new value.
        this.value = newValue;
        super.notifyValue(newValue);
    }
}
