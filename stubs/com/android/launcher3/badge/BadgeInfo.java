/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3.badge;

import com.android.launcher3.util.PackageUserKey;

/** The notification badge of an app: how many notifications it has. */
public class BadgeInfo {
    private final PackageUserKey packageUserKey;
    private int notificationCount;

    public BadgeInfo(PackageUserKey packageUserKey) {
        this.packageUserKey = packageUserKey;
    }

    public PackageUserKey getPackageUserKey() {
        return packageUserKey;
    }

    public void setNotificationCount(int count) {
        notificationCount = count;
    }

    public int getNotificationCount() {
        return notificationCount;
    }
}
