/*
 * Gives shared reflection handles onto android.os.Environment and its nested UserEnvironment
 * class. G, built from Environment.class, holds a handle to the static sCurrentUser field.
 * G.UserEnvironmentN.L looks up Environment$UserEnvironment by name and holds a handle to its
 * mExternalDirsForApp instance field. Both values are typed as Object, and each handle is built
 * through its holder's ORG_CLASS() from an InitOnce lambda.
 */
package com.seltatra.gaia.naked.metadata.android.os;

import android.os.Environment;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedObject;
import com.seltatra.gaia.naked.entity.NakedStaticObject;

/**
 * Reflection handles onto android.os.Environment and its per-user environment.
 */
@NakedCagHolder
public final class EnvironmentCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements EnvironmentCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass(Environment.class);

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * A static field handle, read without an instance. By contrast, mExternalDirsForApp below
         * belongs to each UserEnvironment object.
         */
        private InitOnce<NakedStaticObject<Object>> __sCurrentUser = new InitOnce<>(() -> new NakedStaticObject<>(ORG_CLASS(), "sCurrentUser"));

        @Override
        public final NakedStaticObject<Object> sCurrentUser() {
            return __sCurrentUser.get();
        }

        /**
         * Has no annotation and no class of its own. It only groups L, which callers reach as
         * G.UserEnvironmentN.L.
         */
        public static final class Impl_UserEnvironmentN implements EnvironmentCAGI.G.UserEnvironmentN {
            @NakedGlobalImpl
            public static final class Impl_L implements EnvironmentCAGI.G.UserEnvironmentN.L {
                /**
                 * The binary name, with '$', of the nested UserEnvironment class.
                 */
                private InitOnceClass __ORG_CLASS = new InitOnceClass("android.os.Environment$UserEnvironment");

                @Override
                public final Class ORG_CLASS() {
                    return __ORG_CLASS.get();
                }

                private InitOnce<NakedObject<Object>> __mExternalDirsForApp = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mExternalDirsForApp"));

                @Override
                public final NakedObject<Object> mExternalDirsForApp() {
                    return __mExternalDirsForApp.get();
                }
            }

            public Impl_L L = new Impl_L();
        }

        public Impl_UserEnvironmentN UserEnvironmentN = new Impl_UserEnvironmentN();
    }

    public static Impl_G G = new Impl_G();
}
