package com.seltatra.gaia.client.hooks.base;

import com.seltatra.gaia.client.core.GaiaCore;

import java.lang.reflect.Method;

/**
 * A guest's call of the named method sets a policy for the host's uid: the uid argument at the
 * given index is replaced by the real uid of this process.
 */
public class PolicyHook extends InvocationHook {
    private final String methodName;
    private final int uidIndex;

    public PolicyHook(String methodName, int uidIndex) {
        this.methodName = methodName;
        this.uidIndex = uidIndex;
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
        if (args != null && args.length > uidIndex && args[uidIndex] instanceof Integer) {
            args[uidIndex] = GaiaCore.get().getUid();
        }
        return super.call(receiver, method, args);
    }
}
