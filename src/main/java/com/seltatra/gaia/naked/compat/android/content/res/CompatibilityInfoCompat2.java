/*
 * Exposes the platform's default CompatibilityInfo object, read once.
 */
package com.seltatra.gaia.naked.compat.android.content.res;

import com.seltatra.gaia.naked.metadata.android.content.res.CompatibilityInfoCAG;

/**
 * android.content.res.CompatibilityInfo values.
 */
public final class CompatibilityInfoCompat2 {

    private CompatibilityInfoCompat2() {
    }

    /**
     * The field is read while Util is initialized, so every later use sees that same object. A
     * read that threw here would surface as an initialization error on the first use of Util.
     */
    public static final class Util {

        /** The platform's CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO, null where it is absent. */
        public static final Object DEFAULT_COMPATIBILITY_INFO =
                CompatibilityInfoCAG.G.DEFAULT_COMPATIBILITY_INFO() != null
                        ? CompatibilityInfoCAG.G.DEFAULT_COMPATIBILITY_INFO().get() : null;

        private Util() {
        }
    }
}
