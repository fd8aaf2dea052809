package com.seltatra.gaia.naked.metadata.android.app;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that ActivityManagerNativeCAG's holders give, one nested interface per holder.
 */
public interface ActivityManagerNativeCAGI {
    interface G {
        Class ORG_CLASS();
        NakedStaticMethod<IInterface> getDefault();
    }
}
