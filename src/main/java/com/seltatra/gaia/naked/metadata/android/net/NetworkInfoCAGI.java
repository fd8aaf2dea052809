/*
 * Declares G, the contract for android.net.NetworkInfo handles: the class, two constructors and
 * five fields. The fields are typed so reads come back as int, String, NetworkInfo.State,
 * NetworkInfo.DetailedState or boolean.
 */
package com.seltatra.gaia.naked.metadata.android.net;

import android.net.NetworkInfo;
import com.seltatra.gaia.naked.entity.NakedBoolean;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedInt;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The handles that NetworkInfoCAG's holders give, one nested interface per holder.
 */
public interface NetworkInfoCAGI {
    interface G {
        Class ORG_CLASS();
        NakedConstructor<NetworkInfo> ctor();
        /**
         * Both constructor handles produce NetworkInfo. Which parameter list each one matches is
         * set by the holder that implements this interface.
         */
        NakedConstructor<NetworkInfo> ctorOld();
        NakedInt mNetworkType();
        NakedObject<String> mTypeName();
        NakedObject<NetworkInfo.State> mState();
        NakedObject<NetworkInfo.DetailedState> mDetailedState();
        NakedBoolean mIsAvailable();
    }
}
