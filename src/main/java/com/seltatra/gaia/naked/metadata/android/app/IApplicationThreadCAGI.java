/*
 * Declares for each holder only the handles its implementation supplies, so scheduleCreateService
 * appears in three interfaces, scheduleServiceArgs in three and scheduleBindService in two, each
 * with the same Java signature; the types alone cannot tell the holders apart.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that IApplicationThreadCAG's holders give, one nested interface per holder.
 */
public interface IApplicationThreadCAGI {
    interface G {
        Class ORG_CLASS();
        NakedMethod<Void> scheduleUnbindService();
        NakedMethod<Void> scheduleStopService();
    }
    interface K19 {
        Class ORG_CLASS();
        NakedMethod<Void> scheduleCreateService();
        NakedMethod<Void> scheduleBindService();
    }
    interface I15_J18 {
        Class ORG_CLASS();
        NakedMethod<Void> scheduleCreateService();
    }
    interface _I14 {
        Class ORG_CLASS();
        NakedMethod<Void> scheduleCreateService();
        NakedMethod<Void> scheduleServiceArgs();
    }
    interface _J18 {
        Class ORG_CLASS();
        NakedMethod<Void> scheduleBindService();
    }
    /**
     * O26 is the only interface here that nests another, Stub, whose asInterface is a static
     * method handle rather than an instance one.
     */
    interface O26 {
        Class ORG_CLASS();
        NakedMethod<Void> scheduleServiceArgs();
        interface Stub {
            Class ORG_CLASS();
            NakedStaticMethod<IInterface> asInterface();
        }
    }
    interface I15_N25 {
        Class ORG_CLASS();
        NakedMethod<Void> scheduleServiceArgs();
    }
}
