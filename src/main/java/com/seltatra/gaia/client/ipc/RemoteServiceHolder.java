package com.seltatra.gaia.client.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Holds one of the supervisor's services by name: the binder comes from GServiceManager and is
 * looked up again once it has died.
 */
public final class RemoteServiceHolder<T extends IInterface> {
    private final String name;
    private final Class<T> type;
    private final BinderAdapter<T> adapter;
    private T service;

    public RemoteServiceHolder(String name, Class<T> type, BinderAdapter adapter) {
        this.name = name;
        this.type = type;
        this.adapter = adapter;
    }

    public T get() {
        synchronized (this) {
            if (service == null || !service.asBinder().isBinderAlive()) {
                IBinder binder = GServiceManager.getService2(name);
                service = binder == null ? null : type.cast(adapter.asInterface(binder));
            }
            return service;
        }
    }

    public T getService() {
        return get();
    }

    /**
     * Turns the raw binder into the service's interface; subclasses override one of the two.
     */
    public abstract static class BinderAdapter<T extends IInterface> {
        public T asInterface(IBinder binder) {
            return toInterface(binder);
        }

        public T toInterface(IBinder binder) {
            throw new UnsupportedOperationException("no adapter for " + binder);
        }
    }
}
