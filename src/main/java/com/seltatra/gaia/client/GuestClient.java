/*
 * Declares what the supervisor can ask of a guest process: the binder for a provider, each step of
 * a service's life (create, arguments, bind, unbind, stop), a run of a receiver on a broadcast,
 * and the process's ActivityThread application thread. ClientAppThread implements it in the guest
 * process, and Stub ties the interface to RemoteBinder under GuestClient.class.
 */
package com.seltatra.gaia.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.PendingResultData;
import com.seltatra.gaia.remote.RemoteBinder;

/**
 * A guest process as the supervisor drives it: its providers, services and receivers are
 * scheduled through this interface, and its ActivityThread's application thread is handed out.
 */
public interface GuestClient extends IInterface {

    /**
     * Returns the provider's binder; ClientAppThread makes it once per authority and returns null
     * when its class fails to load.
     */
    IBinder acquireProviderClient(ProviderInfo info) throws RemoteException;

    void scheduleCreateService(IBinder token, ServiceInfo info) throws RemoteException;

    void scheduleServiceArgs(IBinder token, ServiceInfo info, int startId, int flags, Intent args) throws RemoteException;

    void scheduleBindService(IBinder token, Intent intent, boolean rebind) throws RemoteException;

    void scheduleUnbindService(IBinder token, Intent intent) throws RemoteException;

    void scheduleStopService(IBinder token) throws RemoteException;

    /**
     * data may be null; when given, it is finished even if the receiver throws.
     */
    void scheduleReceiver(String processName, ComponentName component, Intent intent, PendingResultData data) throws RemoteException;

    IBinder getAppThread() throws RemoteException;

    void unbindService(Intent intent) throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements GuestClient {
        public Stub() {
            super(GuestClient.class);
        }

        public static GuestClient asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, GuestClient.class);
        }
    }
}
