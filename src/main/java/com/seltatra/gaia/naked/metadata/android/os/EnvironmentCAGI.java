package com.seltatra.gaia.naked.metadata.android.os;

import com.seltatra.gaia.naked.entity.NakedObject;
import com.seltatra.gaia.naked.entity.NakedStaticObject;

/**
 * The handles that EnvironmentCAG's holders give, one nested interface per holder.
 */
public interface EnvironmentCAGI {
    interface G {
        Class ORG_CLASS();
        NakedStaticObject<Object> sCurrentUser();
        interface UserEnvironmentN {
            interface L {
                Class ORG_CLASS();
                NakedObject<Object> mExternalDirsForApp();
            }
        }
    }
}
