/*
 * Holds a guest package's required permissions and its run-in-helper flag, and moves them across
 * processes as a Parcelable. The parcel constructor reads the fields in the order writeToParcel
 * writes them: the name, then the string array, then the flag as an int.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The permissions a guest app must hold before it starts, and whether it must run in the helper
 * app to get them.
 */
public class AppMustPermission implements Parcelable {

    public static final Creator<AppMustPermission> CREATOR = new Creator<AppMustPermission>() {
        @Override
        public AppMustPermission createFromParcel(Parcel in) {
            return new AppMustPermission(in);
        }

        @Override
        public AppMustPermission[] newArray(int size) {
            return new AppMustPermission[size];
        }
    };

    public String pkgName;
    public String[] mustPermissions;
    public boolean mustRunInHelper;

    public AppMustPermission(String pkgName, String[] mustPermissions, boolean mustRunInHelper) {
        this.pkgName = pkgName;
        this.mustPermissions = mustPermissions;
        this.mustRunInHelper = mustRunInHelper;
    }

    protected AppMustPermission(Parcel in) {
        pkgName = in.readString();
        mustPermissions = in.createStringArray();
        // The flag travels as an int; writeToParcel sends 1 or 0, and any nonzero value reads back
        // as true.
        mustRunInHelper = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the parcel constructor, or the fields read back shifted into
        // the wrong members.
        dest.writeString(pkgName);
        dest.writeStringArray(mustPermissions);
        dest.writeInt(mustRunInHelper ? 1 : 0);
    }
}
