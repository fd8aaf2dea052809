package com.seltatra.gaia.naked.metadata.android.os.storage;

import android.os.IInterface;

import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * The handles that IStorageManagerCAG's holders give, one nested interface per holder.
 */
public interface IStorageManagerCAGI {
    interface G {
        Class ORG_CLASS();
        interface Stub {
            Class ORG_CLASS();
            NakedStaticMethod<IInterface> asInterface();
        }
    }
}
