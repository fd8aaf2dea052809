/*
 * Declares the app-manager calls carried by RemoteBinder, so each method's transaction code is its
 * position in the signature-sorted list. Adding, removing or retyping a method shifts the codes of
 * others, so caller and supervisor must load the same interface class.
 */
package com.seltatra.gaia.server;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.remote.RemoteBinder;
import com.seltatra.gaia.server.observer.IAppObserver;

/**
 * The engine's app manager ("app" service): installs, repairs, lists and removes guest apps.
 * Implemented by GaiaAppManagerService; reached by AppManager.
 */
public interface IAppManager extends IInterface {

    void restartAllApps() throws RemoteException;

    AppProceedInfo reinstall(String pkg) throws RemoteException;

    AppProceedInfo installApk(String apkPath, int flags) throws RemoteException;

    AppProceedInfo installSystemApp(String pkg, int flags) throws RemoteException;

    /**
     * A boolean or int result that arrives null makes the proxy throw RemoteException rather than
     * unbox null.
     */
    boolean uninstallPackage(String pkg) throws RemoteException;

    GuestAppInfo getGuestAppInfo(String pkg) throws RemoteException;

    int[] getVuserIds(String pkg) throws RemoteException;

    AppProceedInfo getProceedInfo(String pkg) throws RemoteException;

    AppProceedInfo findProceedInfo(String pkg, int userId) throws RemoteException;

    void reset() throws RemoteException;

    /**
     * From another process the observer arrives as a fresh proxy on every call, and proxies
     * compare by identity. A registration can therefore be matched on unregister only through
     * asBinder().
     */
    void registerObserver(IAppObserver observer) throws RemoteException;

    void unregisterObserver(IAppObserver observer) throws RemoteException;

    GInstallProgress getInstallProgress(String pkg) throws RemoteException;

    int updateInstallProgress(GInstallProgress progress) throws RemoteException;

    void unhideGuest(String pkg) throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements IAppManager {
        public Stub() {
            super(IAppManager.class);
        }

        public static IAppManager asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, IAppManager.class);
        }
    }
}
