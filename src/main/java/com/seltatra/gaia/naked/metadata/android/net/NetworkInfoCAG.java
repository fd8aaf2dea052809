/*
 * Collects reflective handles for android.net.NetworkInfo: two constructors told apart only by
 * their parameter-type arrays, and five instance fields for network type, type name, state,
 * detailed state and availability. Each handle sits in its own InitOnce, whose supplier resolves
 * it against ORG_CLASS(). The matching NetworkInfoCAGI.G method returns it, and callers use the
 * shared instance G and choose either constructor handle.
 */
package com.seltatra.gaia.naked.metadata.android.net;

import android.net.NetworkInfo;

import com.seltatra.gaia.annotation.NakedCagHolder;
import com.seltatra.gaia.annotation.NakedGlobalImpl;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedBoolean;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedInt;
import com.seltatra.gaia.naked.entity.NakedObject;

@NakedCagHolder
public final class NetworkInfoCAG {
    @NakedGlobalImpl
    public static final class Impl_G implements NetworkInfoCAGI.G {
        public Impl_G() {
        }

        private InitOnceClass __ORG_CLASS = new InitOnceClass(NetworkInfo.class);

        @Override
        public Class ORG_CLASS() {
            return (Class) __ORG_CLASS.get();
        }

        private InitOnce<NakedConstructor<NetworkInfo>> ctor = new InitOnce<>(
            () -> new NakedConstructor<>(ORG_CLASS(), new Class[]{int.class, int.class, String.class, String.class})
        );
        @Override
        public NakedConstructor<NetworkInfo> ctor() {
            return ctor.get();
        }

        /**
         * A separate holder for the single-int constructor, so resolving this signature does not
         * depend on the four-argument one.
         */
        private InitOnce<NakedConstructor<NetworkInfo>> ctorOld = new InitOnce<>(
            () -> new NakedConstructor<>(ORG_CLASS(), new Class[]{int.class})
        );
        @Override
        public NakedConstructor<NetworkInfo> ctorOld() {
            return ctorOld.get();
        }

        private InitOnce<NakedInt> mNetworkType = new InitOnce<>(
            () -> new NakedInt(ORG_CLASS(), "mNetworkType")
        );
        @Override
        public NakedInt mNetworkType() {
            return mNetworkType.get();
        }

        private InitOnce<NakedObject<String>> mTypeName = new InitOnce<>(
            () -> new NakedObject<> (ORG_CLASS(), "mTypeName")
        );
        @Override
        public NakedObject<String> mTypeName() {
            return mTypeName.get();
        }

        /**
         * The State type argument is erased at runtime. Only the name string "mState" identifies
         * the field, and the type argument only types results for callers.
         */
        private InitOnce<NakedObject<NetworkInfo.State>> mState = new InitOnce<>(
            () -> new NakedObject<>(ORG_CLASS(), "mState")
        );
        @Override
        public NakedObject<NetworkInfo.State> mState() {
            return mState.get();
        }

        private InitOnce<NakedObject<NetworkInfo.DetailedState>> mDetailedState = new InitOnce<>(
            () -> new NakedObject<>(ORG_CLASS(), "mDetailedState")
        );
        @Override
        public NakedObject<NetworkInfo.DetailedState> mDetailedState() {
            return mDetailedState.get();
        }

        private InitOnce<NakedBoolean> mIsAvailable = new InitOnce<>(
            () -> new NakedBoolean(ORG_CLASS(), "mIsAvailable")
        );
        @Override
        public NakedBoolean mIsAvailable() {
            return mIsAvailable.get();
        }
    }
    public static Impl_G G = new Impl_G();

}
