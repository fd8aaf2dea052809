package com.seltatra.gaia.server.observer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.remote.RemoteBinder;

import java.util.List;

/**
 * Hears of the app manager's guest apps: the apps and running jobs at registration, then each
 * job's start and end and each app added, replaced or removed.
 */
public interface IAppObserver extends IInterface {

    void onRegistered(List<GuestAppInfo> apps, List<AppProceedInfo> proceeding)
            throws RemoteException;

    void onProceedStart(AppProceedInfo info) throws RemoteException;

    void onProceedFinish(AppProceedInfo info) throws RemoteException;

    void onAppAdded(GuestAppInfo info) throws RemoteException;

    void onAppReplaced(GuestAppInfo info) throws RemoteException;

    void onAppRemoved(String pkg) throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements IAppObserver {
        public Stub() {
            super(IAppObserver.class);
        }

        public static IAppObserver asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, IAppObserver.class);
        }
    }
}
