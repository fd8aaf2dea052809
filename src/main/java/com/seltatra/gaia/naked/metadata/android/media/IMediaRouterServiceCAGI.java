package com.seltatra.gaia.naked.metadata.android.media;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that IMediaRouterServiceCAG's holders give, one nested interface per holder.
 */
public interface IMediaRouterServiceCAGI {
    interface G {
        Class ORG_CLASS();
        interface Stub {
            Class ORG_CLASS();
            NakedStaticMethod<IInterface> asInterface();
        }
    }
}
