/*
 * Describes members of the platform class android.app.ActivityThread and of its nested classes by
 * name, so other code can reach them reflectively without compile-time access to them. Each
 * descriptor (method, field, constructor or static int constant) is built inside a lambda handed
 * to an InitOnce. A group's ORG_CLASS(), resolved from a class-name string, is only asked for when
 * one of those lambdas runs. The public static fields G and C hold the core descriptor sets. J16,
 * J17, N24_P28, P28 and Q29 hold other descriptors for the same class names, such as a second
 * performNewIntents signature, and callers choose which group to use.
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

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.annotation.NakedInstanceImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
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
 * Has no state of its own besides its seven public static group fields, which are created when
 * this class initializes. Each group in turn creates its nested record holders in its own field
 * initializers. The Naked* descriptors themselves are only constructed inside the InitOnce
 * suppliers, not at that point.
 */
@NakedCagHolder
public final class ActivityThreadCAG {

    /**
     * Core descriptor set for ActivityThread: instance methods, one static method, instance fields
     * and one static field. It also holds seven nested record holders, exposed through the public
     * fields at the end of this class. Instance-member descriptors need an ActivityThread receiver
     * when used, and none of the accessors here supplies one.
     */
    @NakedGlobalImpl
    public static final class Impl_G implements ActivityThreadCAGI.G {
        /**
         * Every supplier in this group calls ORG_CLASS(), so each descriptor below depends on this
         * class name resolving. Impl_C, Impl_N24_P28 and Impl_Q29 hold their own separate
         * InitOnceClass for the same name.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread");

        /**
         * Returned as a raw Class, which is the owner type the Naked* constructors in this file
         * receive.
         */
        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Wrapped as a NakedStaticMethod, so it is invoked without a receiver. In the platform
         * this static method returns the process's ActivityThread, which is the receiver the
         * instance descriptors in this group and in Impl_C need. The raw NakedStaticMethod type
         * leaves the result untyped, so callers cast it.
         */
        private InitOnce<NakedStaticMethod> __currentActivityThread = new InitOnce<>(() -> new NakedStaticMethod<>(ORG_CLASS(), "currentActivityThread"));

        @Override
        public final NakedStaticMethod currentActivityThread() {
            return __currentActivityThread.get();
        }

