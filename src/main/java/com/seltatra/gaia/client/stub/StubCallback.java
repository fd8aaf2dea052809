package com.seltatra.gaia.client.stub;

import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.remote.RemoteBinder;

/**
 * The guest-side end of a broadcast the supervisor dispatches for a guest: the binder the
 * supervisor holds for the guest's result receiver.
 */
public interface StubCallback extends IInterface {

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements StubCallback {
        public Stub() {
            super(StubCallback.class);
        }

        public static StubCallback asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, StubCallback.class);
        }
    }
}
