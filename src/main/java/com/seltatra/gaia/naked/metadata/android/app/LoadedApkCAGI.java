/*
 * Declares, under G, handles on fields and methods of one class and on two dispatcher types
 * declared as nested interfaces, each with its own inner type; D carries a separate nested path to
 * one extra field. The dispatcher and inner interfaces each have their own ORG_CLASS, so their
 * field handles act on instances of those classes rather than on the outer one.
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
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedObject;
import java.lang.ref.WeakReference;

/**
 * The handles that LoadedApkCAG's holders give, one nested interface per holder.
 */
public interface LoadedApkCAGI {
    interface G {
        Class ORG_CLASS();
        NakedObject<ApplicationInfo> mApplicationInfo();
        NakedObject<ClassLoader> mClassLoader();
        NakedObject<Object> mServices();
        NakedMethod<Application> makeApplication();
        NakedMethod<IInterface> getServiceDispatcher();
        NakedMethod<IInterface> forgetServiceDispatcher();
        NakedMethod<IInterface> getReceiverDispatcher();
        NakedMethod<IInterface> forgetReceiverDispatcher();
        /**
         * mReceiver and mContext are typed as the public BroadcastReceiver and Context, while
         * mActivityThread is typed Handler.
         */
        interface ReceiverDispatcher {
            Class ORG_CLASS();
            NakedObject<BroadcastReceiver> mReceiver();
            NakedObject<Context> mContext();
            NakedObject<Handler> mActivityThread();
            /**
             * The inner types hold their dispatcher through a WeakReference, so reading
             * mDispatcher gives a reference whose get() may return null once the dispatcher is
             * collected.
             */
            interface InnerReceiver {
                Class ORG_CLASS();
                NakedObject<WeakReference<Object>> mDispatcher();
            }
        }
        interface ServiceDispatcher {
            Class ORG_CLASS();
            NakedObject<ServiceConnection> mConnection();
            interface InnerConnection {
                Class ORG_CLASS();
                NakedObject<WeakReference<Object>> mDispatcher();
            }
        }
    }
    interface D {
        interface HuaWei {
            interface C {
                Class ORG_CLASS();
                NakedObject<Object> mReceiverResource();
            }
        }
    }
}
