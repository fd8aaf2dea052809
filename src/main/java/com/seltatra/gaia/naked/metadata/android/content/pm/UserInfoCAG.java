/*
 * Holds one shared set of handles, G, onto the hidden android.content.pm.UserInfo class: the class
 * itself, looked up by name, and a constructor handle built through ORG_CLASS() from an InitOnce
 * lambda.
 */
package com.seltatra.gaia.naked.metadata.android.content.pm;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedConstructor;

/**
 * Reflection handles onto android.content.pm.UserInfo.
 */
@NakedCagHolder
public final class UserInfoCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements UserInfoCAGI.G {
        /**
         * Kept above __ctor because that field's lambda reads this one through ORG_CLASS(), and
         * fields initialize top to bottom.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.content.pm.UserInfo");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * Takes the user id, the name and the flags.
         */
        private InitOnce<NakedConstructor<Object>> __ctor = new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS(), new Class[]{int.class, String.class, int.class}));

        @Override
        public final NakedConstructor<Object> ctor() {
            return __ctor.get();
        }
    }

    /**
     * The single instance through which callers reach the UserInfo handles.
     */
    public static Impl_G G = new Impl_G();
}
