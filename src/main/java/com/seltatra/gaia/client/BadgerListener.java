package com.seltatra.gaia.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.remote.RemoteBinder;

import java.util.List;

/**
 * Hears the guests' launcher badges (unread counts) whenever they change.
 */
public interface BadgerListener extends IInterface {

    void onBadgerChanged(List<BadgerInfo> badgers) throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements BadgerListener {
        public Stub() {
            super(BadgerListener.class);
        }

        public static BadgerListener asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, BadgerListener.class);
        }
    }
}
