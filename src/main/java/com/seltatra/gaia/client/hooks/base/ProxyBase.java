package com.seltatra.gaia.client.hooks.base;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * A {@link HookSet} that takes its hooks from the nested classes of the class its
 * {@link ProxyAnnotation} names, then adds its own in {@link #registerHooks()}.
 */
public abstract class ProxyBase<T> extends HookSet<T> {

    public ProxyBase(T target) {
        super(target);
        ProxyAnnotation annotation = getClass().getAnnotation(ProxyAnnotation.class);
        if (annotation != null) {
            for (Class<?> nested : annotation.value().getDeclaredClasses()) {
                if (InvocationHook.class.isAssignableFrom(nested) && !Modifier.isAbstract(nested.getModifiers())) {
                    add(newHook(nested));
                }
            }
        }
        registerHooks();
    }

    private static InvocationHook newHook(Class<?> type) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return (InvocationHook) ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create hook " + type.getName(), e);
        }
    }

    protected abstract void registerHooks();
}
