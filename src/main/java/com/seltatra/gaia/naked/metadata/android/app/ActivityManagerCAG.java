/*
 * Provides lazily resolved handles onto static int result constants of ActivityManager. G covers
 * the constants looked up on every platform, and M23 covers one declared from API 23. Each handle
 * is built on first request and kept. A constant missing on the running platform leaves its
 * accessor returning null, so callers test for null before calling get().
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.app.ActivityManager;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedStaticInt;

/**
 * Reflection handles onto the hidden start result codes of android.app.ActivityManager.
 */
@NakedCagHolder
public final class ActivityManagerCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements ActivityManagerCAGI.G {
        private InitOnceClass __ORG_CLASS = new InitOnceClass(ActivityManager.class);

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        private InitOnce<NakedStaticInt> __START_INTENT_NOT_RESOLVED = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "START_INTENT_NOT_RESOLVED"));

        @Override
        public final NakedStaticInt START_INTENT_NOT_RESOLVED() {
            return __START_INTENT_NOT_RESOLVED.get();
        }

        private InitOnce<NakedStaticInt> __START_CANCELED = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "START_CANCELED"));

        @Override
        public final NakedStaticInt START_CANCELED() {
            return __START_CANCELED.get();
        }
    }

    public static Impl_G G = new Impl_G();

    /**
     * Declared from API 23.
     */
    @NakedGlobalImpl
    public static final class Impl_M23 implements ActivityManagerCAGI.M23 {
        /**
         * Wraps the same class as G, but in its own InitOnceClass, so the two holders share no
         * state.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass(ActivityManager.class);

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        private InitOnce<NakedStaticInt> __START_NOT_CURRENT_USER_ACTIVITY = new InitOnce<>(() -> new NakedStaticInt(ORG_CLASS(), "START_NOT_CURRENT_USER_ACTIVITY"));

        @Override
        public final NakedStaticInt START_NOT_CURRENT_USER_ACTIVITY() {
            return __START_NOT_CURRENT_USER_ACTIVITY.get();
        }
    }

    /**
     * Like G, a single shared instance. Its handle is resolved only when
     * START_NOT_CURRENT_USER_ACTIVITY() is first called, so older platforms never attempt the
     * lookup unless asked.
     */
    public static Impl_M23 M23 = new Impl_M23();
}
