package com.seltatra.commons.observable;

/**
 * Told each new value of an observable value.
 */
public interface ValueListener<T> {

    void onValueChange(T value);
}
