package com.seltatra.gaia.naked.metadata.android.os;

import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The handles that BaseBundleCAG's holders give, one nested interface per holder.
 */
public interface BaseBundleCAGI {
    interface C {
        Class ORG_CLASS();
        NakedObject<Object> mParcelledData();
    }
}
