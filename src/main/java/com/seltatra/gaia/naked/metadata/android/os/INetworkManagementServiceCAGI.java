package com.seltatra.gaia.naked.metadata.android.os;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that INetworkManagementServiceCAG's holders give, one nested interface per holder.
 */
public interface INetworkManagementServiceCAGI {
    interface G {
        Class ORG_CLASS();
        interface Stub {
            Class ORG_CLASS();
            NakedStaticMethod<IInterface> asInterface();
        }
    }
}
