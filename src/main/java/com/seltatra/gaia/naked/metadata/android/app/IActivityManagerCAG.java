/*
 * Spreads the IActivityManager handles over five holders, each a separate shared static instance
 * with its own InitOnceClass and its own supplier for the method handle, so no state passes
 * between them. G carries the two start calls and N21_ carries addPackageDependency. The three
 * finishActivity holders differ only in the parameter list they pass, so a caller must choose the
 * one whose list matches the running platform.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.content.Intent;
import android.os.IBinder;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedMethod;

/**
 * Reflection handles onto android.app.IActivityManager. finishActivity has one holder per
 * parameter list: N24 (trailing int), L21_M23 (trailing boolean), _K20 (none).
 */
@NakedCagHolder
public final class IActivityManagerCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements IActivityManagerCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IActivityManager");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Built from the class and the method name only, as startActivities below is; the
         * finishActivity holders add parameter types because their lists differ.
         */
        private InitOnce<NakedMethod<Integer>> __startActivity = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "startActivity"));

        @Override
        public final NakedMethod<Integer> startActivity() {
            return __startActivity.get();
        }

        private InitOnce<NakedMethod<Integer>> __startActivities = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "startActivities"));

        @Override
        public final NakedMethod<Integer> startActivities() {
            return __startActivities.get();
        }
    }

    /**
     * Callers reach G's handles through this static field, and each holder class in this file has
     * one such field.
     */
    public static Impl_G G = new Impl_G();

    @NakedGlobalImpl
    public static final class Impl_N24 implements IActivityManagerCAGI.N24 {
        /**
         * Each holder repeats the class lookup with its own InitOnceClass for the same name, so
         * N24 does not reuse G's class wrapper.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IActivityManager");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * The Class[] lists the four parameter types in order, so a call through this handle needs
         * an IBinder, an int, an Intent and a final int, and its result is declared Boolean.
         */
        private InitOnce<NakedMethod<Boolean>> __finishActivity = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "finishActivity", new Class[]{IBinder.class, int.class, Intent.class, int.class}));

        @Override
        public final NakedMethod<Boolean> finishActivity() {
            return __finishActivity.get();
        }
    }

    public static Impl_N24 N24 = new Impl_N24();

    @NakedGlobalImpl
    public static final class Impl_L21_M23 implements IActivityManagerCAGI.L21_M23 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IActivityManager");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        private InitOnce<NakedMethod<Boolean>> __finishActivity = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "finishActivity", new Class[]{IBinder.class, int.class, Intent.class, boolean.class}));

        @Override
        public final NakedMethod<Boolean> finishActivity() {
            return __finishActivity.get();
        }
    }

    public static Impl_L21_M23 L21_M23 = new Impl_L21_M23();

    @NakedGlobalImpl
    public static final class Impl__K20 implements IActivityManagerCAGI._K20 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IActivityManager");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * With only three types listed, arguments passed through this handle stop at the Intent,
         * and a fourth argument has no slot.
         */
        private InitOnce<NakedMethod<Boolean>> __finishActivity = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "finishActivity", new Class[]{IBinder.class, int.class, Intent.class}));

        @Override
        public final NakedMethod<Boolean> finishActivity() {
            return __finishActivity.get();
        }
    }

    public static Impl__K20 _K20 = new Impl__K20();

    @NakedGlobalImpl
    public static final class Impl_N21_ implements IActivityManagerCAGI.N21_ {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.IActivityManager");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Takes one String parameter and is declared to yield Void, so its result carries nothing
         * to read.
         */
        private InitOnce<NakedMethod<Void>> __addPackageDependency = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "addPackageDependency", new Class[]{String.class}));

        @Override
        public final NakedMethod<Void> addPackageDependency() {
            return __addPackageDependency.get();
        }
    }

    public static Impl_N21_ N21_ = new Impl_N21_();
}
