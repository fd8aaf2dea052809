/*
 * Answers calls made on a dynamic proxy, sending each one either to a matching InvocationHook or
 * straight to the wrapped target. getProxy builds the proxy once, from the interfaces ArgUtils
 * collects for the target's class, with this object as its handler. Every proxied call then comes
 * to invoke, which looks up a hook by method name in the HookList.
 */
package com.seltatra.gaia.client.hooks.base;

import com.seltatra.gaia.client.args.ArgUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;

/**
 * An object and the hooks of its methods: its proxy implements the object's interfaces and runs
 * a method's hook where it has one, the object's own method elsewhere.
 */
public class HookSet<T> implements InvocationHandler {
    /**
     * Can be shared with other HookSets, so a hook added through any one of them applies to all of
     * them.
     */
    private final HookList hooks;
    private final T target;
    private T proxy;

    public HookSet(T target) {
        this(new HookList(), target);
    }

    public HookSet(HookList hooks, T target) {
        this.hooks = hooks;
        this.target = target;
    }

    public void add(InvocationHook hook) {
        hooks.add(hook);
    }

    public T getTarget() {
        return target;
    }

    @SuppressWarnings("unchecked")
    public T getProxy() {
        synchronized (this) {
            // The proxy is built lazily under the lock, so concurrent first calls get the same
            // proxy. Hooks added later still take effect, because lookup happens on each call.
            if (proxy == null) {
                HashSet<Class<?>> interfaces = new HashSet<>();
                ArgUtils.addInterfaces(target.getClass(), interfaces);
                proxy = (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                        interfaces.toArray(new Class<?>[0]), this);
            }
            return proxy;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Lookup is by name alone, so every overload of a method shares one hook.
        InvocationHook hook = hooks.find(method.getName());
        // A call with no parameters arrives with null args. The empty array lets hooks read
        // args.length without a null check.
        Object[] callArgs = args == null ? new Object[0] : args;
        if (hook == null) {
            return InvocationHook.invokeOriginal(target, method, callArgs);
        }
        return hook.invoke(target, method, callArgs);
    }
}
