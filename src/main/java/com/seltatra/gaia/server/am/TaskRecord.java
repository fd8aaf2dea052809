package com.seltatra.gaia.server.am;

import android.content.Intent;

import java.util.LinkedList;

/**
 * A guest task: its id, root intent, affinity and its activities from bottom to top.
 */
final class TaskRecord {
    final int taskId;
    Intent intent;
    final String affinity;
    final LinkedList<ActivityRecordG> activities = new LinkedList<>();

    TaskRecord(int taskId, Intent intent, String affinity) {
        this.taskId = taskId;
        this.intent = intent;
        this.affinity = affinity;
    }

    @Override
    public String toString() {
        return "TaskRecord{" + taskId + " " + affinity + " " + activities.size() + "}";
    }
}
