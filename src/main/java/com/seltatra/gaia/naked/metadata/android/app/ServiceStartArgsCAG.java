/*
 * Gives reflective access to android.app.ServiceStartArgs: one constructor taking (boolean, int,
 * int, Intent) and the fields taskRemoved, startId, flags and args. Each member handle is built
 * from a lambda that calls ORG_CLASS() and is handed to InitOnce, and each accessor returns that
 * InitOnce's get(). The boolean and int fields use NakedBoolean and NakedInt; only the Intent
 * field goes through the generic NakedObject.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.content.Intent;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedBoolean;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedInt;
import com.seltatra.gaia.naked.entity.NakedObject;

@NakedCagHolder
public final class ServiceStartArgsCAG {

    /**
     * The only root. It is public and non-final and is created when this class is initialized.
     */
    public static Impl_G G = new Impl_G();

    @NakedGlobalImpl
    public static final class Impl_G implements ServiceStartArgsCAGI.G {


        private InitOnceClass __ORG_CLASS = new InitOnceClass("android.app.ServiceStartArgs");
        /**
         * The constructor is chosen by this exact parameter order. A platform whose
         * ServiceStartArgs constructor declares different or reordered types would not match it.
         */
        private InitOnce<NakedConstructor<Object>> __ctor =
                new InitOnce<>(() -> new NakedConstructor<>(ORG_CLASS(), new Class[]{
                        boolean.class, int.class, int.class, Intent.class}));
        private InitOnce<NakedBoolean> __taskRemoved =
                new InitOnce<>(() -> new NakedBoolean(ORG_CLASS(), "taskRemoved"));
        private InitOnce<NakedInt> __startId =
                new InitOnce<>(() -> new NakedInt(ORG_CLASS(), "startId"));
        private InitOnce<NakedInt> __flags =
                new InitOnce<>(() -> new NakedInt(ORG_CLASS(), "flags"));
        /**
         * args holds the Intent and is typed NakedObject<Intent>, so callers get that type without
         * a cast.
         */
        private InitOnce<NakedObject<Intent>> __args =
                new InitOnce<>(() -> new NakedObject<>(ORG_CLASS(), "args"));

        @Override
        public final Class ORG_CLASS() {
            return (Class) this.__ORG_CLASS.get();
        }

        @Override
        public final NakedConstructor<Object> ctor() {
            return this.__ctor.get();
        }

        @Override
        public final NakedBoolean taskRemoved() {
            return this.__taskRemoved.get();
        }

        @Override
        public final NakedInt startId() {
            return this.__startId.get();
        }

        @Override
        public final NakedInt flags() {
            return this.__flags.get();
        }

        @Override
        public final NakedObject<Intent> args() {
            return this.__args.get();
        }
    }

}
