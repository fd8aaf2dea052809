/*
 * Covers Bundle operations that differ across API levels or sit in hidden fields: marking a bundle
 * defusable, storing and reading binders, packing binder arrays, and replacing the parcelled data.
 * Binder access uses the public Bundle methods from API 18 and hidden reflective methods before
 * that. Binder arrays are stored as IBinderParcelable wrappers, and getBinderArray reads back the
 * same shape that putBinderArray writes.
 */
package com.seltatra.gaia.helper.compat;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.helper.utils.other.IBinderParcelable;
import com.seltatra.gaia.naked.metadata.android.os.BaseBundleCAG;
import com.seltatra.gaia.naked.metadata.android.os.BundleCAG;

public final class BundleCompat {

    /**
     * A null bundle is ignored, and when the reflective setDefusable accessor is absent the bundle
     * is left unchanged.
     */
    public static void makeDefusable(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (BundleCAG.G.setDefusable() != null) {
            BundleCAG.G.setDefusable().call(bundle, true);
        }
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 18) {
            return bundle.getBinder(key);
        } else {
            return (IBinder) BundleCAG.G.getIBinder().call(bundle, key);
        }
    }

    public static void putBinder(Bundle bundle, String key, IBinder value) {
        if (Build.VERSION.SDK_INT >= 18) {
            bundle.putBinder(key, value);
        } else {
            BundleCAG.G.putIBinder().call(bundle, key, value);
        }
    }

    private static IBinder[] getBinderArray(Bundle bundle, String key) {
        Parcelable[] array = bundle.getParcelableArray(key);
        if (array == null) {
            return null;
        }

        final IBinder[] binders = new IBinder[array.length];
        for (int i = 0; i < array.length; i++) {
            // Throws ClassCastException if any element stored under this key is not an
            // IBinderParcelable.
            binders[i] = ((IBinderParcelable) array[i]).getIBinder();
        }
        return binders;
    }

    private static void putBinderArray(Bundle bundle, String key, IBinder[] values) {
        // A null array writes nothing, so any existing value for the key stays in place.
        if (values == null) {
            return;
        }
        final IBinderParcelable[] parcelables = new IBinderParcelable[values.length];
        for (int i = 0; i < values.length; i++) {
            parcelables[i] = new IBinderParcelable(values[i]);
        }
        bundle.putParcelableArray(key, parcelables);
    }

    /**
     * Swaps in a fresh parcel that holds a single int 0, recycling the previous parcel first. The
     * field is reached through BaseBundle when that class resolves, and through the nested
     * BundleCAG variant otherwise.
     */
    private static void resetParcelledData(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        // Rewinding means the first read from the new parcel returns the 0 just written.
        parcel.setDataPosition(0);
        if (BaseBundleCAG.C.ORG_CLASS() != null) {
            final Parcel org = (Parcel) BaseBundleCAG.C.mParcelledData().get(bundle);
            if (org != null) {
                org.recycle();
            }
            BaseBundleCAG.C.mParcelledData().set(bundle, parcel);
        } else if (BundleCAG.A.BaseBundle.C.ORG_CLASS() != null) {
            final Parcel org = (Parcel) BundleCAG.A.BaseBundle.C.mParcelledData().get(bundle);
            if (org != null) {
                org.recycle();
            }
            BundleCAG.A.BaseBundle.C.mParcelledData().set(bundle, parcel);
        }
    }
}
