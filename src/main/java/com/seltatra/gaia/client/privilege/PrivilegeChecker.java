package com.seltatra.gaia.client.privilege;

import android.content.Intent;

import com.seltatra.gaia.client.core.GaiaCore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What only the system may do: the framework's protected broadcasts, which no guest may send,
 * and the privileged processes whose services stay in the foreground.
 */
public final class PrivilegeChecker {
    private static final Set<String> PROTECTED_BROADCASTS = new HashSet<>(Arrays.asList(
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_LOCKED_BOOT_COMPLETED, Intent.ACTION_SHUTDOWN,
            Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED,
            Intent.ACTION_PACKAGE_CHANGED, Intent.ACTION_PACKAGE_RESTARTED, Intent.ACTION_PACKAGE_DATA_CLEARED,
            Intent.ACTION_PACKAGE_FULLY_REMOVED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_UID_REMOVED,
            Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_TIME_TICK, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_BATTERY_CHANGED,
            Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY, Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_CONFIGURATION_CHANGED, Intent.ACTION_LOCALE_CHANGED,
            Intent.ACTION_DEVICE_STORAGE_LOW, Intent.ACTION_DEVICE_STORAGE_OK, Intent.ACTION_MEDIA_MOUNTED,
            Intent.ACTION_MEDIA_UNMOUNTED, Intent.ACTION_NEW_OUTGOING_CALL, Intent.ACTION_AIRPLANE_MODE_CHANGED));

    private PrivilegeChecker() {
    }

    public static boolean isProtectedBroadcast(String action) {
        return action != null && PROTECTED_BROADCASTS.contains(action);
    }

    /**
     * A privileged process is one of the host app's own (its name is the host package or one of
     * its ":" processes), never a guest's.
     */
    public static boolean isPrivileged(String processName) {
        return processName != null && processName.startsWith(
                GaiaCore.get().getHostPackageName())
                && GaiaCore.getVpidForProcess(processName) < 0;
    }
}
