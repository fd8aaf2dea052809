/*
 * Carries a whole list of parcelables through a binder call. writeToParcel writes it with
 * Parcel.writeList, and CREATOR reads it back with readArrayList into a new instance, so the
 * receiving side always gets an ArrayList, whatever list type was sent.
 */
package com.seltatra.gaia.os;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of parcelables sent through a binder call in one piece.
 */
public class ParceledListSliceG<T extends Parcelable> implements Parcelable {

    @SuppressWarnings("rawtypes")
    public static final Creator<ParceledListSliceG> CREATOR = new Creator<ParceledListSliceG>() {
        @Override
        @SuppressWarnings("unchecked")
        public ParceledListSliceG createFromParcel(Parcel in) {
            // Elements are loaded with this class's class loader, and the ArrayList is passed to
            // the raw constructor unchecked.
            return new ParceledListSliceG(in.readArrayList(ParceledListSliceG.class.getClassLoader()));
        }

        @Override
        public ParceledListSliceG[] newArray(int size) {
            return new ParceledListSliceG[size];
        }
    };

    private final List<T> list;

    public ParceledListSliceG(List<T> list) {
        // A null list becomes an empty one, so getList never returns null.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public final List<T> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }
}
