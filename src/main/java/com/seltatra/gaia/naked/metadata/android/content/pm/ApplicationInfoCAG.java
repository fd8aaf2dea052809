/*
 * Wraps one String field handle, primaryCpuAbi, in holder L21, built against ApplicationInfo and
 * reached through the shared L21 instance.
 */
package com.seltatra.gaia.naked.metadata.android.content.pm;

import android.content.pm.ApplicationInfo;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * Reflection handles onto the hidden fields of android.content.pm.ApplicationInfo.
 */
@NakedCagHolder
public final class ApplicationInfoCAG {
    @NakedGlobalImpl
    public static final class Impl_L21 implements ApplicationInfoCAGI.L21 {
        /**
         * Unlike the holders that find their class by a string, this InitOnceClass is given the
         * class literal the SDK exposes, so the class needs no name lookup; the field handle is
         * still found by its name.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass(ApplicationInfo.class);

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        private InitOnce<NakedObject<String>> __primaryCpuAbi = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "primaryCpuAbi"));

        @Override
        public final NakedObject<String> primaryCpuAbi() {
            return __primaryCpuAbi.get();
        }
    }

    public static Impl_L21 L21 = new Impl_L21();
}
