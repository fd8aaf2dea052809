package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The progress of one package's install, as fractions of 1: the current value and the end of the
 * current stage. The service keeps one per package name; callers poll it.
 */
public class GInstallProgress implements Parcelable {

    public static final Creator<GInstallProgress> CREATOR = new Creator<GInstallProgress>() {
        @Override
        public GInstallProgress createFromParcel(Parcel in) {
            return new GInstallProgress(in);
        }

        @Override
        public GInstallProgress[] newArray(int size) {
            return new GInstallProgress[size];
        }
    };

    private String pkgName;
    private float progress;
    private float stageMaxProgress;
    private long stageEstimateTime;
    private long stageStartTime;
    private boolean proceedEnd;

    public GInstallProgress() {
    }

    protected GInstallProgress(Parcel in) {
        pkgName = in.readString();
        progress = in.readFloat();
        stageMaxProgress = in.readFloat();
        stageEstimateTime = in.readLong();
        stageStartTime = in.readLong();
        proceedEnd = in.readInt() != 0;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Back to the start, for a new install of the same package.
     */
    public final synchronized void reset() {
        progress = 0;
        stageMaxProgress = 0;
        stageEstimateTime = 0;
        stageStartTime = 0;
        proceedEnd = false;
    }

    /**
     * Starts a stage that runs from start to end and is expected to take estimateTime ms.
     * With moveToStart the current value jumps to the stage's start.
     */
    public final synchronized void setProgresses(float start, float end, long estimateTime,
                                                 boolean moveToStart) {
        if (moveToStart || progress < start) {
            progress = start;
        }
        stageMaxProgress = end;
        stageEstimateTime = estimateTime;
        stageStartTime = System.currentTimeMillis();
    }

    /**
     * The current value inside the stage; it never passes the stage's end.
     */
    public final synchronized void notifyProceedProgress(float p) {
        progress = stageMaxProgress > 0 ? Math.min(p, stageMaxProgress) : p;
    }

    /**
     * Takes the values published by another process for the same package.
     */
    public final synchronized void updProgress(GInstallProgress other) {
        progress = other.progress;
        stageMaxProgress = other.stageMaxProgress;
        stageEstimateTime = other.stageEstimateTime;
        stageStartTime = other.stageStartTime;
        proceedEnd = other.proceedEnd;
    }

    public final synchronized float getProgress() {
        return progress;
    }

    public final synchronized float getStageMaxProgress() {
        return stageMaxProgress;
    }

    public final synchronized long getStageEstimateTime() {
        return stageEstimateTime;
    }

    public final synchronized boolean isProceedEnd() {
        return proceedEnd;
    }

    public final synchronized void setProceedEnd(boolean proceedEnd) {
        this.proceedEnd = proceedEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeFloat(progress);
        dest.writeFloat(stageMaxProgress);
        dest.writeLong(stageEstimateTime);
        dest.writeLong(stageStartTime);
        dest.writeInt(proceedEnd ? 1 : 0);
    }

    @Override
    public String toString() {
        return "GInstallProgress{" + pkgName + " " + progress + "/" + stageMaxProgress
                + (proceedEnd ? " end" : "") + "}";
    }
}
