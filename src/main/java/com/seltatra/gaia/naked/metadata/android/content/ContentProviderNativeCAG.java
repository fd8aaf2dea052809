/*
 * Holds, in the shared G instance, a class found by name and a static asInterface handle built
 * against it from the IBinder parameter type; both sit in InitOnce wrappers and are read only
 * through their get() calls.
 */
package com.seltatra.gaia.naked.metadata.android.content;

import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * Reflection handles onto android.content.ContentProviderNative.
 */
@NakedCagHolder
public final class ContentProviderNativeCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements ContentProviderNativeCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.content.ContentProviderNative");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * The lambda calls ORG_CLASS(), so the method handle is made against the class ORG_CLASS()
         * returns when the supplier runs.
         */
        private InitOnce<NakedStaticMethod<IInterface>> __asInterface = new InitOnce<>(() -> new NakedStaticMethod<>(ORG_CLASS(), "asInterface", new Class[]{IBinder.class}));

        @Override
        public final NakedStaticMethod<IInterface> asInterface() {
            return __asInterface.get();
        }
    }

    public static Impl_G G = new Impl_G();
}
