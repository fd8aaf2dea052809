package com.seltatra.gaia.naked.metadata.android.content.pm;

import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedMethod;

/**
 * The handles that ParceledListSliceCAG's holders give, one nested interface per holder.
 */
public interface ParceledListSliceCAGI {
    interface C {
        Class ORG_CLASS();
        NakedConstructor<Object> ctor();
        NakedMethod<Boolean> append();
        NakedMethod<Void> setLastSlice();
    }
    interface CJ18 {
        Class ORG_CLASS();
        NakedConstructor<Object> ctor();
    }
}
