package com.seltatra.gaia.client.stub;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for a guest's service connection, one per connection binder: the supervisor and the
 * system call the proxy, which hands the call on to the guest's connection.
 */
public final class ServiceConnectionProxy extends ServiceConnectionStub.Stub {
    private static final Map<IBinder, ServiceConnectionProxy> PROXIES = new HashMap<>();

    private final IServiceConnection connection;
    private final IServiceConnection proxy = new IServiceConnection.Stub() {
        @Override
        public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {
            ServiceConnectionProxy.this.connected(name, service, dead);
        }
    };

    private ServiceConnectionProxy(IServiceConnection connection) {
        this.connection = connection;
    }

    /**
     * The proxy of the connection, made on its first use.
     */
    public static ServiceConnectionProxy obtain(IInterface connection) {
        synchronized (PROXIES) {
            ServiceConnectionProxy p = PROXIES.get(connection.asBinder());
            if (p == null) {
                p = new ServiceConnectionProxy((IServiceConnection) connection);
                PROXIES.put(connection.asBinder(), p);
            }
            return p;
        }
    }

    /**
     * Forgets the connection's proxy and returns it, null for an unknown connection.
     */
    public static ServiceConnectionProxy remove(IInterface connection) {
        synchronized (PROXIES) {
            return connection == null ? null : PROXIES.remove(connection.asBinder());
        }
    }

    /**
     * The connection the system is given in place of the guest's.
     */
    public IInterface asProxy() {
        return proxy;
    }

    @Override
    public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {
        connection.connected(name, service, dead);
    }
}
