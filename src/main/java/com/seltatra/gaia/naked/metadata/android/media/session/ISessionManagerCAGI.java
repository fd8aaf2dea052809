package com.seltatra.gaia.naked.metadata.android.media.session;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that ISessionManagerCAG's holders give, one nested interface per holder.
 */
public interface ISessionManagerCAGI {
    interface G {
        Class ORG_CLASS();
        interface Stub {
            Class ORG_CLASS();
            NakedStaticMethod<IInterface> asInterface();
        }
    }
}
