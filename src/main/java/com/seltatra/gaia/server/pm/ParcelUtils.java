/*
 * Static Parcel helpers that use int markers. Booleans are written as 0 or 1. A nullable
 * parcelable or bundle has a leading 0 or 1 flag. A string array has its length first, where a
 * negative length means null. A sparse array is written as a count followed by key and value
 * pairs. copyParcelable makes a deep copy by a write and read round trip through a pooled Parcel.
 */
package com.seltatra.gaia.server.pm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.seltatra.gaia.helper.interfaces.ParcelableG;

public final class ParcelUtils {

    public static boolean readBoolean(Parcel p) {
        // Any non-zero int reads as true, not only the 1 that writeBoolean writes.
        return p.readInt() != 0;
    }

    private static int readInt(Parcel p) {
        return p.readInt();
    }

    private static String readString(Parcel p) {
        return p.readString();
    }

    private static Bundle readBundle(Parcel p) {
        // Reads the flag that writeParcelable puts first: 0 means null and nothing further is
        // read.
        final int isNull = p.readInt();
        if (isNull != 0) {
            return Bundle.CREATOR.createFromParcel(p);
        }
        return null;
    }

    private static void writeBoolean(Parcel p, boolean val) {
        p.writeInt(val ? 1 : 0);
    }

    private static void writeParcelable(Parcel p, Parcelable parcelable) {
        if (parcelable == null) {
            p.writeInt(0);
            return;
        }
        p.writeInt(1);

        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a return value.
        parcelable.writeToParcel(p, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static String[] readStringArray(Parcel p) {
        int length = p.readInt();
        // A length of -1 gives null, and a length of 0 gives an empty array.
        if (length < 0) {
            return null;
        }
        String[] array = new String[length];
        for (int i = 0; i < length; i++) {
            array[i] = p.readString();
        }
        return array;
    }

    private static <T> SparseArray<T> readSparseArray(Parcel parcel, ParcelableG.Creator<T> creator) {
        int count = parcel.readInt();
        SparseArray<T> list = new SparseArray<T>();
        while (count-- > 0) {
            int key = parcel.readInt();
            // Every element is built with version 1, the same value PackageUserStateSerializer
            // uses.
            list.append(key, creator.createFromParcel(parcel, 1));
        }
        return list;
    }

    private static <T extends Parcelable> void writeSparseArray(Parcel parcel, final SparseArray<T> list) {
        final int count = list.size();
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            parcel.writeInt(list.keyAt(i));
            list.valueAt(i).writeToParcel(parcel, 0);
        }
    }

    /**
     * Make a deep copy of the provided object OBJ.
     */
    public static <T extends Parcelable> T copyParcelable(T obj) {
        if (obj == null) {
            return null;
        }
        // The Parcel comes from the pool, so the finally block recycles it even when writing or
        // reading throws.
        Parcel data = Parcel.obtain();
        T copy = null;
        try {
            data.writeParcelable(obj, 0);
            // Rewinds so the read starts at the class name that writeParcelable wrote first. The
            // object's own class loader is used to resolve that name.
            data.setDataPosition(0);
            copy = data.readParcelable(obj.getClass().getClassLoader());
        } finally {
            data.recycle();
        }
        return copy;
    }
}
