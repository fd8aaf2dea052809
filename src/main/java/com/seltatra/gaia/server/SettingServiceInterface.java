package com.seltatra.gaia.server;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.RemoteBinder;

/**
 * The engine's settings ("setting_mgr" service): how guest notifications show (0 every message,
 * 1 the number only, 2 none) and the flags applied to guest tasks.
 */
public interface SettingServiceInterface extends IInterface {

    void setSettingValue(int value) throws RemoteException;

    int getSettingValue() throws RemoteException;

    void applySetting(int flags) throws RemoteException;

    int getSettingFlags() throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements SettingServiceInterface {
        public Stub() {
            super(SettingServiceInterface.class);
        }

        public static SettingServiceInterface asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, SettingServiceInterface.class);
        }
    }
}
