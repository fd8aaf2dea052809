package com.seltatra.gaia.client.stub;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for a guest's broadcast receiver, one per receiver binder: the system delivers to the
 * proxy, which hands the guest the intent it sent (unwrapped from the engine's shell intent).
 */
public final class IntentSenderProxy extends StubCallback.Stub {
    private static final Map<IBinder, IntentSenderProxy> PROXIES = new HashMap<>();

    private final IIntentReceiver receiver;
    private final IIntentReceiver proxy = new IIntentReceiver.Stub() {
        @Override
        public void performReceive(Intent intent, int resultCode, String data, Bundle extras,
                                   boolean ordered, boolean sticky, int sendingUser) throws RemoteException {
            Intent guest = intent == null ? null : (Intent) intent.getParcelableExtra("GaiaKey@_guest_intent_");
            receiver.performReceive(guest != null ? guest : intent, resultCode, data, extras, ordered, sticky, sendingUser);
        }
    };

    private IntentSenderProxy(IIntentReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * The proxy of the receiver, made on its first use.
     */
    public static IntentSenderProxy obtain(IInterface receiver) {
        synchronized (PROXIES) {
            IntentSenderProxy p = PROXIES.get(receiver.asBinder());
            if (p == null) {
                p = new IntentSenderProxy((IIntentReceiver) receiver);
                PROXIES.put(receiver.asBinder(), p);
            }
            return p;
        }
    }

    /**
     * Forgets the receiver's proxy and returns it, null for an unknown receiver.
     */
    public static IntentSenderProxy remove(IInterface receiver) {
        synchronized (PROXIES) {
            return receiver == null ? null : PROXIES.remove(receiver.asBinder());
        }
    }

    /**
     * The receiver the system is given in place of the guest's.
     */
    public IInterface asProxy() {
        return proxy;
    }
}
