package com.seltatra.gaia.helper.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creators that read a stored record with the version of the file it was written in.
 */
public interface ParcelableG {

    /** A creator that can read older layouts, given the version they were written with. */
    interface Creator<T> extends Parcelable.Creator<T> {
        T createFromParcel(Parcel in, int version);
    }

    /** A creator whose layout changes between versions. */
    interface VersionedCreator<T> extends Creator<T> {
    }
}
