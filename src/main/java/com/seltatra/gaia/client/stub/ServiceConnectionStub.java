package com.seltatra.gaia.client.stub;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.RemoteBinder;

/**
 * A guest's service connection as the supervisor calls it: connected, or disconnected when
 * dead is true.
 */
public interface ServiceConnectionStub extends IInterface {

    void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements ServiceConnectionStub {
        public Stub() {
            super(ServiceConnectionStub.class);
        }

        public static ServiceConnectionStub asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, ServiceConnectionStub.class);
        }
    }
}
