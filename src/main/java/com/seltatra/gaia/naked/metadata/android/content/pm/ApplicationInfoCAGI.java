package com.seltatra.gaia.naked.metadata.android.content.pm;

import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The handles that ApplicationInfoCAG's holders give, one nested interface per holder.
 */
public interface ApplicationInfoCAGI {
    interface L21 {
        Class ORG_CLASS();
        NakedObject<String> primaryCpuAbi();
    }
}
