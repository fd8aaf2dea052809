package com.seltatra.gaia.naked.metadata.android.content.res;

import com.seltatra.gaia.naked.entity.NakedStaticObject;

/**
 * The handles that CompatibilityInfoCAG's holders give, one nested interface per holder.
 */
public interface CompatibilityInfoCAGI {
    interface G {
        Class ORG_CLASS();
        NakedStaticObject<Object> DEFAULT_COMPATIBILITY_INFO();
    }
}
