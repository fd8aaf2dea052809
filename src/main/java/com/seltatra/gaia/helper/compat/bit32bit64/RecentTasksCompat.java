package com.seltatra.gaia.helper.compat.bit32bit64;

import android.app.ActivityManager;

import java.util.List;

/**
 * Recent tasks of both apps of the 32/64-bit pair, at most maxNum.
 */
public final class RecentTasksCompat {

    private RecentTasksCompat() {
    }

    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
        List<ActivityManager.RecentTaskInfo> tasks = PairQuery.ask(PairQuery.RECENT_TASKS, maxNum, flags);
        return tasks.size() > maxNum ? tasks.subList(0, maxNum) : tasks;
    }
}
