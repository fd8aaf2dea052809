/*
 * Declares the typed handle set for one large class and its nested types, grouped by holder. G has
 * methods and fields, including one static method and one static field, plus nested interfaces for
 * record and data types; C and its nested H add more members; the remaining holders each redeclare
 * one method or nested type with a different member set. The generic argument on each handle
 * states the type a read or call yields, with Object or a wildcard where no narrower type is used.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import com.seltatra.gaia.naked.entity.NakedBoolean;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedInt;
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedObject;
import com.seltatra.gaia.naked.entity.NakedStaticInt;
import com.seltatra.gaia.naked.entity.NakedStaticMethod;
import com.seltatra.gaia.naked.entity.NakedStaticObject;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * The handles that ActivityThreadCAG's holders give, one nested interface per holder.
 */
public interface ActivityThreadCAGI {
    interface G {
        Class ORG_CLASS();
        /**
         * Declared without a type argument, unlike every other method handle here, so callers must
         * cast whatever it yields.
         */
        NakedStaticMethod currentActivityThread();
        NakedMethod<String> getProcessName();
        NakedMethod<Handler> getHandler();
        NakedMethod<Object> installProvider();
        NakedMethod<Void> handleCreateService();
        NakedMethod<Void> handleServiceArgs();
        NakedMethod<Void> handleBindService();
        NakedMethod<Void> handleUnbindService();
        NakedMethod<Void> handleStopService();
        NakedMethod<Object> getPackageInfoNoCheck();
        NakedObject<Object> mBoundApplication();
        NakedObject<Handler> mH();
        NakedObject<Application> mInitialApplication();
        NakedObject<Instrumentation> mInstrumentation();
        /**
         * Values are WeakReference<?>, so an entry's get() may return null once its referent is
         * collected, and callers must check before use.
         */
        NakedObject<Map<String, WeakReference<?>>> mPackages();
        /**
         * Typed as a map from IBinder to Service, matching the IBinder token field handles carried
         * by CreateServiceData, ServiceArgsData and BindServiceData below.
         */
        NakedObject<Map<IBinder, Service>> mServices();
        NakedObject<Map> mProviderMap();
        NakedStaticObject<IInterface> sPackageManager();
        NakedMethod<Void> sendActivityResult();
        NakedMethod<Binder> getApplicationThread();
        /**
         * Field handles for one record type; the P28 holder redeclares a nested type of the same
         * name that offers only a constructor, so reading these fields and building a record go
         * through different holders.
         */
        interface ActivityClientRecord {
            Class ORG_CLASS();
            NakedObject<Activity> activity();
            NakedObject<ActivityInfo> activityInfo();
            NakedObject<Intent> intent();
            NakedObject<IBinder> token();
        }
        /**
         * Here the nested type has a constructor, mName and mProvider; J16's version drops the
         * constructor and mName and adds mHolder, while both keep mProvider as IInterface.
         */
        interface ProviderClientRecord {
            Class ORG_CLASS();
            NakedConstructor<?> ctor();
            NakedObject<String> mName();
            NakedObject<IInterface> mProvider();
        }
        /**
         * CreateServiceData, ServiceArgsData and BindServiceData each pair a constructor with
         * field handles that start with an IBinder token, so an instance can be built and its
         * fields then reached one by one.
         */
        interface CreateServiceData {
            Class ORG_CLASS();
            NakedConstructor<Object> ctor();
            NakedObject<IBinder> token();
            NakedObject<ServiceInfo> info();
            NakedObject<Object> compatInfo();
        }
        /**
         * startId and flags are int handles and taskRemoved a boolean, the same names and kinds
         * ServiceStartArgsCAGI.G declares, but this type also carries the token.
         */
        interface ServiceArgsData {
            Class ORG_CLASS();
            NakedConstructor<Object> ctor();
            NakedObject<IBinder> token();
            NakedInt startId();
            NakedInt flags();
            NakedBoolean taskRemoved();
            NakedObject<Intent> args();
        }
        interface BindServiceData {
            Class ORG_CLASS();
            NakedConstructor<Object> ctor();
            NakedObject<IBinder> token();
            NakedObject<Intent> intent();
            NakedBoolean rebind();
        }
        /**
         * Field handles only, no constructor: processName is a String, providers a List of
         * ProviderInfo, and info is typed Object.
         */
        interface AppBindData {
            Class ORG_CLASS();
            NakedObject<ApplicationInfo> appInfo();
            NakedObject<Object> info();
            NakedObject<String> processName();
            NakedObject<ComponentName> instrumentationName();
            NakedObject<List<ProviderInfo>> providers();
        }
        interface NewIntentData {
            Class ORG_CLASS();
            NakedObject<Object> intents();
        }
    }
    /**
     * C declares two members of its own and nests ResultData and H; its performNewIntents has the
     * same type as the one in N24_P28.
     */
    interface C {
        Class ORG_CLASS();
        NakedObject<Object> mAllApplications();
        NakedMethod<Void> performNewIntents();
        interface ResultData {
            Class ORG_CLASS();
            NakedObject<IBinder> token();
            NakedObject<Object> results();
        }
        /**
         * One NakedStaticInt per constant name; the interface fixes only the names and the int
         * kind, and which of them resolve depends on the class its ORG_CLASS returns.
         */
        interface H {
            Class ORG_CLASS();
            NakedStaticInt LAUNCH_ACTIVITY();
            NakedStaticInt PAUSE_ACTIVITY();
            NakedStaticInt PAUSE_ACTIVITY_FINISHING();
            NakedStaticInt STOP_ACTIVITY_SHOW();
            NakedStaticInt STOP_ACTIVITY_HIDE();
            NakedStaticInt SHOW_WINDOW();
            NakedStaticInt HIDE_WINDOW();
            NakedStaticInt RESUME_ACTIVITY();
            NakedStaticInt SEND_RESULT();
            NakedStaticInt DESTROY_ACTIVITY();
            NakedStaticInt BIND_APPLICATION();
            NakedStaticInt EXIT_APPLICATION();
            NakedStaticInt NEW_INTENT();
            NakedStaticInt RECEIVER();
            NakedStaticInt CREATE_SERVICE();
            NakedStaticInt SERVICE_ARGS();
            NakedStaticInt STOP_SERVICE();
            NakedStaticInt CONFIGURATION_CHANGED();
            NakedStaticInt CLEAN_UP_CONTEXT();
            NakedStaticInt GC_WHEN_IDLE();
            NakedStaticInt BIND_SERVICE();
            NakedStaticInt UNBIND_SERVICE();
            NakedStaticInt DUMP_SERVICE();
            NakedStaticInt LOW_MEMORY();
            NakedStaticInt PROFILER_CONTROL();
            NakedStaticInt CREATE_BACKUP_AGENT();
            NakedStaticInt DESTROY_BACKUP_AGENT();
            NakedStaticInt SUICIDE();
            NakedStaticInt REMOVE_PROVIDER();
            NakedStaticInt ENABLE_JIT();
            NakedStaticInt DISPATCH_PACKAGE_BROADCAST();
            NakedStaticInt SCHEDULE_CRASH();
            NakedStaticInt DUMP_HEAP();
            NakedStaticInt DUMP_ACTIVITY();
            NakedStaticInt SLEEPING();
            NakedStaticInt SET_CORE_SETTINGS();
            NakedStaticInt UPDATE_PACKAGE_COMPATIBILITY_INFO();
            NakedStaticInt DUMP_PROVIDER();
            NakedStaticInt UNSTABLE_PROVIDER_DIED();
            NakedStaticInt REQUEST_ASSIST_CONTEXT_EXTRAS();
            NakedStaticInt TRANSLUCENT_CONVERSION_COMPLETE();
            NakedStaticInt INSTALL_PROVIDER();
            NakedStaticInt ON_NEW_ACTIVITY_OPTIONS();
            NakedStaticInt ENTER_ANIMATION_COMPLETE();
            NakedStaticInt START_BINDER_TRACKING();
            NakedStaticInt STOP_BINDER_TRACKING_AND_DUMP();
            NakedStaticInt LOCAL_VOICE_INTERACTION_STARTED();
            NakedStaticInt ATTACH_AGENT();
            NakedStaticInt APPLICATION_INFO_CHANGED();
            NakedStaticInt RUN_ISOLATED_ENTRY_POINT();
            NakedStaticInt EXECUTE_TRANSACTION();
            NakedStaticInt RELAUNCH_ACTIVITY();
        }
    }
    interface J16 {
        interface ProviderClientRecord {
            Class ORG_CLASS();
            NakedObject<Object> mHolder();
            NakedObject<IInterface> mProvider();
        }
    }
    /**
     * N24_P28 and Q29 each have their own ORG_CLASS and one void method handle, performNewIntents
     * and handleNewIntent respectively.
     */
    interface N24_P28 {
        Class ORG_CLASS();
        NakedMethod<Void> performNewIntents();
    }
    interface Q29 {
        Class ORG_CLASS();
        NakedMethod<Void> handleNewIntent();
    }
    interface P28 {
        interface ActivityClientRecord {
            Class ORG_CLASS();
            NakedConstructor<Object> ctor();
        }
    }
    /**
     * ProviderKey gives only a constructor with a wildcard type argument, so whatever it builds
     * comes back untyped.
     */
    interface J17 {
        interface ProviderKey {
            Class ORG_CLASS();
            NakedConstructor<?> ctor();
        }
    }
}
