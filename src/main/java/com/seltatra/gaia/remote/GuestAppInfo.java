/*
 * Snapshots an installed guest package for callers in other processes. The constructor copies the
 * name, ApplicationInfo and state from a PackageG, and the paths, app id, ABIs and helper flag
 * from its PackageSettingG when there is one. The object then crosses binder as a Parcelable.
 * Callers derive from it an ApkInfo, the 64-bit and 32-bit checks, and a per-user ApplicationInfo
 * whose uid, paths and data directory are filled in for the guest user asked for.
 */
package com.seltatra.gaia.remote;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.server.pm.PackageG;
import com.seltatra.gaia.server.pm.PackageSettingG;

/**
 * What the engine tells callers of one installed guest app: where its files are, its ABIs, and
 * whether it is in the right state to start (or else why not).
 */
public class GuestAppInfo implements Parcelable {

    public static final Creator<GuestAppInfo> CREATOR = new Creator<GuestAppInfo>() {
        @Override
        public GuestAppInfo createFromParcel(Parcel in) {
            return new GuestAppInfo(in);
        }

        @Override
        public GuestAppInfo[] newArray(int size) {
            return new GuestAppInfo[size];
        }
    };

    public String packageName;
    public String apkPath;
    public String[] splitCodePaths;
    public String libPath;
    public int appId;
    public String primaryAbi;
    public String[] supportedAbis;
    public ApplicationInfo applicationInfo;
    /**
     * Sent as its enum ordinal, or -1 for null, so both processes need the same constant order.
     */
    private PackageG.StateCode stateCode;
    private String errorMsg;
    /**
     * Bit flags taken from the package; the bit with value 2 is the one isUsingOldVersionNow
     * reads.
     */
    private int stateFlags;
    private boolean launchInHelper;

    public GuestAppInfo(PackageG pkg) {
        packageName = pkg.packageName;
        applicationInfo = pkg.applicationInfo;
        stateCode = pkg.stateCode;
        errorMsg = pkg.stateMsg;
        stateFlags = pkg.getStateFlags();
        // Without package settings, the paths, app id, ABIs and helper flag keep their defaults:
        // null, 0 and false.
        PackageSettingG ps = pkg.mPackageSettingG;
        if (ps != null) {
            apkPath = ps.apkPath;
            splitCodePaths = ps.splitCodePaths;
            libPath = ps.libPath;
            appId = ps.appId;
            primaryAbi = ps.primaryAbi;
            supportedAbis = ps.supportedAbis;
            launchInHelper = ps.isInstalledInMirror();
        }
    }

    protected GuestAppInfo(Parcel in) {
        packageName = in.readString();
        apkPath = in.readString();
        splitCodePaths = in.createStringArray();
        libPath = in.readString();
        appId = in.readInt();
        primaryAbi = in.readString();
        supportedAbis = in.createStringArray();
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        int code = in.readInt();
        // The -1 written for a null state comes back as null; any other value indexes the enum's
        // constants.
        stateCode = code < 0 ? null : PackageG.StateCode.values()[code];
        errorMsg = in.readString();
        stateFlags = in.readInt();
        launchInHelper = in.readInt() != 0;
    }

    /**
     * The installed APK with its splits.
     */
    public final ApkInfo getApkInfo() {
        // Null when no APK path is known, as happens when the package had no settings.
        return apkPath == null ? null : new ApkInfo(packageName, apkPath, splitCodePaths);
    }

    public final PackageG.StateCode getStateCode() {
        return stateCode;
    }

    /**
     * Why the app is not in the right state; null when it is.
     */
    public final String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Whether the app runs in the helper app (its files are in the helper's storage).
     */
    public final boolean isLaunchInHelper() {
        return launchInHelper;
    }

    /**
     * Whether the guest copy is older than the same app on the device.
     */
    public final boolean isUsingOldVersionNow() {
        return (stateFlags & 2) != 0;
    }

    public final boolean is64bitOnly() {
        // An empty or missing ABI list counts as neither 64-bit only nor 32-bit only, so both
        // checks return false. With one 64-bit and one 32-bit ABI, both also return false.
        if (supportedAbis == null || supportedAbis.length == 0) {
            return false;
        }
        for (String abi : supportedAbis) {
            if (!NativeLibraryHelperCompat.is64bitAbi(abi)) {
                return false;
            }
        }
        return true;
    }

    public final boolean is32bitOnly() {
        if (supportedAbis == null || supportedAbis.length == 0) {
            return false;
        }
        for (String abi : supportedAbis) {
            if (NativeLibraryHelperCompat.is64bitAbi(abi)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The app's ApplicationInfo as the given guest user sees it.
     */
    public final ApplicationInfo getApplicationInfo(int vuserId) {
        if (applicationInfo == null) {
            return null;
        }
        // Works on a copy, so the stored ApplicationInfo stays the same for every user.
        ApplicationInfo ai = new ApplicationInfo(applicationInfo);
        // The uid is the guest user's vuid. For user 2 and app id 10005 it is 2 * 100000 + 10005 =
        // 210005.
        ai.uid = GaiaUserHandle.getVuid(vuserId, appId);
        ai.sourceDir = apkPath;
        ai.publicSourceDir = apkPath;
        ai.splitSourceDirs = splitCodePaths;
        // The split public paths equal the split code paths, just as the base APK's public path
        // equals its source path.
        ai.splitPublicSourceDirs = splitCodePaths;
        ai.nativeLibraryDir = libPath;
        // The data directory depends on the guest user, so each user sees a separate one for the
        // same package.
        ai.dataDir = GaiaPathHelper.getDataDir(vuserId, packageName).getAbsolutePath();
        return ai;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go in the order the parcel constructor reads them, so a change on one side must
        // be made on the other.
        dest.writeString(packageName);
        dest.writeString(apkPath);
        dest.writeStringArray(splitCodePaths);
        dest.writeString(libPath);
        dest.writeInt(appId);
        dest.writeString(primaryAbi);
        dest.writeStringArray(supportedAbis);
        dest.writeParcelable(applicationInfo, flags);
        dest.writeInt(stateCode == null ? -1 : stateCode.ordinal());
        dest.writeString(errorMsg);
        dest.writeInt(stateFlags);
        dest.writeInt(launchInHelper ? 1 : 0);
    }

    @Override
    public String toString() {
        return "GuestAppInfo{" + packageName + " " + apkPath + " " + stateCode + "}";
    }
}
