/*
 * Keeps one MutableValue per key in a concurrent map, creating it on first use so that listeners
 * can subscribe to a key before any value exists. A new entry is seeded from the provider when a
 * subscribe call creates it, or with the given value when setValue creates it. Every entry shares
 * the cache's autoNotify flag. Subscribers are attached with kind 0, so their callbacks run on
 * whichever thread notifies.
 */
package com.seltatra.commons.observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * a group of obserable values (supply value as needed)
 */
public final class KeyedCache<K, T> {

    private boolean autoNotify = false;

    private Map<K, MutableValue<T>> entries = new ConcurrentHashMap<>();
    private Provider2<K, T> provider;

    private KeyedCache(boolean autoNotify, Provider2<K, T> provider) {
        this.autoNotify = autoNotify;
        this.provider = provider;
    }

    private void subscribe(K key, ValueListener<T> listener) {
        MutableValue<T> value = entries.get(key);
        if (value == null) {
            // The provider is called once for each missing key. Its result becomes the initial
            // value, which an autoNotify entry sends at once to the listener attached below.
            value = new MutableValue<>(autoNotify, provider.provide());
            entries.put(key, value);
        }

        value.attach(listener, 0);
    }

    private void unsubscribe(K key, ValueListener<T> listener) {
        MutableValue<T> value = entries.get(key);
        if (value != null ) {
            value.detach(listener);
        }
    }

    private T getValue(K key) {
        MutableValue<T> value = entries.get(key);
        if (value == null) {
            // A key that has never been subscribed or set yields null, and no entry is created for
            // it.
            return null;
        }
        return value.getValue();
    }

    private void setValue(K key, T newValue) {
        MutableValue<T> value = entries.get(key);
        if (value == null) {
            // A new entry starts at newValue; notifyValue below then stores the same value again
            // and finds no listeners to tell.
            value = new MutableValue<>(autoNotify, newValue);
            entries.put(key, value);
        }
        value.notifyValue(newValue);
    }

    private void subscribeLazy(K key, ValueListener<T> listener) {
        MutableValue<T> value = entries.get(key);
        if (value == null) {
            value = new MutableValue<>(autoNotify, provider.provide());
            entries.put(key, value);
        }
        value.attach(listener, 0);
    }

    public interface Provider2<K, T> {
        T provide();
    }
}
