/*
 * Declares the contracts BundleCAG's holders implement: G for Bundle's hidden methods, and
 * A.BaseBundle.C, whose members match BaseBundleCAGI.C, so either holder gives the parcel field
 * the same way.
 */
package com.seltatra.gaia.naked.metadata.android.os;

import android.os.IBinder;

import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The handles that BundleCAG's holders give, one nested interface per holder.
 */
public interface BundleCAGI {
    interface G {
        Class ORG_CLASS();
        NakedMethod<Void> setDefusable();
        NakedMethod<IBinder> getIBinder();
        NakedMethod<Void> putIBinder();
    }
    interface A {
        interface BaseBundle {
            interface C {
                Class ORG_CLASS();
                NakedObject<Object> mParcelledData();
            }
        }
    }
}
