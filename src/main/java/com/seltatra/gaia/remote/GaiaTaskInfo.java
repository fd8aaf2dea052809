/*
 * Describes one guest task for transfer between processes: the task id, the intent that started
 * it, and the base and top components. All four are written to and read from a Parcel in one fixed
 * order. The Intent and the two ComponentName values travel as nested parcelables, each read with
 * its own class's loader.
 */
package com.seltatra.gaia.remote;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest task: its id, the intent that started it, and its base and top guest activities (the
 * real task shows only stub activities).
 */
public class GaiaTaskInfo implements Parcelable {

    public static final Creator<GaiaTaskInfo> CREATOR = new Creator<GaiaTaskInfo>() {
        @Override
        public GaiaTaskInfo createFromParcel(Parcel in) {
            return new GaiaTaskInfo(in);
        }

        @Override
        public GaiaTaskInfo[] newArray(int size) {
            return new GaiaTaskInfo[size];
        }
    };

    public int taskId;
    public Intent baseIntent;
    public ComponentName baseActivity;
    public ComponentName topActivity;

    public GaiaTaskInfo(int taskId, Intent baseIntent, ComponentName baseActivity,
                        ComponentName topActivity) {
        this.taskId = taskId;
        this.baseIntent = baseIntent;
        this.baseActivity = baseActivity;
        this.topActivity = topActivity;
    }

    protected GaiaTaskInfo(Parcel in) {
        taskId = in.readInt();
        // Any of the three nested values may be null; readParcelable returns null for what
        // writeParcelable wrote as null.
        baseIntent = in.readParcelable(Intent.class.getClassLoader());
        baseActivity = in.readParcelable(ComponentName.class.getClassLoader());
        topActivity = in.readParcelable(ComponentName.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the parcel constructor: the id, the base intent, the base activity, then
        // the top activity.
        dest.writeInt(taskId);
        dest.writeParcelable(baseIntent, flags);
        dest.writeParcelable(baseActivity, flags);
        dest.writeParcelable(topActivity, flags);
    }

    @Override
    public String toString() {
        // Only the id and the two components go into the text; the base intent is left out.
        return "GaiaTaskInfo{" + taskId + " base=" + baseActivity + " top=" + topActivity + "}";
    }
}
