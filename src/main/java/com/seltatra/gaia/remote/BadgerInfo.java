/*
 * Pairs a package name with its badge count and sends the pair across processes as a Parcelable.
 * toString prints them as name=count, so a count of 3 shows as {name=3}.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The badge count a guest app set for its launcher icon.
 */
public class BadgerInfo implements Parcelable {

    public static final Creator<BadgerInfo> CREATOR = new Creator<BadgerInfo>() {
        @Override
        public BadgerInfo createFromParcel(Parcel in) {
            return new BadgerInfo(in);
        }

        @Override
        public BadgerInfo[] newArray(int size) {
            return new BadgerInfo[size];
        }
    };

    public String packageName;
    public int badgerCount;

    public BadgerInfo(String packageName, int badgerCount) {
        this.packageName = packageName;
        this.badgerCount = badgerCount;
    }

    protected BadgerInfo(Parcel in) {
        packageName = in.readString();
        badgerCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the parcel constructor reads them: the package name first, then the
        // count.
        dest.writeString(packageName);
        dest.writeInt(badgerCount);
    }

    @Override
    public String toString() {
        return "BadgerInfo{" + packageName + "=" + badgerCount + "}";
    }
}
