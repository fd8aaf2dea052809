/*
 * Observable value whose storage lives in a ValueHolder built from a supplier. Every read and
 * write goes through the holder, and setValue notifies listeners only when the stored reference
 * changes.
 */
package com.seltatra.commons.observable;

import com.seltatra.commons.utils.ValueHolder;
import com.seltatra.commons.utils.ValueSupplier;

public final class ObservableRef<T> extends ObservableValue<T> {

    private ValueHolder<T> holder;

    private ObservableRef(ValueHolder<T> holder) {
        super(false);
        this.holder = holder;
    }

    public ObservableRef(ValueSupplier<T> accessor) {
        this(accessor, false);
    }

    public ObservableRef(ValueSupplier<T> accessor, boolean autoNotify) {
        super(autoNotify);
        holder = new ValueHolder<>(accessor, accessor);
    }


    public final T getValue() {
        return holder.get();
    }

    public final void setValue(T value) {
        T old = holder.get();
        holder.set(value);
        // Compares references, not equals: an equal but distinct object still notifies, while
        // setting the same instance again does not. The old value is read before set so that the
        // comparison sees the prior state.
        if (old != value) {
            notifyValue(value);
        }
    }

    @Override
    final T currentValue() {
        return holder.get();
    }
}
