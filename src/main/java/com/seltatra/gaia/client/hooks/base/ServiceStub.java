package com.seltatra.gaia.client.hooks.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Hooks one of the framework's system services: the service's binder is looked up by name, its
 * interface wrapped in a {@link HookSet}, and a binder answering with the hooked interface is put
 * into the service manager's cache, where the framework's managers find it.
 */
public abstract class ServiceStub {
    private static final String TAG = TagUtils.makeTag(ServiceStub.class.getSimpleName());

    private IInterface hooked;

    protected abstract IInterface proxyFromBinder(IBinder service);

    protected abstract String getServiceName();

    /**
     * Adds this service's hooks; none by default.
     */
    protected void registerHooks(HookSet<IInterface> hookSet) {
    }

    protected HookSet<IInterface> wrapInterface(IInterface iInterface) {
        if (iInterface == null) {
            return null;
        }
        HookSet<IInterface> hookSet = new HookSet<>(iInterface);
        registerHooks(hookSet);
        return hookSet;
    }

    /**
     * Puts the hooked interface, behind a binder of its own, into the service manager's cache.
     */
    @SuppressWarnings("unchecked")
    protected boolean hookStoragePath(IInterface hookedService, IBinder binder) {
        try {
            Field cache = ServiceManager.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<String, IBinder>) cache.get(null)).put(getServiceName(), new HookedBinder(binder, hookedService));
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            GaiaLog.error(TAG, "cannot install " + getServiceName(), e);
            return false;
        }
    }

    /**
     * Hooks the service; false when the device has no such service or it cannot be replaced.
     */
    public boolean install() {
        IBinder binder = ServiceManager.getService(getServiceName());
        HookSet<IInterface> hookSet = wrapInterface(proxyFromBinder(binder));
        if (hookSet == null) {
            return false;
        }
        hooked = hookSet.getProxy();
        return hookStoragePath(hooked, binder);
    }

    /**
     * The hooked interface once installed.
     */
    public IInterface getHooked() {
        return hooked;
    }

    /**
     * The real service's binder that hands out the hooked interface to local callers.
     */
    private static final class HookedBinder extends Binder {
        private final IBinder base;
        private final IInterface hooked;

        HookedBinder(IBinder base, IInterface hooked) {
            this.base = base;
            this.hooked = hooked;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return hooked;
        }

        @Override
        public String getInterfaceDescriptor() {
            try {
                return base.getInterfaceDescriptor();
            } catch (RemoteException e) {
                return null;
            }
        }

        @Override
        public boolean isBinderAlive() {
            return base.isBinderAlive();
        }

        @Override
        public boolean pingBinder() {
            return base.pingBinder();
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return base.transact(code, data, reply, flags);
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            try {
                base.linkToDeath(recipient, flags);
            } catch (RemoteException e) {
                GaiaLog.error(TAG, "linkToDeath", e);
            }
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return base.unlinkToDeath(recipient, flags);
        }
    }
}
