/*
 * Declares the handles for a type that carries one service start: a constructor plus taskRemoved,
 * startId, flags and the args Intent, each reached through its own typed handle.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.content.Intent;
import com.seltatra.gaia.naked.entity.NakedBoolean;
import com.seltatra.gaia.naked.entity.NakedConstructor;
import com.seltatra.gaia.naked.entity.NakedInt;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The handles that ServiceStartArgsCAG's holders give, one nested interface per holder.
 */
public interface ServiceStartArgsCAGI {
    interface G {
        Class ORG_CLASS();
        NakedConstructor<Object> ctor();
        NakedBoolean taskRemoved();
        NakedInt startId();
        NakedInt flags();
        NakedObject<Intent> args();
    }
}
