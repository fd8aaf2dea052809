package com.seltatra.gaia.naked.metadata.android.app;

import com.seltatra.gaia.naked.entity.NakedStaticInt;

/**
 * The handles that ActivityManagerCAG's holders give, one nested interface per holder.
 */
public interface ActivityManagerCAGI {
    interface G {
        Class ORG_CLASS();
        NakedStaticInt START_INTENT_NOT_RESOLVED();
        NakedStaticInt START_CANCELED();
    }
    interface M23 {
        Class ORG_CLASS();
        NakedStaticInt START_NOT_CURRENT_USER_ACTIVITY();
    }
}
