package com.seltatra.gaia.client.hooks.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Hooks by method name; one list can serve many hooked objects.
 */
public class HookList {
    private final Map<String, InvocationHook> hooks = new HashMap<>();

    public void add(InvocationHook hook) {
        synchronized (hooks) {
            hooks.put(hook.getMethodName(), hook);
        }
    }

    InvocationHook find(String methodName) {
        synchronized (hooks) {
            return hooks.get(methodName);
        }
    }
}
