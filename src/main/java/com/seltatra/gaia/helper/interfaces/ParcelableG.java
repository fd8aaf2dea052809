package com.seltatra.gaia.helper.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creators that read a stored record with the version of the file it was written in.
 */
public interface ParcelableG {

    /** A creator that can read older layouts, given the version they were written with. */
 * A Parcelable whose stored form has versions: its creators read a parcel written by the given
 * version of the class.
public interface ParcelableG extends Parcelable {
    /**
     * Reads an entry written by the given version.
     */
    interface Creator<T> extends Parcelable.Creator<T> {
        T createFromParcel(Parcel in, int version);
    }

    /** A creator whose layout changes between versions. */
    /**
     * A creator for entries that also stand alone in a parcel without a version.
     */
    interface VersionedCreator<T> extends Creator<T> {
    }
}
