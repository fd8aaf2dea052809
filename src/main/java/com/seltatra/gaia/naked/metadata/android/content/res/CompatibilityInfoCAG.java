/*
 * Gives one shared holder, G, for the hidden android.content.res.CompatibilityInfo class. It holds
 * the class, looked up by name, and a handle onto its static DEFAULT_COMPATIBILITY_INFO field,
 * built through ORG_CLASS() from an InitOnce lambda.
 */
package com.seltatra.gaia.naked.metadata.android.content.res;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedStaticObject;

/**
 * Reflection handles onto android.content.res.CompatibilityInfo.
 */
@NakedCagHolder
public final class CompatibilityInfoCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements CompatibilityInfoCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.content.res.CompatibilityInfo");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        /**
         * The value is typed only as Object because the class is reached here by name alone, with
         * no compile-time reference to it.
         */
        private InitOnce<NakedStaticObject<Object>> __DEFAULT_COMPATIBILITY_INFO = new InitOnce<>(() -> new NakedStaticObject<>(ORG_CLASS(), "DEFAULT_COMPATIBILITY_INFO"));

        @Override
        public final NakedStaticObject<Object> DEFAULT_COMPATIBILITY_INFO() {
            return __DEFAULT_COMPATIBILITY_INFO.get();
        }
    }

    public static Impl_G G = new Impl_G();
}
