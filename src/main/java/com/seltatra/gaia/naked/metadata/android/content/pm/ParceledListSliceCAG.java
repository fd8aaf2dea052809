/*
 * Gives reflection handles onto the hidden android.content.pm.ParceledListSlice class through two
 * shared holders, C and CJ18, each finding the class by name through its own InitOnceClass. Each
 * handle is built from a lambda held in an InitOnce, and that lambda calls back into ORG_CLASS().
 * C holds a constructor given no parameter types plus the append and setLastSlice methods, while
 * CJ18 holds only a constructor matched by one List parameter.
 */
package com.seltatra.gaia.naked.metadata.android.content.pm;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedInstanceImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedMethod;

import java.util.List;

/**
 * Reflection handles onto android.content.pm.ParceledListSlice. Before API 18 a slice is built
 * empty and filled with append; from API 18 it is built from a list (CJ18).
 */
@NakedCagHolder
public final class ParceledListSliceCAG {
    @NakedInstanceImpl
    public static final class Impl_C implements ParceledListSliceCAGI.C {
        /**
         * Declared above the handle fields because their lambdas call ORG_CLASS(). Instance fields
         * initialize in textual order, so a lambda run during construction would otherwise read
         * this field while it is still null.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.content.pm.ParceledListSlice");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * No parameter types are passed, so this constructor is named by class alone, unlike
         * CJ18's below, which asks for a List.
         */
        private InitOnce<NakedConstructor<Object>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS()));

        @Override
        public final NakedConstructor<Object> ctor() {
            return __ctor.get();
        }

        private InitOnce<NakedMethod<Boolean>> __append = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "append"));

        @Override
        public final NakedMethod<Boolean> append() {
            return __append.get();
        }

        /**
         * The boolean parameter type is part of the lookup, while append above is matched by name
         * only.
         */
        private InitOnce<NakedMethod<Void>> __setLastSlice = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "setLastSlice", new Class[]{boolean.class}));

        @Override
        public final NakedMethod<Void> setLastSlice() {
            return __setLastSlice.get();
        }
    }

    public static Impl_C C = new Impl_C();

    @NakedInstanceImpl
    public static final class Impl_CJ18 implements ParceledListSliceCAGI.CJ18 {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.content.pm.ParceledListSlice");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Same class as C's handle, but this constructor is matched by a single List parameter.
         */
        private InitOnce<NakedConstructor<Object>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS(), new Class[]{List.class}));

        @Override
        public final NakedConstructor<Object> ctor() {
            return __ctor.get();
        }
    }

    public static Impl_CJ18 CJ18 = new Impl_CJ18();
}
