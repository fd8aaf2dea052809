/*
 * Replaces AIDL stubs with reflection. A proxy from asInterface turns each interface call into a
 * transaction whose code is FIRST_CALL_TRANSACTION plus the method's position in a
 * signature-sorted list. onTransact on the receiving object looks the method up by that same
 * position and invokes it. Both sides compute the list from the interface class, so they agree
 * only while both processes load the same interface. Values travel with Parcel.writeValue, and
 * IInterface values are swapped for their binders on the way out and back into proxies on the way
 * in.
 */
package com.seltatra.gaia.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The Binder side of the engine's remote interfaces (IAppManager, IAppObserver, IServiceFetcher,
 * ...), in place of AIDL-generated stubs: an interface's Stub extends this class, and asInterface
 * gives the local object in its own process or a proxy that calls it through Binder. A call is
 * sent as the method's index (methods sorted by signature) and its arguments as Parcel values;
 * interface-typed arguments and results go as their binders.
 */
public abstract class RemoteBinder extends Binder implements IInterface {

    /**
     * The interface whose methods are served; its name is also the descriptor used by
     * attachInterface, writeInterfaceToken and enforceInterface.
     */
    private final Class<? extends IInterface> type;

    protected RemoteBinder(Class<? extends IInterface> type) {
        this.type = type;
        attachInterface(this, type.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * The interface of binder: the object itself in its own process, a proxy elsewhere.
     */
    public static <T extends IInterface> T asInterface(IBinder binder, Class<T> type) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns only an object registered by attachInterface in this
        // process. A same-process caller therefore gets the stub itself, and its calls are plain
        // Java calls with no parceling.
        IInterface local = binder.queryLocalInterface(type.getName());
        if (type.isInstance(local)) {
            return type.cast(local);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new Caller(binder, type)));
    }

    /**
     * Skips IInterface's asBinder and static methods, then sorts, because getMethods has no fixed
     * order. The key is the whole toGenericString text, which starts with modifiers and return
     * type. So "public abstract boolean ..." sorts before "public abstract int ...", and changing
     * any return or parameter type can shift the codes of other methods.
     */
    private static Method[] methodsOf(Class<?> type) {
        List<Method> list = new ArrayList<>();
        for (Method m : type.getMethods()) {
            if (m.getDeclaringClass() != IInterface.class && !Modifier.isStatic(m.getModifiers())) {
                list.add(m);
            }
        }
        Method[] methods = list.toArray(new Method[0]);
        Arrays.sort(methods, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return a.toGenericString().compareTo(b.toGenericString());
            }
        });
        return methods;
    }

    private static Object toParcel(Object value) {
        return value instanceof IInterface ? ((IInterface) value).asBinder() : value;
    }

    @SuppressWarnings("unchecked")
    private static Object fromParcel(Object value, Class<?> type) {
        // A binder becomes a proxy only when the declared type is an interface type; a parameter
        // declared as IBinder keeps the raw binder.
        if (value instanceof IBinder && IInterface.class.isAssignableFrom(type)) {
            return asInterface((IBinder) value, (Class<? extends IInterface>) type);
        }
        return value;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // The list is rebuilt by reflection on every incoming call. Codes outside it, such as the
        // platform's interface and dump transactions, go to Binder's own handling before the token
        // check.
        Method[] methods = methodsOf(type);
        int index = code - FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= methods.length) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(type.getName());
        Method method = methods[index];
        Class<?>[] params = method.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = fromParcel(data.readValue(type.getClassLoader()), params[i]);
        }
        try {
            Object result = method.invoke(this, args);
            // reply is null for one-way transactions, so the result and any exception are dropped.
            if (reply != null) {
                reply.writeNoException();
                reply.writeValue(toParcel(result));
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (reply == null) {
                return true;
            }
            // Checked exceptions are wrapped in IllegalStateException, a type
            // Parcel.writeException can send, so the caller's readException rethrows them.
            reply.writeException(cause instanceof RuntimeException ? (RuntimeException) cause
                    : new IllegalStateException(String.valueOf(cause), cause));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Sends the calls of a proxy through the remote binder.
     */
    private static final class Caller implements InvocationHandler {
        private final IBinder remote;
        private final Class<?> type;
        private final List<Method> methods;

        Caller(IBinder remote, Class<?> type) {
            this.remote = remote;
            this.type = type;
            this.methods = Arrays.asList(methodsOf(type));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods are answered locally: equals compares proxies by identity, and
            // hashCode and toString come from the remote binder.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? remote.hashCode()
                        : "Proxy{" + type.getName() + " " + remote + "}";
            }
            // Because this returns the remote binder, a proxy passed as an argument is sent as the
            // original binder.
            if (method.getName().equals("asBinder") && method.getParameterTypes().length == 0) {
                return remote;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(type.getName());
                if (args != null) {
                    for (Object arg : args) {
                        data.writeValue(toParcel(arg));
                    }
                }
                remote.transact(FIRST_CALL_TRANSACTION + methods.indexOf(method), data, reply, 0);
                reply.readException();
                Object result = fromParcel(reply.readValue(type.getClassLoader()),
                        method.getReturnType());
                // A primitive result that comes back null would fail when the proxy unboxes it, so
                // it becomes a RemoteException instead, for example an int method whose reply
                // carries no value.
                if (result == null && method.getReturnType().isPrimitive()
                        && method.getReturnType() != void.class) {
                    throw new RemoteException("no result from " + method.getName());
                }
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
