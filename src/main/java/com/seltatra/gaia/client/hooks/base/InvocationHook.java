package com.seltatra.gaia.client.hooks.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The hook of one method of a hooked interface, found by its name. An enabled hook answers the
 * call in place of the real object; a disabled one hands it on unchanged.
 */
public abstract class InvocationHook {

    public abstract String getMethodName();

    public boolean isEnabled() {
        return true;
    }

    /**
     * The hook's own answer; by default the real call.
     */
    public Object call(Object receiver, Method method, Object... args) {
        return invokeOriginal(receiver, method, args);
    }

    /**
     * Changes the result of an enabled hook's call; by default it is kept.
     */
    public Object afterCall(Object receiver, Method method, Object[] args, Object result) {
        return result;
    }

    /**
     * What the hooked object runs for the method.
     */
    public Object invoke(Object source, Method method, Object... args) {
        if (!isEnabled()) {
            return invokeOriginal(source, method, args);
        }
        return afterCall(source, method, args, call(source, method, args));
    }

    /**
     * The real call; what the real object throws is thrown on unchanged.
     */
    protected static Object invokeOriginal(Object receiver, Method method, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            throw InvocationHook.<RuntimeException>rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
