/*
 * Gives callers, through the shared G instance, a class found by its string name and a handle to
 * its static getDefault, each kept in an InitOnce wrapper; the method handle is built from
 * whatever ORG_CLASS() returns, so it depends on that class lookup.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.os.IInterface;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * Reflection handles onto android.app.ActivityManagerNative, which gives the activity manager binder.
 */
@NakedCagHolder
public final class ActivityManagerNativeCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements ActivityManagerNativeCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ActivityManagerNative");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * The supplier passes only the class and the method name, with no parameter types, and
         * reads the class through ORG_CLASS(), so building this handle goes through
         * __ORG_CLASS.get() as well.
         */
        private InitOnce<NakedStaticMethod<IInterface>> __getDefault = new InitOnce<>(() -> new NakedStaticMethod<>(ORG_CLASS(), "getDefault"));

        @Override
        public final NakedStaticMethod<IInterface> getDefault() {
            return __getDefault.get();
        }
    }

    public static Impl_G G = new Impl_G();
}
