/*
 * Gives reflection handles onto hidden members of android.os.Bundle through two shared entry
 * points. G holds method handles for setDefusable(boolean), getIBinder(String) and
 * putIBinder(String, IBinder), each matched by name and parameter types. A.BaseBundle.C holds a
 * handle to mParcelledData looked up on Bundle, with the same shape as BaseBundleCAG's C. Callers
 * use either holder to reach the parcel field. Every handle is built through ORG_CLASS() from an
 * InitOnce lambda.
 */
package com.seltatra.gaia.naked.metadata.android.os;

import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.annotation.NakedInstanceImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * Reflection handles onto the hidden members of android.os.Bundle. A.BaseBundle.C reaches the
 * parcel field in Bundle itself, where it was declared before BaseBundle existed.
 */
@NakedCagHolder
public final class BundleCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements BundleCAGI.G {
        /**
         * Takes Bundle.class directly instead of a name, since Bundle is public API.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass(Bundle.class);

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Looked up with its boolean parameter type, so the lookup finds only a setDefusable that
         * takes one boolean.
         */
        private InitOnce<NakedMethod<Void>> __setDefusable = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "setDefusable", new Class[]{boolean.class}));

        @Override
        public final NakedMethod<Void> setDefusable() {
            return __setDefusable.get();
        }

        private InitOnce<NakedMethod<IBinder>> __getIBinder = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "getIBinder", new Class[]{String.class}));

        @Override
        public final NakedMethod<IBinder> getIBinder() {
            return __getIBinder.get();
        }

        /**
         * Both parameter types, String then IBinder, are part of the lookup, so their order
         * matters.
         */
        private InitOnce<NakedMethod<Void>> __putIBinder = new InitOnce<>(() -> new NakedMethod<>(ORG_CLASS(), "putIBinder", new Class[]{String.class, IBinder.class}));

        @Override
        public final NakedMethod<Void> putIBinder() {
            return __putIBinder.get();
        }
    }

    public static Impl_G G = new Impl_G();

    /**
     * Has no annotation and no ORG_CLASS of its own. It only nests BaseBundle, so the field holder
     * is reached as A.BaseBundle.C.
     */
    public static final class Impl_A implements BundleCAGI.A {
        public static final class Impl_BaseBundle implements BundleCAGI.A.BaseBundle {
            @NakedInstanceImpl
            public static final class Impl_C implements BundleCAGI.A.BaseBundle.C {
                private InitOnceClass __ORG_CLASS = new InitOnceClass(Bundle.class);

                @Override
                public final Class ORG_CLASS() {
                    return __ORG_CLASS.get();
                }

                /**
                 * Looked up on Bundle, not BaseBundle, because ORG_CLASS() here returns
                 * Bundle.class.
                 */
                private InitOnce<NakedObject<Object>> __mParcelledData = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mParcelledData"));

                @Override
                public final NakedObject<Object> mParcelledData() {
                    return __mParcelledData.get();
                }
            }

            public Impl_C C = new Impl_C();
        }

        public Impl_BaseBundle BaseBundle = new Impl_BaseBundle();
    }

    public static Impl_A A = new Impl_A();
}
