package com.seltatra.gaia.naked.metadata.android.net;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that INetworkStatsServiceCAG's holders give, one nested interface per holder.
 */
public interface INetworkStatsServiceCAGI {
    interface G {
        Class ORG_CLASS();
        interface Stub {
            Class ORG_CLASS();
            NakedStaticMethod<IInterface> asInterface();
        }
    }
}
