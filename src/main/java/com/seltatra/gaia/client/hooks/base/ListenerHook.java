package com.seltatra.gaia.client.hooks.base;

import com.seltatra.gaia.client.core.GaiaCore;

import java.lang.reflect.Method;

/**
 * A guest registers or removes a listener for the host's user: the last int argument (the user
 * id) is replaced by the host's user id.
 */
public class ListenerHook extends InvocationHook {
    private final String methodName;

    public ListenerHook(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean isEnabled() {
        return GaiaCore.get().isGuestProcess();
    }

    @Override
    public Object call(Object receiver, Method method, Object... args) {
        if (args != null) {
            for (int i = args.length - 1; i >= 0; i--) {
                if (args[i] instanceof Integer) {
                    args[i] = GaiaCore.get().getUserId();
                    break;
                }
            }
        }
        return super.call(receiver, method, args);
    }
}
