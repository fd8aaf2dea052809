/*
 * Describes one guest process as a Parcelable so it can cross Binder, for example as the result of
 * IGaiaActivityManager.getProcessInfo sent through RemoteBinder. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest process as the engine knows it: its package, process name and virtual uid and pid.
 */
public class GuestProcessInfo implements Parcelable {

    public static final Creator<GuestProcessInfo> CREATOR = new Creator<GuestProcessInfo>() {
        @Override
        public GuestProcessInfo createFromParcel(Parcel in) {
            return new GuestProcessInfo(in);
        }

        @Override
        public GuestProcessInfo[] newArray(int size) {
            return new GuestProcessInfo[size];
        }
    };

    /**
     * Both strings may stay null, because the no-argument constructor leaves them unset and
     * writeString and readString carry null through.
     */
    public String packageName;
    public String processName;
    public int vuid;
    public int vpid;

    public GuestProcessInfo() {
    }

    /**
     * Reads package, process name, vuid and vpid. A new field must go at the same position here
     * and in writeToParcel, or every later field is read shifted.
     */
    protected GuestProcessInfo(Parcel in) {
        packageName = in.readString();
        processName = in.readString();
        vuid = in.readInt();
        vpid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(processName);
        dest.writeInt(vuid);
        dest.writeInt(vpid);
    }

    @Override
    public String toString() {
        return "GuestProcessInfo{" + packageName + " " + processName + " vuid=" + vuid
                + " vpid=" + vpid + "}";
    }
}
