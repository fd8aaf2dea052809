package com.seltatra.gaia.os;

import com.seltatra.gaia.client.core.GaiaCore;

/**
 * A guest (virtual) user, and the arithmetic between guest users, app ids and virtual uids: a
 * vuid is userId * PER_USER_RANGE + appId, as on Android.
 */
public final class GaiaUserHandle {

    public static final int PER_USER_RANGE = 100000;
    public static final int USER_ALL = -1;
    /** All guest users, as a broadcast target. */
    public static final GaiaUserHandle VUSER_ALL = new GaiaUserHandle(USER_ALL);

    private final int handle;

    public GaiaUserHandle(int handle) {
        this.handle = handle;
    }

    public final int getIdentifier() {
        return handle;
    }

    public static int getVuid(int vuserId, int appId) {
        return vuserId * PER_USER_RANGE + (appId % PER_USER_RANGE);
    }

    public static int getVuserId(int vuid) {
        return vuid / PER_USER_RANGE;
    }

    public static int getVappId(int vuid) {
        return vuid % PER_USER_RANGE;
    }

    /**
     * The guest user of the calling process.
     */
    public static int myUserId() {
        return getVuserId(GaiaCore.get().getVuid());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GaiaUserHandle && ((GaiaUserHandle) o).handle == handle;
    }

    @Override
    public int hashCode() {
        return handle;
    }

    @Override
    public String toString() {
        return "GaiaUserHandle{" + handle + "}";
    }
}
