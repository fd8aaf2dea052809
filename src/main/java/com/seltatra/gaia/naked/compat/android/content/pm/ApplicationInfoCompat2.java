/*
 * Gives an app's version code as a long, read from whichever of two ApplicationInfo fields the
 * platform declares.
 */
package com.seltatra.gaia.naked.compat.android.content.pm;

import android.content.pm.ApplicationInfo;

import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.entity.NakedInt;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * Hidden fields of android.content.pm.ApplicationInfo.
 */
public final class ApplicationInfoCompat2 {

    private ApplicationInfoCompat2() {
    }

    public static final class Util {

        private static final InitOnce<NakedObject<Long>> longVersionCode =
                new InitOnce<>(() -> new NakedObject<>(ApplicationInfo.class, "longVersionCode"));
        private static final InitOnce<NakedInt> versionCode =
                new InitOnce<>(() -> new NakedInt(ApplicationInfo.class, "versionCode"));

        private Util() {
        }

        /** The full version code (API 28+), else the int versionCode; 0 when neither is there. */
        public static long getLongVersionCode(ApplicationInfo info) {
            // The handle is null only when the field lookup failed, so this tests whether the
            // field exists, not its value. The long field comes back boxed as a Long and is
            // unboxed on return.
            if (longVersionCode.get() != null) {
                return longVersionCode.get().get(info);
            }
            return versionCode.get() != null ? versionCode.get().get(info) : 0;
        }
    }
}
