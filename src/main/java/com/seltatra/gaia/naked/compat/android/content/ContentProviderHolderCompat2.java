/*
 * Reads and writes the info and provider fields of a provider holder object, whichever holder
 * class the platform has. HOLDER prefers the top-level class and falls back to the nested one.
 * Both field handles are built against that class on first use, and all four accessors go through
 * them.
 */
package com.seltatra.gaia.naked.compat.android.content;

import android.content.pm.ProviderInfo;
import android.os.IInterface;

import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The fields of the ContentProviderHolder that the activity manager hands back for a provider:
 * android.app.ContentProviderHolder, or IActivityManager$ContentProviderHolder before API 26.
 */
public final class ContentProviderHolderCompat2 {

    private ContentProviderHolderCompat2() {
    }

    public static final class Util {

        private static final InitOnceClass NEW_HOLDER = new InitOnceClass("android.app.ContentProviderHolder");
        private static final InitOnceClass OLD_HOLDER = new InitOnceClass("android.app.IActivityManager$ContentProviderHolder");
        /**
         * When neither class loads, HOLDER is null and both field lookups fail. info and provider
         * then stay null, and every accessor throws NullPointerException.
         */
        private static final InitOnce<Class<?>> HOLDER =
                new InitOnce<>(() -> NEW_HOLDER.get() != null ? NEW_HOLDER.get() : OLD_HOLDER.get());
        private static final InitOnce<NakedObject<ProviderInfo>> info =
                new InitOnce<>(() -> new NakedObject<>(HOLDER.get(), "info"));
        private static final InitOnce<NakedObject<IInterface>> provider =
                new InitOnce<>(() -> new NakedObject<>(HOLDER.get(), "provider"));

        private Util() {
        }

        public static ProviderInfo getInfo(Object holder) {
            return info.get().get(holder);
        }

        /**
         * A holder of another class makes the reflective set fail, and that failure is rethrown
         * unchecked.
         */
        public static void setInfo(Object holder, ProviderInfo providerInfo) {
            info.get().set(holder, providerInfo);
        }

        public static IInterface getProvider(Object holder) {
            return provider.get().get(holder);
        }

        public static void setProvider(Object holder, IInterface contentProvider) {
            provider.get().set(holder, contentProvider);
        }
    }
}
