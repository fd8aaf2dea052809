/*
 * Exposes reflective handles for the class named android.location.LocationRequest. The class is
 * looked up by a name string, not a class literal, so this file never refers to that type
 * directly. The instance fields mHideFromAppOps, mWorkSource and mProvider and the getProvider
 * method each sit in an InitOnce whose supplier resolves them against ORG_CLASS(). The shared
 * instance C hands them out through LocationRequestCAGI.C.
 */
package com.seltatra.gaia.naked.metadata.android.location;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedInstanceImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedBoolean;
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedObject;

@NakedCagHolder
public final class LocationRequestCAG {
    @NakedInstanceImpl
    public static final class Impl_C implements LocationRequestCAGI.C {
        public Impl_C() {
        }

        /**
         * Declared before the other holders, so field initialization order sets it before any
         * supplier that calls ORG_CLASS() can run.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.location.LocationRequest");

        @Override
        public Class ORG_CLASS() {
            return (Class) __ORG_CLASS.get();
        }

        private InitOnce<NakedBoolean> mHideFromAppOps = new InitOnce<>(
            () -> new NakedBoolean(ORG_CLASS(), "mHideFromAppOps")
        );
        @Override
        public NakedBoolean mHideFromAppOps() {
            return mHideFromAppOps.get();
        }

        /**
         * Typed as plain Object, so callers get no compile-time type for this field's value.
         */
        private InitOnce<NakedObject<Object>> mWorkSource = new InitOnce<>(
            () -> new NakedObject<>(ORG_CLASS(), "mWorkSource")
        );
        @Override
        public NakedObject<Object> mWorkSource() {
            return mWorkSource.get();
        }

        private InitOnce<NakedObject<String>> mProvider = new InitOnce<>(
            () -> new NakedObject<>(ORG_CLASS(), "mProvider")
        );
        @Override
        public NakedObject<String> mProvider() {
            return mProvider.get();
        }

        private InitOnce<NakedMethod<String>> getProvider = new InitOnce<>(
            () -> new NakedMethod<>(ORG_CLASS(), "getProvider")
        );
        @Override
        public NakedMethod<String> getProvider() {
            return getProvider.get();
        }
    }
    public static Impl_C C = new Impl_C();

}
