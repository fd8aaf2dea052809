/*
 * Keeps a launch count in a StorageSpec store named PREFERENCE_NAME_COMMON. The store is created
 * lazily with double-checked locking on the volatile field. The count is read from storage once,
 * cached in launchCount, and written back after each increment.
 */
package com.seltatra.commons.utils;

import android.content.Context;

public class LaunchCounter {
    private static final String preferenceName = "PREFERENCE_NAME_COMMON";
    private static final String launchCountKey = "PREFERENCE_KEY_LAUNCH_COUNT";

    private static volatile StorageSpec preferences;
    /**
     * -1 means the stored count has not been loaded yet.
     */
    private static int launchCount = -1;

    public static StorageSpec getPreferences() {
        if (preferences == null) {
            synchronized (LaunchCounter.class) {
                if (preferences == null) {
                    preferences = new StorageSpec(preferenceName);
                }
            }
        }
        return preferences;
    }

    private static void incrementLaunchCount(final Context context) {
        // The first call loads the stored value (0 if absent); a stored 4 becomes 5 and is written
        // back.
        if (launchCount < 0) {
            launchCount = getPreferences().getInt(context, launchCountKey, 0);
        }
        ++launchCount;
        getPreferences().putInt(context, launchCountKey, launchCount);
    }

    private static int getLaunchCount(final Context context) {
        if (launchCount < 0) {
            launchCount = getPreferences().getInt(context, launchCountKey, 0);
        }
        return launchCount;
    }

}
