package com.seltatra.gaia.naked.compat.android.app;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.seltatra.gaia.naked.metadata.android.app.ActivityThreadCAG;

/**
 * The service steps of android.app.ActivityThread: the data records its handlers take, built
 * field by field, and the handlers run directly on a given ActivityThread.
 */
public final class ActivityThreadCompat2 {

    private ActivityThreadCompat2() {
    }

    public static final class Util {

        private Util() {
        }

        /** A CreateServiceData for the service with the given token. */
        public static Object ctorCreateServiceData(IBinder token, ServiceInfo info, Object compatInfo) {
            Object data = ActivityThreadCAG.G.CreateServiceData.ctor().newInstance();
            ActivityThreadCAG.G.CreateServiceData.token().set(data, token);
            ActivityThreadCAG.G.CreateServiceData.info().set(data, info);
            ActivityThreadCAG.G.CreateServiceData.compatInfo().set(data, compatInfo);
            return data;
        }

        /** A ServiceArgsData carrying one start request. */
        public static Object ctorServiceArgsData(IBinder token, boolean taskRemoved, int startId, int flags, Intent args) {
            Object data = ActivityThreadCAG.G.ServiceArgsData.ctor().newInstance();
            ActivityThreadCAG.G.ServiceArgsData.token().set(data, token);
            ActivityThreadCAG.G.ServiceArgsData.taskRemoved().set(data, taskRemoved);
            ActivityThreadCAG.G.ServiceArgsData.startId().set(data, startId);
            ActivityThreadCAG.G.ServiceArgsData.flags().set(data, flags);
            ActivityThreadCAG.G.ServiceArgsData.args().set(data, args);
            return data;
        }

        /** A BindServiceData for a bind or unbind of the service with the given token. */
        public static Object ctorBindServiceData(IBinder token, Intent intent, boolean rebind) {
            Object data = ActivityThreadCAG.G.BindServiceData.ctor().newInstance();
            ActivityThreadCAG.G.BindServiceData.token().set(data, token);
            ActivityThreadCAG.G.BindServiceData.intent().set(data, intent);
            ActivityThreadCAG.G.BindServiceData.rebind().set(data, rebind);
            return data;
        }

        public static void handleCreateService(Object thread, Object data) {
            ActivityThreadCAG.G.handleCreateService().call(thread, data);
        }

        public static void handleServiceArgs(Object thread, Object data) {
            ActivityThreadCAG.G.handleServiceArgs().call(thread, data);
        }

        public static void handleBindService(Object thread, Object data) {
            ActivityThreadCAG.G.handleBindService().call(thread, data);
        }

        public static void handleUnbindService(Object thread, Object data) {
            ActivityThreadCAG.G.handleUnbindService().call(thread, data);
        }

        public static void handleStopService(Object thread, IBinder token) {
            ActivityThreadCAG.G.handleStopService().call(thread, token);
        }

        /** The service the thread created for that token, null when it has none. */
        public static Service getServiceByToken(Object thread, IBinder token) {
            return ActivityThreadCAG.G.mServices().get(thread).get(token);
        }
    }
}
