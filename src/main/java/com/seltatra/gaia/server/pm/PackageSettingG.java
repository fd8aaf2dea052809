package com.seltatra.gaia.server.pm;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.seltatra.gaia.helper.interfaces.ParcelableG;
import com.seltatra.gaia.helper.io.GFile;

import java.util.Arrays;

/**
 * What the engine stores of one installed guest package: its paths, ABIs, app id, install times
 * and the per-user states. Saved in the settings file (PackageSettingSetSerializer, version 13);
 * the user states are saved in a file of their own (PackageUserStateSerializer).
 */
public class PackageSettingG implements Parcelable {

    public static final ParcelableG.Creator<PackageSettingG> CREATOR =
            new ParcelableG.Creator<PackageSettingG>() {
                @Override
                public PackageSettingG createFromParcel(Parcel in, int version) {
                    return new PackageSettingG(in);
                }

                public PackageSettingG createFromParcel(Parcel in) {
                    return new PackageSettingG(in);
                }

                public PackageSettingG[] newArray(int size) {
                    return new PackageSettingG[size];
                }
            };

    public String packageName;
    public int appId;
    public String appPath;
    public String apkPath;
    public String libPath;
    public String dataPath;
    /** The APK the package was installed from, kept for repair. */
    public String srcPath;
    public String[] splitCodePaths;
    public String[] dexFilePaths;
    public String primaryAbi;
    public String secondaryAbi;
    public String runningAbi;
    public String[] supportedAbis;
    /** Runs from the device's own copy of the app. */
    public boolean dependSystem;
    public boolean dependSystemApk;
    public boolean dependSystemOat;
    public boolean hasDexExt;
    public boolean launchable;
    public long firstInstallTime;
    public long lastUpdateTime;
    /** The device's package of the same name, read at load; not stored. */
    public transient PackageInfo pkgInfoInSystem;
    /** Per guest user; stored apart from the settings. */
    public transient SparseArray<PackageUserStateG> userStateMap = new SparseArray<>();

    public PackageSettingG() {
    }

    private PackageSettingG(Parcel in) {
        packageName = in.readString();
        appId = in.readInt();
        appPath = in.readString();
        apkPath = in.readString();
        libPath = in.readString();
        dataPath = in.readString();
        srcPath = in.readString();
        splitCodePaths = in.createStringArray();
        dexFilePaths = in.createStringArray();
        primaryAbi = in.readString();
        secondaryAbi = in.readString();
        runningAbi = in.readString();
        supportedAbis = in.createStringArray();
        dependSystem = in.readInt() != 0;
        dependSystemApk = in.readInt() != 0;
        dependSystemOat = in.readInt() != 0;
        hasDexExt = in.readInt() != 0;
        launchable = in.readInt() != 0;
        firstInstallTime = in.readLong();
        lastUpdateTime = in.readLong();
    }

    /**
     * Whether the package's files are in the helper's (mirror) storage.
     */
    public final boolean isInstalledInMirror() {
        return appPath != null && new GFile(appPath).isMirror();
    }

    /**
     * Whether the package's files are still in the old (legacy) place and must move.
     */
    public final boolean isNeedMigrate() {
        return appPath != null && new GFile(appPath).isLegacy();
    }

    public final PackageUserStateG getUserState(int userId) {
        PackageUserStateG state = userStateMap.get(userId);
        if (state == null) {
            state = new PackageUserStateG();
            userStateMap.put(userId, state);
        }
        return state;
    }

    /**
     * The guest users that have this package.
     */
    public final int[] getVuserIds() {
        int[] ids = new int[userStateMap.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = userStateMap.keyAt(i);
        }
        return ids;
    }

    public final boolean isLaunched(int userId) {
        PackageUserStateG state = userStateMap.get(userId);
        return state != null && state.launched;
    }

    /**
     * Marks the first launch for the user and saves the user states.
     */
    public final void setLaunched(int userId, boolean launched) {
        getUserState(userId).launched = launched;
        PackageStateManager.saveUserStates(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(appId);
        dest.writeString(appPath);
        dest.writeString(apkPath);
        dest.writeString(libPath);
        dest.writeString(dataPath);
        dest.writeString(srcPath);
        dest.writeStringArray(splitCodePaths);
        dest.writeStringArray(dexFilePaths);
        dest.writeString(primaryAbi);
        dest.writeString(secondaryAbi);
        dest.writeString(runningAbi);
        dest.writeStringArray(supportedAbis);
        dest.writeInt(dependSystem ? 1 : 0);
        dest.writeInt(dependSystemApk ? 1 : 0);
        dest.writeInt(dependSystemOat ? 1 : 0);
        dest.writeInt(hasDexExt ? 1 : 0);
        dest.writeInt(launchable ? 1 : 0);
        dest.writeLong(firstInstallTime);
        dest.writeLong(lastUpdateTime);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageSettingG && packageName != null
                && packageName.equals(((PackageSettingG) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "PackageSettingG{" + packageName + " appId=" + appId + " apk=" + apkPath
                + " splits=" + Arrays.toString(splitCodePaths) + " abi=" + primaryAbi + "}";
    }
}
