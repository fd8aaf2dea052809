package com.seltatra.gaia.helper.compat.bit32bit64;

import android.app.ActivityManager;
import android.content.Context;

import com.seltatra.gaia.client.core.GaiaCore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The host's tasks as the system sees them.
 */
public final class TaskCompat {

    private TaskCompat() {
    }

    /**
     * The ids of the host's tasks that are still alive; empty when none can be read.
     */
    public static Set<Integer> getAliveTaskIds() {
        Set<Integer> ids = new HashSet<>();
        ActivityManager am = (ActivityManager) GaiaCore.get().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return ids;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null) {
            return ids;
        }
        for (ActivityManager.AppTask task : tasks) {
            try {
                ids.add(task.getTaskInfo().taskId);
            } catch (IllegalArgumentException ignored) {
                // the task is gone already
            }
        }
        return ids;
    }
}