        /**
         * Only a method name is given, with no parameter types, unlike sendActivityResult below.
         * How a matching method is picked when the name is overloaded is left to NakedMethod.
         */
        private InitOnce<NakedMethod<String>> __getProcessName = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "getProcessName"));

        @Override
        public final NakedMethod<String> getProcessName() {
            return __getProcessName.get();
        }

        /**
         * A method route to a Handler, next to the mH field descriptor further down, which reads a
         * Handler-typed field directly. Both are typed Handler, so callers can post or inspect
         * messages without casting.
         */
        private InitOnce<NakedMethod<Handler>> __getHandler = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "getHandler"));

        @Override
        public final NakedMethod<Handler> getHandler() {
            return __getHandler.get();
        }

        /**
         * Typed NakedMethod<Object> because no concrete return type is named here, so callers cast
         * the result themselves. Like getProcessName, it is resolved by name only.
         */
        private InitOnce<NakedMethod<Object>> __installProvider = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "installProvider"));

        @Override
        public final NakedMethod<Object> installProvider() {
            return __installProvider.get();
        }

        /**
         * This handler and the next three are typed Void, so they are used for their effect on the
         * receiver rather than for a result. Their argument records can be built with the ctor()
         * descriptors of the CreateServiceData, ServiceArgsData and BindServiceData holders below.
         */
        private InitOnce<NakedMethod<Void>> __handleCreateService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "handleCreateService"));

        @Override
        public final NakedMethod<Void> handleCreateService() {
            return __handleCreateService.get();
        }

        /**
         * The startId, flags, taskRemoved and args descriptors of the ServiceArgsData holder
         * describe the fields of the record class with the matching name.
         */
        private InitOnce<NakedMethod<Void>> __handleServiceArgs = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "handleServiceArgs"));

        @Override
        public final NakedMethod<Void> handleServiceArgs() {
            return __handleServiceArgs.get();
        }

        /**
         * The BindServiceData holder describes the matching record, including its rebind flag.
         */
        private InitOnce<NakedMethod<Void>> __handleBindService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "handleBindService"));

        @Override
        public final NakedMethod<Void> handleBindService() {
            return __handleBindService.get();
        }

        /**
         * Uses the same resolve-by-name rule as handleBindService. Unbinding and binding are two
         * distinct descriptors with separate InitOnce instances.
         */
        private InitOnce<NakedMethod<Void>> __handleUnbindService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "handleUnbindService"));

        @Override
        public final NakedMethod<Void> handleUnbindService() {
            return __handleUnbindService.get();
        }

        /**
         * Resolved by name only, and typed Void like the other service handlers above.
         */
        private InitOnce<NakedMethod<Void>> __handleStopService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "handleStopService"));

        @Override
        public final NakedMethod<Void> handleStopService() {
            return __handleStopService.get();
        }

        /**
         * The result is typed Object because the returned class is not named in this file. It is
         * the same kind of opaque value as the AppBindData info field further down, which is also
         * typed Object.
         */
        private InitOnce<NakedMethod<Object>> __getPackageInfoNoCheck = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "getPackageInfoNoCheck"));

        @Override
        public final NakedMethod<Object> getPackageInfoNoCheck() {
            return __getPackageInfoNoCheck.get();
        }

        /**
         * The value is typed Object. The AppBindData holder below describes fields of the
         * ActivityThread$AppBindData class, such as appInfo, processName and providers, for
         * reading such a record.
         */
        private InitOnce<NakedObject<Object>> __mBoundApplication = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mBoundApplication"));

        @Override
        public final NakedObject<Object> mBoundApplication() {
            return __mBoundApplication.get();
        }

        /**
         * Field access to the Handler, as opposed to calling getHandler. Reading it needs the
         * ActivityThread instance as receiver.
         */
        private InitOnce<NakedObject<Handler>> __mH = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mH"));

        @Override
        public final NakedObject<Handler> mH() {
            return __mH.get();
        }

        /**
         * Typed Application, a public SDK class, so the value can be used without casts. It may be
         * null if read before the platform has assigned it.
         */
        private InitOnce<NakedObject<Application>> __mInitialApplication = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mInitialApplication"));

        @Override
        public final NakedObject<Application> mInitialApplication() {
            return __mInitialApplication.get();
        }

        /**
         * Typed Instrumentation, also a public SDK class. Reading or replacing this field goes
         * through the receiver ActivityThread, not through a static.
         */
        private InitOnce<NakedObject<Instrumentation>> __mInstrumentation = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mInstrumentation"));

        @Override
        public final NakedObject<Instrumentation> mInstrumentation() {
            return __mInstrumentation.get();
        }

        /**
         * Typed as a map from String keys to WeakReference values with a wildcard target, because
         * the referenced class is not named here. After calling get() on a reference, callers must
         * check for null, since a weakly referenced target can be collected, and then cast.
         */
        private InitOnce<NakedObject<Map<String, WeakReference<?>>>> __mPackages = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mPackages"));

        @Override
        public final NakedObject<Map<String, WeakReference<?>>> mPackages() {
            return __mPackages.get();
        }

        /**
         * Typed as a map from IBinder keys to Service values. The IBinder key type is the same as
         * the token fields in the CreateServiceData, ServiceArgsData and BindServiceData holders.
         */
        private InitOnce<NakedObject<Map<IBinder, Service>>> __mServices = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mServices"));

        @Override
        public final NakedObject<Map<IBinder, Service>> mServices() {
            return __mServices.get();
        }

        /**
         * Declared as a raw Map, so keys and values come back as Object and need casts. The
         * ProviderClientRecord holders and the J17 ProviderKey constructor describe classes
         * related to provider bookkeeping.
         */
        private InitOnce<NakedObject<Map>> __mProviderMap = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mProviderMap"));

        @Override
        public final NakedObject<Map> mProviderMap() {
            return __mProviderMap.get();
        }

        /**
         * A NakedStaticObject, read without a receiver. It is typed IInterface, the base type of
         * binder interfaces, so the concrete interface stays unnamed.
         */
        private InitOnce<NakedStaticObject<IInterface>> __sPackageManager = new InitOnce<>(() -> new NakedStaticObject<>(ORG_CLASS(), "sPackageManager"));

        @Override
        public final NakedStaticObject<IInterface> sPackageManager() {
            return __sPackageManager.get();
        }

        /**
         * The five parameter types are fixed here, so only a sendActivityResult taking (IBinder,
         * String, int, int, Intent) in that order matches. The int.class entries are primitive
         * classes, so a signature using Integer would not match.
         */
        private InitOnce<NakedMethod<Void>> __sendActivityResult = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "sendActivityResult", new Class[]{IBinder.class, String.class, int.class, int.class, Intent.class}));

        @Override
        public final NakedMethod<Void> sendActivityResult() {
            return __sendActivityResult.get();
        }

        /**
         * Typed Binder rather than the unnamed concrete class, so callers get binder methods such
         * as queryLocalInterface without a cast.
         */
        private InitOnce<NakedMethod<Binder>> __getApplicationThread = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "getApplicationThread"));

        @Override
        public final NakedMethod<Binder> getApplicationThread() {
            return __getApplicationThread.get();
        }

        /**
         * Describes four fields of ActivityThread$ActivityClientRecord. Using them needs an
         * instance of that record as receiver. P28 holds a constructor descriptor for the same
         * class name.
         */
        @NakedGlobalImpl
        public static final class Impl_ActivityClientRecord implements ActivityThreadCAGI.G.ActivityClientRecord {
            /**
             * Nested class names use the '$'-joined binary form, which is the name the Java
             * runtime gives nested classes. A dotted form would name a different, top-level class.
             */
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$ActivityClientRecord");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * Typed Activity, so the record's activity can be read without a cast. Its value
             * depends on the record's state at the time of the read.
             */
            private InitOnce<NakedObject<Activity>> __activity = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "activity"));

            @Override
            public final NakedObject<Activity> activity() {
                return __activity.get();
            }

            /**
             * Typed ActivityInfo from the public SDK, giving access to the component's manifest
             * data held by the record.
             */
            private InitOnce<NakedObject<ActivityInfo>> __activityInfo = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "activityInfo"));

            @Override
            public final NakedObject<ActivityInfo> activityInfo() {
                return __activityInfo.get();
            }

            /**
             * Typed Intent. Changing the Intent object read here changes the one the record holds,
             * because an Intent is a mutable object.
             */
            private InitOnce<NakedObject<Intent>> __intent = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "intent"));

            @Override
            public final NakedObject<Intent> intent() {
                return __intent.get();
            }

            /**
             * Typed IBinder. The same token field appears in the CreateServiceData,
             * ServiceArgsData, BindServiceData and ResultData holders. IBinder is also the first
             * parameter type of sendActivityResult, performNewIntents and handleNewIntent.
             */
            private InitOnce<NakedObject<IBinder>> __token = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "token"));

            @Override
            public final NakedObject<IBinder> token() {
                return __token.get();
            }

        }

        /**
         * Maps the same class name as the J16 ProviderClientRecord holder but exposes mName and a
         * constructor, where J16 exposes mHolder. Both holders expose mProvider.
         */
        @NakedGlobalImpl
        public static final class Impl_ProviderClientRecord implements ActivityThreadCAGI.G.ProviderClientRecord {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$ProviderClientRecord");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * The parameter types are named as strings rather than Class literals, so types
             * outside this file's imports, such as android.content.IContentProvider, can still be
             * listed. The four names follow parameter order: ActivityThread, String,
             * IContentProvider, ContentProvider. The wildcard type leaves the constructed object
             * untyped.
             */
            private InitOnce<NakedConstructor<?>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS(), new String[]{"android.app.ActivityThread", "java.lang.String", "android.content.IContentProvider", "android.content.ContentProvider"}));

            @Override
            public final NakedConstructor<?> ctor() {
                return __ctor.get();
            }

            /**
             * Typed String, which corresponds to the String parameter in the constructor
             * descriptor above.
             */
            private InitOnce<NakedObject<String>> __mName = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mName"));

            @Override
            public final NakedObject<String> mName() {
                return __mName.get();
            }

            /**
             * Typed IInterface, the same as the J16 holder's mProvider, so both groups return the
             * provider without naming its concrete interface.
             */
            private InitOnce<NakedObject<IInterface>> __mProvider = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mProvider"));

            @Override
            public final NakedObject<IInterface> mProvider() {
                return __mProvider.get();
            }

        }

        /**
         * ctor() is built from the class alone, with no parameter list. The token, info and
         * compatInfo descriptors address the fields of such a record. The record is what
         * handleCreateService in the G group would receive.
         */
        @NakedGlobalImpl
        public static final class Impl_CreateServiceData implements ActivityThreadCAGI.G.CreateServiceData {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$CreateServiceData");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            private InitOnce<NakedConstructor<Object>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS()));

            @Override
            public final NakedConstructor<Object> ctor() {
                return __ctor.get();
            }

            /**
             * Typed IBinder. This token is what the mServices map is keyed by.
             */
            private InitOnce<NakedObject<IBinder>> __token = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "token"));

            @Override
            public final NakedObject<IBinder> token() {
                return __token.get();
            }

            /**
             * Typed ServiceInfo from the public SDK, giving the service's manifest data.
             */
            private InitOnce<NakedObject<ServiceInfo>> __info = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "info"));

            @Override
            public final NakedObject<ServiceInfo> info() {
                return __info.get();
            }

            /**
             * Typed Object because its class is not named in this file. It is the same kind of
             * opaque value as the result of getPackageInfoNoCheck.
             */
            private InitOnce<NakedObject<Object>> __compatInfo = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "compatInfo"));

            @Override
            public final NakedObject<Object> compatInfo() {
                return __compatInfo.get();
            }

        }

        /**
         * Mixes object and primitive field descriptors: startId and flags use NakedInt and
         * taskRemoved uses NakedBoolean. Primitive fields therefore get their own descriptor types
         * instead of a boxed NakedObject.
         */
        @NakedGlobalImpl
        public static final class Impl_ServiceArgsData implements ActivityThreadCAGI.G.ServiceArgsData {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$ServiceArgsData");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            private InitOnce<NakedConstructor<Object>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS()));

            @Override
            public final NakedConstructor<Object> ctor() {
                return __ctor.get();
            }

            private InitOnce<NakedObject<IBinder>> __token = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "token"));

            @Override
            public final NakedObject<IBinder> token() {
                return __token.get();
            }

            /**
             * A NakedInt, so the field is handled as an int rather than as a boxed Integer.
             */
            private InitOnce<NakedInt> __startId = new InitOnce<>(() -> new NakedInt(ORG_CLASS(), "startId"));

            @Override
            public final NakedInt startId() {
                return __startId.get();
            }

            private InitOnce<NakedInt> __flags = new InitOnce<>(() -> new NakedInt(ORG_CLASS(), "flags"));

            @Override
            public final NakedInt flags() {
                return __flags.get();
            }

            /**
             * A NakedBoolean, for the same reason NakedInt is used for startId and flags.
             */
            private InitOnce<NakedBoolean> __taskRemoved = new InitOnce<>(() -> new NakedBoolean(ORG_CLASS(), "taskRemoved"));

            @Override
            public final NakedBoolean taskRemoved() {
                return __taskRemoved.get();
            }

            /**
             * Typed Intent. This is the field through which the service's start intent travels in
             * this record.
             */
            private InitOnce<NakedObject<Intent>> __args = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "args"));

            @Override
            public final NakedObject<Intent> args() {
                return __args.get();
            }

        }

        /**
         * Record holder for the bind path: a constructor built from the class alone, plus token,
         * intent and the boolean rebind.
         */
        @NakedGlobalImpl
        public static final class Impl_BindServiceData implements ActivityThreadCAGI.G.BindServiceData {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$BindServiceData");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            private InitOnce<NakedConstructor<Object>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS()));

            @Override
            public final NakedConstructor<Object> ctor() {
                return __ctor.get();
            }

            private InitOnce<NakedObject<IBinder>> __token = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "token"));

            @Override
            public final NakedObject<IBinder> token() {
                return __token.get();
            }

            private InitOnce<NakedObject<Intent>> __intent = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "intent"));

            @Override
            public final NakedObject<Intent> intent() {
                return __intent.get();
            }

            /**
             * A NakedBoolean, matching a primitive boolean field on the record.
             */
            private InitOnce<NakedBoolean> __rebind = new InitOnce<>(() -> new NakedBoolean(ORG_CLASS(), "rebind"));

            @Override
            public final NakedBoolean rebind() {
                return __rebind.get();
            }

        }

        /**
         * Has only field descriptors and no ctor(), unlike the three service records, so this
         * holder offers no way to construct an AppBindData, only to address the fields of an
         * existing one.
         */
        @NakedGlobalImpl
        public static final class Impl_AppBindData implements ActivityThreadCAGI.G.AppBindData {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$AppBindData");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * Typed ApplicationInfo from the public SDK, unlike info just below, which is left as
             * Object.
             */
            private InitOnce<NakedObject<ApplicationInfo>> __appInfo = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "appInfo"));

            @Override
            public final NakedObject<ApplicationInfo> appInfo() {
                return __appInfo.get();
            }

            /**
             * Typed Object because the class behind this field is not named in this file.
             */
            private InitOnce<NakedObject<Object>> __info = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "info"));

            @Override
            public final NakedObject<Object> info() {
                return __info.get();
            }

            private InitOnce<NakedObject<String>> __processName = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "processName"));

            @Override
            public final NakedObject<String> processName() {
                return __processName.get();
            }

            /**
             * Typed ComponentName, so the name can be read without a cast. It may be null when the
             * record has none.
             */
            private InitOnce<NakedObject<ComponentName>> __instrumentationName = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "instrumentationName"));

            @Override
            public final NakedObject<ComponentName> instrumentationName() {
                return __instrumentationName.get();
            }

            /**
             * Typed as a List of ProviderInfo. Through generic erasure only the raw List is
             * checked at runtime, so each element's type is taken on trust when it is read.
             */
            private InitOnce<NakedObject<List<ProviderInfo>>> __providers = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "providers"));

            @Override
            public final NakedObject<List<ProviderInfo>> providers() {
                return __providers.get();
            }

        }

        /**
         * Exposes only the intents field, typed Object, so callers cast it to the list form they
         * expect.
         */
        @NakedGlobalImpl
        public static final class Impl_NewIntentData implements ActivityThreadCAGI.G.NewIntentData {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$NewIntentData");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            private InitOnce<NakedObject<Object>> __intents = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "intents"));

            @Override
            public final NakedObject<Object> intents() {
                return __intents.get();
            }

        }

        /**
         * Each nested holder is created once per Impl_G instance by these initializers. Callers
         * reach them as, for example, ActivityThreadCAG.G.ActivityClientRecord.token().
         */
        public Impl_ActivityClientRecord ActivityClientRecord = new Impl_ActivityClientRecord();

        public Impl_ProviderClientRecord ProviderClientRecord = new Impl_ProviderClientRecord();

        public Impl_CreateServiceData CreateServiceData = new Impl_CreateServiceData();

        public Impl_ServiceArgsData ServiceArgsData = new Impl_ServiceArgsData();

        public Impl_BindServiceData BindServiceData = new Impl_BindServiceData();

        public Impl_AppBindData AppBindData = new Impl_AppBindData();

        public Impl_NewIntentData NewIntentData = new Impl_NewIntentData();

    }


    @NakedInstanceImpl
    public static final class Impl_C implements ActivityThreadCAGI.C {
        /**
         * A separate InitOnceClass for the same name as in Impl_G, so this group resolves its
         * class on its own.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Typed Object, so callers cast it to the collection type they expect.
         */
        private InitOnce<NakedObject<Object>> __mAllApplications = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mAllApplications"));

        @Override
        public final NakedObject<Object> mAllApplications() {
            return __mAllApplications.get();
        }

        /**
         * Fixes the (IBinder, List) signature. N24_P28 describes the same method name with an
         * extra boolean parameter, and Q29 describes handleNewIntent with this same (IBinder,
         * List) list. Code that delivers new intents has to choose whichever descriptor matches
         * the running class.
         */
        private InitOnce<NakedMethod<Void>> __performNewIntents = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "performNewIntents", new Class[]{IBinder.class, List.class}));

        @Override
        public final NakedMethod<Void> performNewIntents() {
            return __performNewIntents.get();
        }

        /**
         * Describes ActivityThread$ResultData through token and results. results is typed Object,
         * so callers cast it.
         */
        @NakedInstanceImpl
        public static final class Impl_ResultData implements ActivityThreadCAGI.C.ResultData {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$ResultData");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            private InitOnce<NakedObject<IBinder>> __token = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "token"));

            @Override
            public final NakedObject<IBinder> token() {
                return __token.get();
            }

            private InitOnce<NakedObject<Object>> __results = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "results"));

            @Override
            public final NakedObject<Object> results() {
                return __results.get();
            }

        }

        /**
         * Describes static int constants of ActivityThread$H, each as a NakedStaticInt read
         * without a receiver. The numbers come from the running class and are never written here,
         * so code comparing a Message's what field should use these reads rather than fixed
         * literals.
         */
        @NakedInstanceImpl
        public static final class Impl_H implements ActivityThreadCAGI.C.H {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$H");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * Each constant has its own InitOnce and supplier, so resolving one constant does not
             * require resolving any of the others.
             */
            private InitOnce<NakedStaticInt> __LAUNCH_ACTIVITY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "LAUNCH_ACTIVITY"));

            @Override
            public final NakedStaticInt LAUNCH_ACTIVITY() {
                return __LAUNCH_ACTIVITY.get();
            }

            private InitOnce<NakedStaticInt> __PAUSE_ACTIVITY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "PAUSE_ACTIVITY"));

            @Override
            public final NakedStaticInt PAUSE_ACTIVITY() {
                return __PAUSE_ACTIVITY.get();
            }

            private InitOnce<NakedStaticInt> __PAUSE_ACTIVITY_FINISHING = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "PAUSE_ACTIVITY_FINISHING"));

            @Override
            public final NakedStaticInt PAUSE_ACTIVITY_FINISHING() {
                return __PAUSE_ACTIVITY_FINISHING.get();
            }

            private InitOnce<NakedStaticInt> __STOP_ACTIVITY_SHOW = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "STOP_ACTIVITY_SHOW"));

            @Override
            public final NakedStaticInt STOP_ACTIVITY_SHOW() {
                return __STOP_ACTIVITY_SHOW.get();
            }

            private InitOnce<NakedStaticInt> __STOP_ACTIVITY_HIDE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "STOP_ACTIVITY_HIDE"));

            @Override
            public final NakedStaticInt STOP_ACTIVITY_HIDE() {
                return __STOP_ACTIVITY_HIDE.get();
            }

            private InitOnce<NakedStaticInt> __SHOW_WINDOW = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "SHOW_WINDOW"));

            @Override
            public final NakedStaticInt SHOW_WINDOW() {
                return __SHOW_WINDOW.get();
            }

            private InitOnce<NakedStaticInt> __HIDE_WINDOW = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "HIDE_WINDOW"));

            @Override
            public final NakedStaticInt HIDE_WINDOW() {
                return __HIDE_WINDOW.get();
            }

            /**
             * RESUME_ACTIVITY is described separately from LAUNCH_ACTIVITY above. A message code
             * can match at most one of them, because they are distinct constants.
             */
            private InitOnce<NakedStaticInt> __RESUME_ACTIVITY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "RESUME_ACTIVITY"));

            @Override
            public final NakedStaticInt RESUME_ACTIVITY() {
                return __RESUME_ACTIVITY.get();
            }

            private InitOnce<NakedStaticInt> __SEND_RESULT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "SEND_RESULT"));

            @Override
            public final NakedStaticInt SEND_RESULT() {
                return __SEND_RESULT.get();
            }

            private InitOnce<NakedStaticInt> __DESTROY_ACTIVITY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "DESTROY_ACTIVITY"));

            @Override
            public final NakedStaticInt DESTROY_ACTIVITY() {
                return __DESTROY_ACTIVITY.get();
            }

            private InitOnce<NakedStaticInt> __BIND_APPLICATION = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "BIND_APPLICATION"));

            @Override
            public final NakedStaticInt BIND_APPLICATION() {
                return __BIND_APPLICATION.get();
            }

            private InitOnce<NakedStaticInt> __EXIT_APPLICATION = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "EXIT_APPLICATION"));

            @Override
            public final NakedStaticInt EXIT_APPLICATION() {
                return __EXIT_APPLICATION.get();
            }

            /**
             * Pairs with the NewIntentData holder in G and with the performNewIntents and
             * handleNewIntent descriptors.
             */
            private InitOnce<NakedStaticInt> __NEW_INTENT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "NEW_INTENT"));

            @Override
            public final NakedStaticInt NEW_INTENT() {
                return __NEW_INTENT.get();
            }

            private InitOnce<NakedStaticInt> __RECEIVER = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "RECEIVER"));

            @Override
            public final NakedStaticInt RECEIVER() {
                return __RECEIVER.get();
            }

            /**
             * This code, SERVICE_ARGS, STOP_SERVICE, BIND_SERVICE and UNBIND_SERVICE pair with the
             * service handler descriptors in G.
             */
            private InitOnce<NakedStaticInt> __CREATE_SERVICE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "CREATE_SERVICE"));

            @Override
            public final NakedStaticInt CREATE_SERVICE() {
                return __CREATE_SERVICE.get();
            }

            private InitOnce<NakedStaticInt> __SERVICE_ARGS = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "SERVICE_ARGS"));

            @Override
            public final NakedStaticInt SERVICE_ARGS() {
                return __SERVICE_ARGS.get();
            }

            private InitOnce<NakedStaticInt> __STOP_SERVICE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "STOP_SERVICE"));

            @Override
            public final NakedStaticInt STOP_SERVICE() {
                return __STOP_SERVICE.get();
            }

            private InitOnce<NakedStaticInt> __CONFIGURATION_CHANGED = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "CONFIGURATION_CHANGED"));

            @Override
            public final NakedStaticInt CONFIGURATION_CHANGED() {
                return __CONFIGURATION_CHANGED.get();
            }

            private InitOnce<NakedStaticInt> __CLEAN_UP_CONTEXT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "CLEAN_UP_CONTEXT"));

            @Override
            public final NakedStaticInt CLEAN_UP_CONTEXT() {
                return __CLEAN_UP_CONTEXT.get();
            }

            private InitOnce<NakedStaticInt> __GC_WHEN_IDLE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "GC_WHEN_IDLE"));

            @Override
            public final NakedStaticInt GC_WHEN_IDLE() {
                return __GC_WHEN_IDLE.get();
            }

            private InitOnce<NakedStaticInt> __BIND_SERVICE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "BIND_SERVICE"));

            @Override
            public final NakedStaticInt BIND_SERVICE() {
                return __BIND_SERVICE.get();
            }

            private InitOnce<NakedStaticInt> __UNBIND_SERVICE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "UNBIND_SERVICE"));

            @Override
            public final NakedStaticInt UNBIND_SERVICE() {
                return __UNBIND_SERVICE.get();
            }

            private InitOnce<NakedStaticInt> __DUMP_SERVICE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "DUMP_SERVICE"));

            @Override
            public final NakedStaticInt DUMP_SERVICE() {
                return __DUMP_SERVICE.get();
            }

            private InitOnce<NakedStaticInt> __LOW_MEMORY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "LOW_MEMORY"));

            @Override
            public final NakedStaticInt LOW_MEMORY() {
                return __LOW_MEMORY.get();
            }

            private InitOnce<NakedStaticInt> __PROFILER_CONTROL = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "PROFILER_CONTROL"));

            @Override
            public final NakedStaticInt PROFILER_CONTROL() {
                return __PROFILER_CONTROL.get();
            }

            private InitOnce<NakedStaticInt> __CREATE_BACKUP_AGENT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "CREATE_BACKUP_AGENT"));

            @Override
            public final NakedStaticInt CREATE_BACKUP_AGENT() {
                return __CREATE_BACKUP_AGENT.get();
            }

            private InitOnce<NakedStaticInt> __DESTROY_BACKUP_AGENT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "DESTROY_BACKUP_AGENT"));

            @Override
            public final NakedStaticInt DESTROY_BACKUP_AGENT() {
                return __DESTROY_BACKUP_AGENT.get();
            }

            private InitOnce<NakedStaticInt> __SUICIDE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "SUICIDE"));

            @Override
            public final NakedStaticInt SUICIDE() {
                return __SUICIDE.get();
            }

            private InitOnce<NakedStaticInt> __REMOVE_PROVIDER = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "REMOVE_PROVIDER"));

            @Override
            public final NakedStaticInt REMOVE_PROVIDER() {
                return __REMOVE_PROVIDER.get();
            }

            private InitOnce<NakedStaticInt> __ENABLE_JIT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "ENABLE_JIT"));

            @Override
            public final NakedStaticInt ENABLE_JIT() {
                return __ENABLE_JIT.get();
            }

            private InitOnce<NakedStaticInt> __DISPATCH_PACKAGE_BROADCAST = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "DISPATCH_PACKAGE_BROADCAST"));

            @Override
            public final NakedStaticInt DISPATCH_PACKAGE_BROADCAST() {
                return __DISPATCH_PACKAGE_BROADCAST.get();
            }

            private InitOnce<NakedStaticInt> __SCHEDULE_CRASH = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "SCHEDULE_CRASH"));

            @Override
            public final NakedStaticInt SCHEDULE_CRASH() {
                return __SCHEDULE_CRASH.get();
            }

            private InitOnce<NakedStaticInt> __DUMP_HEAP = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "DUMP_HEAP"));

            @Override
            public final NakedStaticInt DUMP_HEAP() {
                return __DUMP_HEAP.get();
            }

            private InitOnce<NakedStaticInt> __DUMP_ACTIVITY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "DUMP_ACTIVITY"));

            @Override
            public final NakedStaticInt DUMP_ACTIVITY() {
                return __DUMP_ACTIVITY.get();
            }

            private InitOnce<NakedStaticInt> __SLEEPING = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "SLEEPING"));

            @Override
            public final NakedStaticInt SLEEPING() {
                return __SLEEPING.get();
            }

            private InitOnce<NakedStaticInt> __SET_CORE_SETTINGS = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "SET_CORE_SETTINGS"));

            @Override
            public final NakedStaticInt SET_CORE_SETTINGS() {
                return __SET_CORE_SETTINGS.get();
            }

            private InitOnce<NakedStaticInt> __UPDATE_PACKAGE_COMPATIBILITY_INFO = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "UPDATE_PACKAGE_COMPATIBILITY_INFO"));

            @Override
            public final NakedStaticInt UPDATE_PACKAGE_COMPATIBILITY_INFO() {
                return __UPDATE_PACKAGE_COMPATIBILITY_INFO.get();
            }

            private InitOnce<NakedStaticInt> __DUMP_PROVIDER = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "DUMP_PROVIDER"));

            @Override
            public final NakedStaticInt DUMP_PROVIDER() {
                return __DUMP_PROVIDER.get();
            }

            private InitOnce<NakedStaticInt> __UNSTABLE_PROVIDER_DIED = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "UNSTABLE_PROVIDER_DIED"));

            @Override
            public final NakedStaticInt UNSTABLE_PROVIDER_DIED() {
                return __UNSTABLE_PROVIDER_DIED.get();
            }

            private InitOnce<NakedStaticInt> __REQUEST_ASSIST_CONTEXT_EXTRAS = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "REQUEST_ASSIST_CONTEXT_EXTRAS"));

            @Override
            public final NakedStaticInt REQUEST_ASSIST_CONTEXT_EXTRAS() {
                return __REQUEST_ASSIST_CONTEXT_EXTRAS.get();
            }

            private InitOnce<NakedStaticInt> __TRANSLUCENT_CONVERSION_COMPLETE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "TRANSLUCENT_CONVERSION_COMPLETE"));

            @Override
            public final NakedStaticInt TRANSLUCENT_CONVERSION_COMPLETE() {
                return __TRANSLUCENT_CONVERSION_COMPLETE.get();
            }

            /**
             * Pairs with the installProvider method descriptor in G.
             */
            private InitOnce<NakedStaticInt> __INSTALL_PROVIDER = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "INSTALL_PROVIDER"));

            @Override
            public final NakedStaticInt INSTALL_PROVIDER() {
                return __INSTALL_PROVIDER.get();
            }

            private InitOnce<NakedStaticInt> __ON_NEW_ACTIVITY_OPTIONS = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "ON_NEW_ACTIVITY_OPTIONS"));

            @Override
            public final NakedStaticInt ON_NEW_ACTIVITY_OPTIONS() {
                return __ON_NEW_ACTIVITY_OPTIONS.get();
            }

            private InitOnce<NakedStaticInt> __ENTER_ANIMATION_COMPLETE = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "ENTER_ANIMATION_COMPLETE"));

            @Override
            public final NakedStaticInt ENTER_ANIMATION_COMPLETE() {
                return __ENTER_ANIMATION_COMPLETE.get();
            }

            private InitOnce<NakedStaticInt> __START_BINDER_TRACKING = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "START_BINDER_TRACKING"));

            @Override
            public final NakedStaticInt START_BINDER_TRACKING() {
                return __START_BINDER_TRACKING.get();
            }

            private InitOnce<NakedStaticInt> __STOP_BINDER_TRACKING_AND_DUMP = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "STOP_BINDER_TRACKING_AND_DUMP"));

            @Override
            public final NakedStaticInt STOP_BINDER_TRACKING_AND_DUMP() {
                return __STOP_BINDER_TRACKING_AND_DUMP.get();
            }

            private InitOnce<NakedStaticInt> __LOCAL_VOICE_INTERACTION_STARTED = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "LOCAL_VOICE_INTERACTION_STARTED"));

            @Override
            public final NakedStaticInt LOCAL_VOICE_INTERACTION_STARTED() {
                return __LOCAL_VOICE_INTERACTION_STARTED.get();
            }

            private InitOnce<NakedStaticInt> __ATTACH_AGENT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "ATTACH_AGENT"));

            @Override
            public final NakedStaticInt ATTACH_AGENT() {
                return __ATTACH_AGENT.get();
            }

            private InitOnce<NakedStaticInt> __APPLICATION_INFO_CHANGED = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "APPLICATION_INFO_CHANGED"));

            @Override
            public final NakedStaticInt APPLICATION_INFO_CHANGED() {
                return __APPLICATION_INFO_CHANGED.get();
            }

            private InitOnce<NakedStaticInt> __RUN_ISOLATED_ENTRY_POINT = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "RUN_ISOLATED_ENTRY_POINT"));

            @Override
            public final NakedStaticInt RUN_ISOLATED_ENTRY_POINT() {
                return __RUN_ISOLATED_ENTRY_POINT.get();
            }

            /**
             * Read like every other constant here. Whether a message with this code arrives at all
             * depends on the running class, which this file does not check.
             */
            private InitOnce<NakedStaticInt> __EXECUTE_TRANSACTION = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "EXECUTE_TRANSACTION"));

            @Override
            public final NakedStaticInt EXECUTE_TRANSACTION() {
                return __EXECUTE_TRANSACTION.get();
            }

            /**
             * The last constant in this holder. Adding a constant means adding another
             * field-plus-accessor pair with the exact name used in the running class.
             */
            private InitOnce<NakedStaticInt> __RELAUNCH_ACTIVITY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "RELAUNCH_ACTIVITY"));

            @Override
            public final NakedStaticInt RELAUNCH_ACTIVITY() {
                return __RELAUNCH_ACTIVITY.get();
            }

        }

        /**
         * Nested holders of the C group, reached as ActivityThreadCAG.C.ResultData and
         * ActivityThreadCAG.C.H.
         */
        public Impl_ResultData ResultData = new Impl_ResultData();

        public Impl_H H = new Impl_H();

    }

    /**
     * Static entry points to the groups. Each group is created once, when ActivityThreadCAG is
     * initialized.
     */
    public static Impl_G G = new Impl_G();

    /**
     * Holds only a ProviderClientRecord holder with mHolder and mProvider.
     */
    public static Impl_J16 J16 = new Impl_J16();

    /**
     * Holds only a ProviderKey constructor holder.
     */
    public static Impl_J17 J17 = new Impl_J17();

    /**
     * Holds the three-parameter performNewIntents descriptor.
     */
    public static Impl_N24_P28 N24_P28 = new Impl_N24_P28();

    /**
     * Holds the handleNewIntent descriptor.
     */
    public static Impl_Q29 Q29 = new Impl_Q29();

    /**
     * Holds the ActivityClientRecord constructor descriptor.
     */
    public static Impl_P28 P28 = new Impl_P28();

    /**
     * Holds mAllApplications, the two-parameter performNewIntents, ResultData and H.
     */
    public static Impl_C C = new Impl_C();


    /**
     * Has no ORG_CLASS of its own. It only wraps a nested ProviderClientRecord holder, reached as
     * ActivityThreadCAG.J16.ProviderClientRecord.
     */
    public static final class Impl_J16 implements ActivityThreadCAGI.J16 {
        @NakedGlobalImpl
        public static final class Impl_ProviderClientRecord implements ActivityThreadCAGI.J16.ProviderClientRecord {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$ProviderClientRecord");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * Typed Object, unlike mProvider, so callers cast it to the type they expect.
             */
            private InitOnce<NakedObject<Object>> __mHolder = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mHolder"));

            @Override
            public final NakedObject<Object> mHolder() {
                return __mHolder.get();
            }

            private InitOnce<NakedObject<IInterface>> __mProvider = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mProvider"));

            @Override
            public final NakedObject<IInterface> mProvider() {
                return __mProvider.get();
            }

        }

        /**
         * Created once per Impl_J16 instance, the same way as the nested holders in Impl_G.
         */
        public Impl_ProviderClientRecord ProviderClientRecord = new Impl_ProviderClientRecord();

    }

    /**
     * Like Impl_Q29, a flat group with its own ORG_CLASS for ActivityThread and a single method
     * descriptor.
     */
    @NakedGlobalImpl
    public static final class Impl_N24_P28 implements ActivityThreadCAGI.N24_P28 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Adds a trailing primitive boolean to the two-parameter form in Impl_C. boolean.class is
         * the primitive class, so a method declaring Boolean would not match.
         */
        private InitOnce<NakedMethod<Void>> __performNewIntents = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "performNewIntents", new Class[]{IBinder.class, List.class, boolean.class}));

        @Override
        public final NakedMethod<Void> performNewIntents() {
            return __performNewIntents.get();
        }
    }

    /**
     * Describes handleNewIntent on ActivityThread, an alternative route to the new-intent
     * descriptors in Impl_C and Impl_N24_P28.
     */
    @NakedGlobalImpl
    public static final class Impl_Q29 implements ActivityThreadCAGI.Q29 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * The same (IBinder, List) parameter list as Impl_C's performNewIntents, but under a
         * different method name.
         */
        private InitOnce<NakedMethod<Void>> __handleNewIntent = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "handleNewIntent", new Class[]{IBinder.class, List.class}));

        @Override
        public final NakedMethod<Void> handleNewIntent() {
            return __handleNewIntent.get();
        }
    }

    /**
     * Like Impl_J16, has no ORG_CLASS and only wraps a nested ActivityClientRecord holder.
     */
    public static final class Impl_P28 implements ActivityThreadCAGI.P28 {

        @NakedGlobalImpl
        public static final class Impl_ActivityClientRecord implements ActivityThreadCAGI.P28.ActivityClientRecord {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$ActivityClientRecord");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * Lists fifteen parameter type names in order, including the primitive names "int" and
             * "boolean" and two consecutive "java.util.List" entries. Because of generic erasure,
             * the two List parameters match only as raw List, so their element types cannot tell
             * them apart.
             */
            private InitOnce<NakedConstructor<Object>> __ctor = new InitOnce<>(
                    () -> new NakedConstructor<>(ORG_CLASS(), new String[]{"android.os.IBinder", "android.content.Intent", "int", "android.content.pm.ActivityInfo"
                            , "android.content.res.Configuration", "android.content.res.CompatibilityInfo", "java.lang.String", "com.android.internal.app.IVoiceInteractor"
                            , "android.os.Bundle", "android.os.PersistableBundle", "java.util.List", "java.util.List", "boolean", "android.app.ProfilerInfo"
                            , "android.app.ClientTransactionHandler"})
                    );

            @Override
            public final NakedConstructor<Object> ctor() {
                return __ctor.get();
            }

        }

        /**
         * Reached as ActivityThreadCAG.P28.ActivityClientRecord. The field descriptors for the
         * same record class stay in G's ActivityClientRecord holder.
         */
        public Impl_ActivityClientRecord ActivityClientRecord = new Impl_ActivityClientRecord();

    }

    /**
     * Has no ORG_CLASS. It only wraps the ProviderKey constructor holder.
     */
    public static final class Impl_J17 implements ActivityThreadCAGI.J17 {

        @NakedGlobalImpl
        public static final class Impl_ProviderKey implements ActivityThreadCAGI.J17.ProviderKey {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityThread$ProviderKey");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * Uses Class literals rather than name strings. int.class is the primitive type, so
             * only a constructor declared (String, int) matches, not one taking Integer.
             */
            private InitOnce<NakedConstructor<?>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS(), new Class[]{String.class, int.class}));

            @Override
            public final NakedConstructor<?> ctor() {
                return __ctor.get();
            }

        }

        /**
         * Reached as ActivityThreadCAG.J17.ProviderKey.
         */
        public Impl_ProviderKey ProviderKey = new Impl_ProviderKey();
    }

}
