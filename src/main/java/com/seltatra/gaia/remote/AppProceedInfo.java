package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state and outcome of one package job of the engine (install, reinstall, uninstall), as the
 * app manager service reports it to its observers and callers.
 */
public class AppProceedInfo implements Parcelable {

    /** How a job ended; a null code means it has not ended yet. */
    public enum Code {
        SUCCESS, FAIL, CANCEL, APK_INVALID, FILE_OP_ERROR, DISK_NO_SPACE,
        UPDATE_NO_NEED, PROCESS_INTERRUPTED, OAT_NO_READABLE, OAT_GEN_FAIL,
        USE_LIBRARY_INSTALL_FAIL, REL_APP_NOT_EXIST, REL_APP_INSTALL_FAIL, HELPER_NO_INSTALL,
        HELPER_NO_REL_START
    }

    public static final Creator<AppProceedInfo> CREATOR = new Creator<AppProceedInfo>() {
        @Override
        public AppProceedInfo createFromParcel(Parcel in) {
            return new AppProceedInfo(in);
        }

        @Override
        public AppProceedInfo[] newArray(int size) {
            return new AppProceedInfo[size];
        }
    };

    /** 1 install, 2 reinstall or update, 3 uninstall. */
    public int action;
    /** The guest user the job is for, -1 for all. */
    public int userId;
    public Code code;
    public String msg;
    public ApkInfo apkInfo;
    private boolean notifiedFinish;

    public AppProceedInfo(int action, int userId) {
        this.action = action;
        this.userId = userId;
    }

    protected AppProceedInfo(Parcel in) {
        action = in.readInt();
        userId = in.readInt();
        int c = in.readInt();
        code = c < 0 ? null : Code.values()[c];
        msg = in.readString();
        apkInfo = in.readParcelable(ApkInfo.class.getClassLoader());
        notifiedFinish = in.readInt() != 0;
    }

    /**
     * Ends the job with the given code and message and returns this same object.
     */
    public final AppProceedInfo make(Code code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    /**
     * Ends the job successfully.
     */
    public final AppProceedInfo success() {
        return make(Code.SUCCESS, null);
    }

    public final boolean isProceeding() {
        return code == null;
    }

    public final boolean isSuccess() {
        return code == Code.SUCCESS;
    }

    public final boolean isCanceled() {
        return code == Code.CANCEL || code == Code.UPDATE_NO_NEED;
    }

    /**
     * Any end that is neither success nor a cancel.
     */
    public final boolean isFailed() {
        return !isProceeding() && !isSuccess() && !isCanceled();
    }

    public final ApkInfo getApkInfo() {
        return apkInfo;
    }

    public final void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    /**
     * Whether the observers were told of the job's end.
     */
    public final boolean isNotifiedFinish() {
        return notifiedFinish;
    }

    public final void setNotifiedFinish(boolean notifiedFinish) {
        this.notifiedFinish = notifiedFinish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(userId);
        dest.writeInt(code == null ? -1 : code.ordinal());
        dest.writeString(msg);
        dest.writeParcelable(apkInfo, flags);
        dest.writeInt(notifiedFinish ? 1 : 0);
    }

    @Override
    public String toString() {
        return "AppProceedInfo{action=" + action + ", code=" + code + ", msg=" + msg
                + ", pkg=" + (apkInfo == null ? null : apkInfo.pkgName) + "}";
    }
}
