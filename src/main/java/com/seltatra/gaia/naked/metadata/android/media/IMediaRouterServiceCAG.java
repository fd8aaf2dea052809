/*
 * Gives shared reflection handles onto the hidden android.media.IMediaRouterService interface and
 * its nested Stub class. G looks up the interface by name. G.Stub looks up Stub by its binary name
 * and holds a handle to the static asInterface(IBinder), which turns a service binder into an
 * IInterface.
 */
package com.seltatra.gaia.naked.metadata.android.media;

import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * Reflection handles onto android.media.IMediaRouterService and its Stub.
 */
@NakedCagHolder
public final class IMediaRouterServiceCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements IMediaRouterServiceCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.media.IMediaRouterService");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        @NakedGlobalImpl
        public static final class Impl_Stub implements IMediaRouterServiceCAGI.G.Stub {
            /**
             * The '$' form is the binary name of the nested Stub class, not the dotted source
             * name.
             */
            private InitOnceClass __ORG_CLASS = new InitOnceClass("android.media.IMediaRouterService$Stub");

            @Override
            public final Class ORG_CLASS() {
                return __ORG_CLASS.get();
            }

            /**
             * Matched by name and a single IBinder parameter, and typed to return IInterface, so
             * callers cast to the interface they need.
             */
            private InitOnce<NakedStaticMethod<IInterface>> __asInterface = new InitOnce<>(() -> new NakedStaticMethod<>(ORG_CLASS(), "asInterface", new Class[]{IBinder.class}));

            @Override
            public final NakedStaticMethod<IInterface> asInterface() {
                return __asInterface.get();
            }
        }

        /**
         * An instance field, so Stub is reached as G.Stub through the shared G.
         */
        public Impl_Stub Stub = new Impl_Stub();
    }

    public static Impl_G G = new Impl_G();
}
