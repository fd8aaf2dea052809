/*
 * Holds one flag per guest package and user, carried in a Parcel as a single int: 1 for launched,
 * 0 otherwise.
 */
package com.seltatra.gaia.server.pm;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.helper.interfaces.ParcelableG;

/**
 * The state of one guest package for one guest user: whether the user has launched it yet.
 */
public class PackageUserStateG implements Parcelable {

    /**
     * Both createFromParcel forms ignore any version and read the same single int.
     */
    public static final ParcelableG.Creator<PackageUserStateG> CREATOR =
            new ParcelableG.Creator<PackageUserStateG>() {
                @Override
                public PackageUserStateG createFromParcel(Parcel in, int version) {
                    return new PackageUserStateG(in);
                }

                public PackageUserStateG createFromParcel(Parcel in) {
                    return new PackageUserStateG(in);
                }

                public PackageUserStateG[] newArray(int size) {
                    return new PackageUserStateG[size];
                }
            };

    public boolean launched;

    public PackageUserStateG() {
    }

    private PackageUserStateG(Parcel in) {
        // Any nonzero int reads as launched.
        launched = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int, in step with the reading constructor; a new field must be added to both
        // in the same order.
        dest.writeInt(launched ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PackageUserStateG{launched=" + launched + "}";
    }
}
