package com.seltatra.gaia.naked.metadata.android.location;

import com.seltatra.gaia.naked.entity.NakedBoolean;
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The handles that LocationRequestCAG's holders give, one nested interface per holder.
 */
public interface LocationRequestCAGI {
    interface C {
        Class ORG_CLASS();
        NakedBoolean mHideFromAppOps();
        NakedObject<Object> mWorkSource();
        NakedObject<String> mProvider();
        NakedMethod<String> getProvider();
    }
}
