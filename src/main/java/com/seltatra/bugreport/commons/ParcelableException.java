/*
 * Lets an error cross Parcel boundaries by keeping it as an Exception and writing it with Java
 * serialization. CREATOR rebuilds the object on the reading side.
 */
package com.seltatra.bugreport.commons;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableException implements Parcelable {

    public static final Parcelable.Creator<ParcelableException> CREATOR = new Parcelable.Creator<ParcelableException>() {
        public ParcelableException createFromParcel(Parcel in) {
            return new ParcelableException(in);
        }

        public ParcelableException[] newArray(int size) {
            return new ParcelableException[size];
        }
    };

    private Exception exception;

    protected ParcelableException(Parcel in) {
        // Reads back the object written by writeToParcel. The cast relies on the public
        // constructor, which only ever stores an Exception.
        exception = (Exception) in.readSerializable();
    }

    public ParcelableException(Throwable throwable) {
        if (throwable instanceof Exception) {
            this.exception = (Exception) throwable;
        } else {
            // A non-Exception throwable is wrapped so the field keeps the Exception type.
            // getException then returns the wrapper, and the original throwable is its cause.
            exception = new RuntimeException(throwable);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(exception);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Exception getException() {
        return exception;
    }


}
