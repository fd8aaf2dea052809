package com.seltatra.gaia.naked.metadata.android.app;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that ApplicationThreadNativeCAG's holders give, one nested interface per holder.
 */
public interface ApplicationThreadNativeCAGI {
    interface G {
        Class ORG_CLASS();
        NakedStaticMethod<IInterface> asInterface();
    }
}
