package com.seltatra.gaia.naked.metadata.android.content;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that ContentProviderNativeCAG's holders give, one nested interface per holder.
 */
public interface ContentProviderNativeCAGI {
    interface G {
        Class ORG_CLASS();
        NakedStaticMethod<IInterface> asInterface();
    }
}
