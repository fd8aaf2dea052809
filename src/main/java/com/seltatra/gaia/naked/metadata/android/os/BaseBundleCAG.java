/*
 * Gives one shared holder, C, onto android.os.BaseBundle, which it looks up by name. C holds a
 * handle to the mParcelledData field, built through ORG_CLASS() from an InitOnce lambda. The field
 * is typed as Object, so the parcel comes back untyped.
 */
package com.seltatra.gaia.naked.metadata.android.os;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedInstanceImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * Reflection handles onto android.os.BaseBundle, from API 21 the owner of a bundle's parcel.
 */
@NakedCagHolder
public final class BaseBundleCAG {
    /**
     * Marked NakedInstanceImpl, as BundleCAG's A.BaseBundle.C is. That holder gives the same field
     * through the same interface shape, but looks it up on Bundle.
     */
    @NakedInstanceImpl
    public static final class Impl_C implements BaseBundleCAGI.C {
        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.os.BaseBundle");

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        private InitOnce<NakedObject<Object>> __mParcelledData = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mParcelledData"));

        @Override
        public final NakedObject<Object> mParcelledData() {
            return __mParcelledData.get();
        }
    }

    public static Impl_C C = new Impl_C();
}
