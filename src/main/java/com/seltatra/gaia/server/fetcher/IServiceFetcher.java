package com.seltatra.gaia.server.fetcher;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.RemoteBinder;

/**
 * Hands out the supervisor's services by name, and tells a guest whether the supervisor it knew
 * (by id) is still the running one.
 */
public interface IServiceFetcher extends IInterface {

    IBinder getService(String name) throws RemoteException;

    /**
     * The running supervisor's id for a known id (or none): the same id while it runs, a
     * sentinel once it restarted.
     */
    String getSupervisorId(String known) throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements IServiceFetcher {
        public Stub() {
            super(IServiceFetcher.class);
        }

        public static IServiceFetcher asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, IServiceFetcher.class);
        }
    }
}
