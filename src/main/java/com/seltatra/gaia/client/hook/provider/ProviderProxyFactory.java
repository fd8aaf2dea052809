/*
 * Builds a proxy over a content provider's interface. Before the call reaches the real provider,
 * the proxy replaces the current guest's package name with the host's in the call's arguments.
 */
package com.seltatra.gaia.client.hook.provider;

import android.os.IInterface;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.hooks.base.HookSet;

import java.lang.reflect.Method;

/**
 * Wraps a system content provider a guest reaches: every call names the host, not the guest, as
 * the calling package.
 */
public final class ProviderProxyFactory {

    private ProviderProxyFactory() {
    }

    public static IInterface createProxy(String authority, IInterface provider) {
        return new HookSet<IInterface>(provider) {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String guest = GaiaCore.get().getCurrentPackage();
                // Nothing is replaced when the call has no arguments or no guest package is
                // current.
                if (args != null && guest != null) {
                    for (int i = 0; i < args.length; i++) {
                        // Only an argument equal to the whole guest name is swapped: args ("g", 5)
                        // become (host name, 5), while a longer String containing "g" or an object
                        // holding it passes unchanged.
                        if (guest.equals(args[i])) {
                            args[i] = GaiaCore.get().getHostPackageName();
                        }
                    }
                }
                // No hooks are added to this HookSet, so super.invoke runs the provider's own
                // method with the changed array.
                return super.invoke(proxy, method, args);
            }
        }.getProxy();
    }
}
