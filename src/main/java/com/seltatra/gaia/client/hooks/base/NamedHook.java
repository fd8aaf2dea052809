package com.seltatra.gaia.client.hooks.base;

import com.seltatra.gaia.client.args.ArgUtils;
import com.seltatra.gaia.client.core.GaiaCore;

import java.lang.reflect.Method;

/**
 * A guest's call of the named method goes out under the host's package: its first String
 * argument (the calling package) is replaced by the host package name.
 */
public class NamedHook extends InvocationHook {
    private final String methodName;

    public NamedHook(String methodName) {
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
        ArgUtils.scrubFirstString(args);
        return super.call(receiver, method, args);
    }
}
