package com.seltatra.gaia.server.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.seltatra.gaia.remote.GuestAppInfo;

import java.util.List;

/**
 * A guest package as the engine holds it in memory: what was parsed from its APK, its stored
 * settings, and its load state (right, or in need of a fix with a code and a message).
 */
public class PackageG {

    /** The load state. */
    public enum State {
        DEFAULT, NEED_FIX, NEED_DELETE
    }

    /** Why a package is not in the right state; DEFAULT when it is. */
    public enum StateCode {
        DEFAULT, INSTALL_ERROR, PACKAGE_DAMAGED, NEED_RELOCATE, NEED_REINSTALL, NEED_MIGRATING,
        DEPEND_SYSTEM_MISSING, HELPER_MISSING, HELPER_NO_INSTALL, HELPER_NO_REL_START;

        public final boolean isRightState() {
            return this == DEFAULT;
        }
    }

    public String packageName;
    public PackageSettingG mPackageSettingG;
    public int mVersionCode;
    public int mVersionCodeMajor;
    public String mVersionName;
    public ApplicationInfo applicationInfo;
    public String[] splitCodePaths;
    public List<String> usesLibraries;
    public List<String> usesLibrariesOptional;
    /** Whether the package has a launcher activity. */
    public boolean launchable;
    /** The framework's parse of the APK, for component lookups. */
    public Object parsedPackage;
    public State state;
    public StateCode stateCode = StateCode.DEFAULT;
    public String stateMsg;
    /** 2: the guest copy is older than the device's copy. */
    private int stateFlags;

    public PackageG(String packageName, State state) {
        this.packageName = packageName;
        this.state = state;
    }

    public final boolean isRightState() {
        return state == State.DEFAULT;
    }

    public final boolean isLaunchable() {
        return launchable;
    }

    public final int getStateFlags() {
        return stateFlags;
    }

    public final void setStateFlags(int flags) {
        stateFlags |= flags;
    }

    public final void clearStateFlags() {
        stateFlags = 0;
    }

    /**
     * Compares this package's version with pi's: above 0 when this one is newer, 0 when equal,
     * below 0 when older. A missing pi counts as older.
     */
    public final long compareVersion(PackageInfo pi) {
        if (pi == null) {
            return 1;
        }
        long mine = ((long) mVersionCodeMajor << 32) | (mVersionCode & 0xffffffffL);
        return Long.compare(mine, pi.getLongVersionCode());
    }

    /**
     * What callers outside the engine see of the package.
     */
    public final GuestAppInfo getAppInfo() {
        return new GuestAppInfo(this);
    }

    @Override
    public String toString() {
        return "PackageG{" + packageName + " " + mVersionName + "(" + mVersionCode + ") " + state
                + "/" + stateCode + "}";
    }
}
