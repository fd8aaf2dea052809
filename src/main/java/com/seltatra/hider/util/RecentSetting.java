package com.seltatra.hider.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Keeps the app's tasks in line with the hide-from-recents setting
 * ({@link FeatureFlags#RecentTaskSetting}).
 */
public final class RecentSetting {

    private static final String TAG = Logger.getTag(RecentSetting.class);

    private RecentSetting() {
    }

    /**
     * Applies the stored setting to every task of the app, including ones opened after it was
     * last applied.
     */
    public static void update(Context context) {
        boolean exclude = FeatureFlags.RecentTaskSetting.get(context).getValue().intValue() == 1;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return;
        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        if (tasks == null) return;
        for (ActivityManager.AppTask task : tasks) {
            task.setExcludeFromRecents(exclude);
        }
        Log.d(TAG, "exclude from recents: " + exclude + " tasks: " + tasks.size());
    }
}
