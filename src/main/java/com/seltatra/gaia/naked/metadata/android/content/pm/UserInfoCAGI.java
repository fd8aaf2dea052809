package com.seltatra.gaia.naked.metadata.android.content.pm;

import com.seltatra.gaia.naked.entity.NakedConstructor;

/**
 * The handles that UserInfoCAG's holders give, one nested interface per holder.
 */
public interface UserInfoCAGI {
    interface G {
        Class ORG_CLASS();
        NakedConstructor<Object> ctor();
    }
}
