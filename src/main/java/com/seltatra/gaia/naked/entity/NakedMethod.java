package com.seltatra.gaia.naked.entity;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A method of a framework class, private ones included, called on a receiver. Looked up by name
 * alone, it stands for every overload of that name: a call goes to the first whose parameters take
 * the arguments, and paramList() gives the longest parameter list among them.
 */
public class NakedMethod<T> {

    private final List<Method> methods;
    private final Method method;

    public NakedMethod(Class<?> owner, String name) {
        this(owner, name, (Class[]) null);
    }

    public NakedMethod(Class<?> owner, String name, Class[] parameterTypes) {
        methods = NakedReflect.findMethods(owner, name, parameterTypes);
        Method longest = methods.get(0);
        for (Method m : methods) {
            if (m.getParameterTypes().length > longest.getParameterTypes().length) {
                longest = m;
            }
        }
        method = longest;
    }

    public NakedMethod(Class<?> owner, String name, String[] parameterTypeNames) {
        this(owner, name, NakedConstructor.classes(parameterTypeNames));
    }

    public Class[] paramList() {
        return method.getParameterTypes();
    }

    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        Method target = method;
        for (Method m : methods) {
            if (NakedReflect.fits(m.getParameterTypes(), args)) {
                target = m;
                break;
            }
        }
        try {
            return (T) target.invoke(receiver, args);
        } catch (Throwable t) {
            throw NakedReflect.rethrow(t);
        }
    }
}
