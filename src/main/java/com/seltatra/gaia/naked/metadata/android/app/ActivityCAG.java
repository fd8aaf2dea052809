/*
 * Holds lazily built field handles onto an Activity's parent, finished flag, result code, result
 * data and activity info, served through the shared G instance. Each handle is created on its
 * first request, against the class ORG_CLASS returns, and then kept. A field that cannot be found
 * makes its accessor return null from then on, so callers must check before use.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * Reflection handles onto the result, parent and info fields of android.app.Activity.
 */
@NakedCagHolder
public final class ActivityCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements ActivityCAGI.G {
        /**
         * Wraps the Activity class directly, so ORG_CLASS needs no lookup and is never null.
         */
        private InitOnceClass __ORG_CLASS = new InitOnceClass(Activity.class);

        @Override
        public final Class ORG_CLASS() {
            return __ORG_CLASS.get();
        }

        private InitOnce<NakedObject<Activity>> __mParent = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mParent"));

        @Override
        public final NakedObject<Activity> mParent() {
            return __mParent.get();
        }

        /**
         * Boxed, so that it is set with an Object as the other fields are.
         */
        private InitOnce<NakedObject<Boolean>> __mFinished = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mFinished"));

        @Override
        public final NakedObject<Boolean> mFinished() {
            return __mFinished.get();
        }

        private InitOnce<NakedObject<Integer>> __mResultCode = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mResultCode"));

        @Override
        public final NakedObject<Integer> mResultCode() {
            return __mResultCode.get();
        }

        private InitOnce<NakedObject<ActivityInfo>> __mActivityInfo = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mActivityInfo"));

        @Override
        public final NakedObject<ActivityInfo> mActivityInfo() {
            return __mActivityInfo.get();
        }

        private InitOnce<NakedObject<Intent>> __mResultData = new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "mResultData"));

        @Override
        public final NakedObject<Intent> mResultData() {
            return __mResultData.get();
        }
    }

    /**
     * One shared Impl_G serves every caller. Each of its handles is attempted at most once, since
     * InitOnce.get is synchronized and drops its supplier after the first try.
     */
    public static Impl_G G = new Impl_G();
}
