/*
 * Gives reflective access to members of the framework class android.app.LoadedApk and its nested
 * ReceiverDispatcher, ServiceDispatcher, InnerReceiver and InnerConnection classes. Each Impl
 * class pairs an InitOnceClass, which names its target class as a string, with one InitOnce per
 * field or method. Each InitOnce is built from a lambda that calls ORG_CLASS() and passes a member
 * name, plus parameter types for methods. Accessors return that InitOnce's get(), so callers walk
 * chains such as G.ServiceDispatcher.InnerConnection.mDispatcher(). The static G and D objects
 * build the whole nested tree when this class is initialized.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.IInterface;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.annotation.NakedInstanceImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedObject;

import java.lang.ref.WeakReference;

@NakedCagHolder
public final class LoadedApkCAG {

    /**
     * Both roots are public and non-final, so any code can swap them. Creating G also creates its
     * two dispatcher objects in the Impl_G constructor.
     */
    public static Impl_G G = new Impl_G();
    public static Impl_D D = new Impl_D();

    @NakedGlobalImpl
    public static final class Impl_G implements LoadedApkCAGI.G {

        public Impl_ServiceDispatcher ServiceDispatcher;
        public Impl_ReceiverDispatcher ReceiverDispatcher;

        /**
         * Every member lambda below calls ORG_CLASS(), so all fields and methods of this object
         * are looked up against the one class this handle names.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.LoadedApk");
        /**
         * Member handles are passed to InitOnce as lambdas rather than built inline. The type
         * argument is only the Java type the handle is declared with; mServices is kept as plain
         * Object.
         */
        private InitOnce<NakedObject<ApplicationInfo>> __mApplicationInfo =
                new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mApplicationInfo"));
        private InitOnce<NakedObject<ClassLoader>> __mClassLoader =
                new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mClassLoader"));
        private InitOnce<NakedObject<Object>> __mServices =
                new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mServices"));
        /**
         * A method is picked by its name plus this exact Class array, so makeApplication must take
         * (boolean, Instrumentation) on the running platform. Primitive parameters are given as
         * boolean.class and int.class, not as wrapper classes, or no overload would match.
         */
        private InitOnce<NakedMethod<Application>> __makeApplication =
                new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "makeApplication",
                        new Class[]{boolean.class, Instrumentation.class}));
        /**
         * The get variants take the listener first and then Context, Handler and the rest, with
         * (ServiceConnection, Context, Handler, int) here.
         */
        private InitOnce<NakedMethod<IInterface>> __getServiceDispatcher =
                new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(),
                        "getServiceDispatcher", new Class[]{
                        ServiceConnection.class, Context.class, Handler.class, int.class}));
        /**
         * The forget variants reverse that order and take Context first, so the arrays here and
         * below are not interchangeable with the get variants.
         */
        private InitOnce<NakedMethod<IInterface>> __forgetServiceDispatcher = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(),
                "forgetServiceDispatcher",
                new Class[]{Context.class, ServiceConnection.class}));
        /**
         * The five-entry array (BroadcastReceiver, Context, Handler, Instrumentation, boolean)
         * must match in both order and primitive type.
         */
        private InitOnce<NakedMethod<IInterface>> __getReceiverDispatcher =
                new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(),
                        "getReceiverDispatcher",
                        new Class[]{BroadcastReceiver.class, Context.class, Handler.class, Instrumentation.class, boolean.class}));
        private InitOnce<NakedMethod<IInterface>> __forgetReceiverDispatcher =
                new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(),
                "forgetReceiverDispatcher",
                new Class[]{Context.class, BroadcastReceiver.class}));

        /**
         * The sub-objects are created here, after the field initializers above have run. Each one
         * has its own InitOnceClass, so it resolves its nested class on its own.
         */
        public Impl_G() {
            ServiceDispatcher = new Impl_ServiceDispatcher();
            ReceiverDispatcher = new Impl_ReceiverDispatcher();
        }

        @Override
        public final Class ORG_CLASS() {
            return (Class) this.__ORG_CLASS.get();
        }

        @Override
        public final NakedObject<ApplicationInfo> mApplicationInfo() {
            return this.__mApplicationInfo.get();
        }

        @Override
        public final NakedObject<ClassLoader> mClassLoader() {
            return this.__mClassLoader.get();
        }

        @Override
        public final NakedObject<Object> mServices() {
            return this.__mServices.get();
        }

        @Override
        public final NakedMethod<Application> makeApplication() {
            return this.__makeApplication.get();
        }

        @Override
        public final NakedMethod<IInterface> getServiceDispatcher() {
            return this.__getServiceDispatcher.get();
        }

        @Override
        public final NakedMethod<IInterface> forgetServiceDispatcher() {
            return this.__forgetServiceDispatcher.get();
        }

        @Override
        public final NakedMethod<IInterface> getReceiverDispatcher() {
            return this.__getReceiverDispatcher.get();
        }

        @Override
        public final NakedMethod<IInterface> forgetReceiverDispatcher() {
            return this.__forgetReceiverDispatcher.get();
        }

        @NakedGlobalImpl
        public static final class Impl_ReceiverDispatcher implements LoadedApkCAGI.G.ReceiverDispatcher {

            public Impl_InnerReceiver InnerReceiver;

            /**
             * Nested classes are named with '$' separators, as Java binary class names require. A
             * dot here would name a different, nonexistent top-level class.
             */
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.LoadedApk$ReceiverDispatcher");
            private InitOnce<NakedObject<BroadcastReceiver>> __mReceiver =
                    new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mReceiver"));
            private InitOnce<NakedObject<Context>> __mContext =
                    new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mContext"));
            /**
             * The handle is declared with type Handler. Callers rely on that type argument, so it
             * has to stay in step with the framework field's actual type.
             */
            private InitOnce<NakedObject<Handler>> __mActivityThread =
                    new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mActivityThread"));

            public Impl_ReceiverDispatcher() {
                InnerReceiver = new Impl_InnerReceiver();
            }

            @Override
            public final Class ORG_CLASS() {
                return (Class) this.__ORG_CLASS.get();
            }

            @Override
            public final NakedObject<BroadcastReceiver> mReceiver() {
                return this.__mReceiver.get();
            }

            @Override
            public final NakedObject<Context> mContext() {
                return this.__mContext.get();
            }

            @Override
            public final NakedObject<Handler> mActivityThread() {
                return this.__mActivityThread.get();
            }

            @NakedGlobalImpl
            public static final class Impl_InnerReceiver implements LoadedApkCAGI.G.ReceiverDispatcher.InnerReceiver {
                private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.LoadedApk$ReceiverDispatcher$InnerReceiver");
                /**
                 * The dispatcher is held through a WeakReference. After reading this field, a
                 * caller must call get() on the reference and handle null once the dispatcher has
                 * been collected.
                 */
                private InitOnce<NakedObject<WeakReference<Object>>> __mDispatcher =
                        new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mDispatcher"));

                @Override
                public final Class ORG_CLASS() {
                    return (Class) this.__ORG_CLASS.get();
                }

                @Override
                public final NakedObject<WeakReference<Object>> mDispatcher() {
                    return this.__mDispatcher.get();
                }
            }
        }

        @NakedGlobalImpl
        public static final class Impl_ServiceDispatcher implements LoadedApkCAGI.G.ServiceDispatcher {

            public Impl_InnerConnection InnerConnection;

            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.LoadedApk$ServiceDispatcher");
            /**
             * mConnection is the ServiceConnection this dispatcher wraps. It is typed exactly,
             * unlike the Object-typed fields elsewhere in this file.
             */
            private InitOnce<NakedObject<ServiceConnection>> __mConnection =
                    new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mConnection"));

            public Impl_ServiceDispatcher() {
                InnerConnection = new Impl_InnerConnection();
            }

            @Override
            public final Class ORG_CLASS() {
                return (Class) this.__ORG_CLASS.get();
            }

            @Override
            public final NakedObject<ServiceConnection> mConnection() {
                return this.__mConnection.get();
            }

            @NakedGlobalImpl
            public static final class Impl_InnerConnection implements LoadedApkCAGI.G.ServiceDispatcher.InnerConnection {
                private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.LoadedApk$ServiceDispatcher$InnerConnection");
                /**
                 * As in InnerReceiver, the value is a WeakReference, so its target may already be
                 * null when read.
                 */
                private InitOnce<NakedObject<WeakReference<Object>>> __mDispatcher =
                        new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mDispatcher"));

                @Override
                public final Class ORG_CLASS() {
                    return (Class) this.__ORG_CLASS.get();
                }

                @Override
                public final NakedObject<WeakReference<Object>> mDispatcher() {
                    return this.__mDispatcher.get();
                }
            }
        }
    }

    public static final class Impl_D implements LoadedApkCAGI.D {

        public Impl_HuaWei HuaWei;

        public Impl_D() {
            HuaWei = new Impl_HuaWei();
        }

        public static final class Impl_HuaWei implements LoadedApkCAGI.D.HuaWei {

            public Impl_C C;

            public Impl_HuaWei() {
                C = new Impl_C();
            }

            @NakedInstanceImpl
            public static final class Impl_C implements LoadedApkCAGI.D.HuaWei.C {
                /**
                 * Impl_C targets the same android.app.LoadedApk class as Impl_G, but through a
                 * separate InitOnceClass. Its handle is therefore independent of G's.
                 */
                private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.LoadedApk");
                /**
                 * mReceiverResource is resolved by name alone against LoadedApk and is typed as
                 * plain Object.
                 */
                private InitOnce<NakedObject<Object>> __mReceiverResource =
                        new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mReceiverResource"));


                @Override
                public final Class ORG_CLASS() {
                    return (Class) this.__ORG_CLASS.get();
                }

                @Override
                public final NakedObject<Object> mReceiverResource() {
                    return this.__mReceiverResource.get();
                }

            }
        }
    }

}
