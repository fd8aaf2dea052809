/*
 * Carries one binder across a Parcel: writeToParcel stores it as a strong binder and CREATOR reads
 * it back the same way, so getIBinder on the receiving side returns a reference to the same remote
 * object.
 */
package com.seltatra.gaia.helper.utils.other;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A binder wrapped as a Parcelable, for a Bundle on platforms without Bundle.putBinder.
 */
public class IBinderParcelable implements Parcelable {

    public static final Creator<IBinderParcelable> CREATOR = new Creator<IBinderParcelable>() {
        @Override
        public IBinderParcelable createFromParcel(Parcel in) {
            // Must use readStrongBinder to mirror writeToParcel; the parcel holds nothing else for
            // this object.
            return new IBinderParcelable(in.readStrongBinder());
        }

        @Override
        public IBinderParcelable[] newArray(int size) {
            return new IBinderParcelable[size];
        }
    };

    private final IBinder binder;

    public IBinderParcelable(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getIBinder() {
        return binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }
}
