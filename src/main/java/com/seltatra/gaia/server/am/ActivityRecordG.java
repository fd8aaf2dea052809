/*
 * Keeps the state of one guest activity while the controller moves it through its statuses. Token,
 * task and process start null and are set later, while key, component, affinity and launch mode
 * stay fixed from construction.
 */
package com.seltatra.gaia.server.am;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.seltatra.gaia.server.BinderUtils;

import java.util.HashSet;

/**
 * A guest activity: the stub token it runs under, its key, task, process and intent, and the
 * service connections it holds.
 */
final class ActivityRecordG {
    enum Status { STARTING, STARTED, STOPPED, FINISHING }

    IBinder token;
    final String key;
    TaskRecord task;
    ProcessRecordG process;
    Intent intent;
    final ComponentName component;
    final String affinity;
    final int launchMode;
    boolean confirming;
    ActivityRecordG resultTo;
    int requestCode;
    /**
     * Every record begins STARTING. The controller sets STARTED when the stub reports its token,
     * and later STOPPED or FINISHING.
     */
    Status status = Status.STARTING;
    final HashSet<ServiceConnectionRecord> connections = new HashSet<>();

    ActivityRecordG(String key, Intent intent, ComponentName component, String affinity, int launchMode) {
        this.key = key;
        this.intent = intent;
        this.component = component;
        this.affinity = affinity;
        this.launchMode = launchMode;
    }

    boolean isProcessAlive() {
        return process != null && BinderUtils.isAlive(process.getClient());
    }

    @Override
    public String toString() {
        // A record not yet placed in a task prints task=-1.
        return "ActivityRecordG{" + component + " " + status + " task=" + (task == null ? -1 : task.taskId) + "}";
    }
}
