/*
 * Splits the IApplicationThread service-call handles across holders by parameter list:
 * scheduleCreateService has three lists of four, three and two parameters, scheduleServiceArgs
 * three lists, and scheduleBindService two, while G holds unbind and stop with one list each.
 * Every holder makes its own InitOnceClass, and O26 also nests a Stub holder on a second class.
 * Lists that name a class the SDK hides pass type names as strings; the rest pass Class objects.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * Reflection handles onto android.app.IApplicationThread, one holder per parameter list of the
 * service calls, named by the API levels that declare it.
 */
@NakedCagHolder
public final class IApplicationThreadCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements IApplicationThreadCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Two parameters, IBinder and Intent; scheduleStopService below takes only the IBinder.
         */
        private InitOnce<NakedMethod<Void>> __scheduleUnbindService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleUnbindService", new Class[]{IBinder.class, Intent.class}));

        @Override
        public final NakedMethod<Void> scheduleUnbindService() {
            return __scheduleUnbindService.get();
        }

        private InitOnce<NakedMethod<Void>> __scheduleStopService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleStopService", new Class[]{IBinder.class}));

        @Override
        public final NakedMethod<Void> scheduleStopService() {
            return __scheduleStopService.get();
        }
    }

    public static Impl_G G = new Impl_G();

    @NakedGlobalImpl
    public static final class Impl_K19 implements IApplicationThreadCAGI.K19 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Type names are given as strings because CompatibilityInfo cannot be written as a class
         * literal from SDK code; the list mixes class names with the primitive name int, so
         * whatever resolves it must handle both.
         */
        private InitOnce<NakedMethod<Void>> __scheduleCreateService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleCreateService", new String[]{"android.os.IBinder", "android.content.pm.ServiceInfo", "android.content.res.CompatibilityInfo", "int"}));

        @Override
        public final NakedMethod<Void> scheduleCreateService() {
            return __scheduleCreateService.get();
        }

        /**
         * Four types, ending in boolean then int; the _J18 holder below lists the same method
         * without the final int.
         */
        private InitOnce<NakedMethod<Void>> __scheduleBindService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleBindService", new Class[]{IBinder.class, Intent.class, boolean.class, int.class}));

        @Override
        public final NakedMethod<Void> scheduleBindService() {
            return __scheduleBindService.get();
        }
    }

    public static Impl_K19 K19 = new Impl_K19();

    @NakedGlobalImpl
    public static final class Impl_I15_J18 implements IApplicationThreadCAGI.I15_J18 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * The same three leading names as K19 without the trailing int, so a call through this
         * handle passes three arguments.
         */
        private InitOnce<NakedMethod<Void>> __scheduleCreateService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleCreateService", new String[]{"android.os.IBinder", "android.content.pm.ServiceInfo", "android.content.res.CompatibilityInfo"}));

        @Override
        public final NakedMethod<Void> scheduleCreateService() {
            return __scheduleCreateService.get();
        }
    }

    public static Impl_I15_J18 I15_J18 = new Impl_I15_J18();

    @NakedGlobalImpl
    public static final class Impl__I14 implements IApplicationThreadCAGI._I14 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Only IBinder and ServiceInfo, with no CompatibilityInfo, so this list names no hidden
         * type and uses Class objects.
         */
        private InitOnce<NakedMethod<Void>> __scheduleCreateService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleCreateService", new Class[]{IBinder.class, ServiceInfo.class}));

        @Override
        public final NakedMethod<Void> scheduleCreateService() {
            return __scheduleCreateService.get();
        }

        /**
         * Four parameters, IBinder, int, int and Intent; the I15_N25 list inserts a boolean after
         * the IBinder, and the O26 list replaces everything after it with one ParceledListSlice.
         */
        private InitOnce<NakedMethod<Void>> __scheduleServiceArgs = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleServiceArgs", new Class[]{IBinder.class, int.class, int.class, Intent.class}));

        @Override
        public final NakedMethod<Void> scheduleServiceArgs() {
            return __scheduleServiceArgs.get();
        }
    }

    public static Impl__I14 _I14 = new Impl__I14();

    @NakedGlobalImpl
    public static final class Impl__J18 implements IApplicationThreadCAGI._J18 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Three types; differs from K19's scheduleBindService only by lacking the final int.
         */
        private InitOnce<NakedMethod<Void>> __scheduleBindService = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleBindService", new Class[]{IBinder.class, Intent.class, boolean.class}));

        @Override
        public final NakedMethod<Void> scheduleBindService() {
            return __scheduleBindService.get();
        }
    }

    public static Impl__J18 _J18 = new Impl__J18();

    @NakedGlobalImpl
    public static final class Impl_O26 implements IApplicationThreadCAGI.O26 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * After the IBinder there is a single ParceledListSlice, named by string like
         * CompatibilityInfo above, in place of the separate int, int and Intent that other holders
         * list.
         */
        private InitOnce<NakedMethod<Void>> __scheduleServiceArgs = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleServiceArgs", new String[]{"android.os.IBinder", "android.content.pm.ParceledListSlice"}));

        @Override
        public final NakedMethod<Void> scheduleServiceArgs() {
            return __scheduleServiceArgs.get();
        }

        /**
         * Nested in O26, Impl_Stub resolves a second class by its binary name with '$', the form
         * Java's name-based class lookup uses for a nested class, and builds a static asInterface
         * on it that takes one IBinder.
         */
        @NakedGlobalImpl
        public static final class Impl_Stub implements IApplicationThreadCAGI.O26.Stub {
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread$Stub");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            private InitOnce<NakedStaticMethod<IInterface>> __asInterface = new InitOnce<>(() -> new NakedStaticMethod<>(ORG_CLASS(), "asInterface", new Class[]{IBinder.class}));

            @Override
            public final NakedStaticMethod<IInterface> asInterface() {
                return __asInterface.get();
            }
        }

        /**
         * An instance field, not static like the outer holder fields, so it is reached as
         * IApplicationThreadCAG.O26.Stub through the shared O26 object.
         */
        public Impl_Stub Stub = new Impl_Stub();
    }

    public static Impl_O26 O26 = new Impl_O26();

    @NakedGlobalImpl
    public static final class Impl_I15_N25 implements IApplicationThreadCAGI.I15_N25 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IApplicationThread");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Five types with a boolean second, so a call passes an IBinder, a boolean, two ints and
         * an Intent in that order.
         */
        private InitOnce<NakedMethod<Void>> __scheduleServiceArgs = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "scheduleServiceArgs", new Class[]{IBinder.class, boolean.class, int.class, int.class, Intent.class}));

        @Override
        public final NakedMethod<Void> scheduleServiceArgs() {
            return __scheduleServiceArgs.get();
        }
    }

    public static Impl_I15_N25 I15_N25 = new Impl_I15_N25();
}
