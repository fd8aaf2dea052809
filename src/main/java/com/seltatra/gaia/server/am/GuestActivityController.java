/*
 * Turns a guest start request into the launch of a host stub activity. It resolves the intent
 * through the package manager, has the service give it the target's process, builds an
 * ActivityRecordG and registers it in RunningData under a random key. It then starts the stub with
 * the guest intent and component info in its extras. Later lifecycle calls arrive with the stub's
 * token and move the record through STARTED, STOPPED and FINISHING. Registration, token reporting
 * and removal hold RunningData's activity write lock, but finishActivity and activityStopped
 * change status without taking a lock in this class.
 */
package com.seltatra.gaia.server.am;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.utils.ComponentUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.remote.GuestIntentExtras;
import com.seltatra.gaia.server.pm.GaiaPackageManagerService;

import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Starts guest activities: each runs in the stub activity of its process (GuestActivityStub, or
 * GuestDialogStub for a floating theme, numbered by the process's vpid), which carries the guest
 * intent in its extras. The record is kept under a key until the guest process reports the
 * stub's token and real task (setActivityIntent), and released when the activity is destroyed.
 */
final class GuestActivityController {
    private static final String TAG = GaiaConfig.getTagFor(GuestActivityController.class);
    /**
     * Success is zero and every failure is negative, which is what startActivitiesLocked tests to
     * stop early.
     */
    static final int START_SUCCESS = 0;
    static final int START_INTENT_NOT_RESOLVED = -1;
    static final int START_NO_PROCESS = -2;

    private final GuestActivityManagerService service;
    private final RunningData runningData = RunningData.getInstance();

    GuestActivityController(GuestActivityManagerService service) {
        this.service = service;
    }

    int startActivityLocked(int userId, Intent intent, IBinder resultTo, IBinder callerToken, Bundle options) {
        // The caller token is not passed on, the resolved type is the intent's own, and the
        // request code is fixed at -1.
        return startActivityWithResolvedTypeLocked(userId, intent, resultTo, intent.getType(), -1, options);
    }

    int startActivitiesLocked(int userId, Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options) {
        // With an empty array no start is tried and START_INTENT_NOT_RESOLVED is returned.
        int result = START_INTENT_NOT_RESOLVED;
        for (int i = 0; i < intents.length; i++) {
            // The resolved type at the same index is used when the array has one, else the
            // intent's own type. For example, two intents with a one-element array take the second
            // type from intents[1].getType().
            String type = resolvedTypes != null && i < resolvedTypes.length ? resolvedTypes[i] : intents[i].getType();
            result = startActivityWithResolvedTypeLocked(userId, intents[i], resultTo, type, -1, options);
            // Stops at the first negative result, and activities already started by earlier
            // intents stay started.
            if (result < 0) {
                return result;
            }
        }
        return result;
    }

    int startActivityWithResolvedTypeLocked(int userId, Intent intent, IBinder resultTo, String resolvedType,
                                            int requestCode, Bundle options) {
        ResolveInfo ri = GaiaPackageManagerService.getInstance().resolveActivity(intent, resolvedType, 0, userId);
        if (ri == null || ri.activityInfo == null) {
            GaiaLog.info(TAG, "startActivity: not resolved %s", intent);
            return START_INTENT_NOT_RESOLVED;
        }
        ActivityInfo ai = ri.activityInfo;
        // The process is obtained before any record exists, so a null here leaves nothing
        // registered.
        ProcessRecordG process = service.startProcessForComponent(ai, userId);
        if (process == null) {
            GaiaLog.warn(TAG, "startActivity: no process for %s", ai.name);
            return START_NO_PROCESS;
        }
        ComponentName component = new ComponentName(ai.packageName, ai.name);
        // A copy is made so that setting the component does not change the caller's intent.
        Intent guestIntent = new Intent(intent);
        guestIntent.setComponent(component);
        // With no declared task affinity the package name is used, e.g. an activity of package a.b
        // with no taskAffinity gets affinity a.b.
        String affinity = ai.taskAffinity != null ? ai.taskAffinity : ai.packageName;
        // an alias's record is its target's, as RunningData matches it
        ActivityRecordG record = new ActivityRecordG(UUID.randomUUID().toString(), guestIntent, ai.targetActivity == null
                ? component : new ComponentName(ai.packageName, ComponentUtils.resolveClassName(ai.packageName, ai.targetActivity)),
                affinity, ai.launchMode);
        record.process = process;
        record.requestCode = requestCode;
        // resultTo is kept only when the token belongs to a known guest activity; an unknown token
        // leaves it null.
        record.resultTo = resultTo == null ? null : runningData.getActivityRecordByToken(resultTo);

        Intent stub = new Intent();
        int vpid = process.getVpid();
        // A dialog or translucent theme picks the dialog stub, otherwise the regular stub; both
        // names carry the vpid.
        String stubClass = isFloating(ai) ? GaiaConfig.getGuestDialogName(vpid) : GaiaConfig.getGuestActivityName(vpid);
        stub.setClassName(GaiaConfig.getHelperPackageFor(vpid), stubClass);
        // NEW_TASK is always set, and of the guest's flags only CLEAR_TOP, SINGLE_TOP, NO_HISTORY
        // and CLEAR_TASK reach the stub. For example, a guest intent with NEW_DOCUMENT and
        // SINGLE_TOP gives the stub NEW_TASK|SINGLE_TOP.
        stub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK)));
        // The record's key travels in the extras, and the guest process hands it back through
        // setActivityIntent to tie the stub's token to this record.
        new GuestIntentExtras(record.key, guestIntent, false, userId).writeTo(stub);
        stub.putExtra(GaiaConfig.ExtraKeys.GUEST_COMPONENT_INFO, ai);
        stub.putExtra(GaiaConfig.ExtraKeys.VPID, vpid);

        // The record is registered before the stub starts, so the key can already be found when
        // the guest process reports back.
        ReentrantReadWriteLock lock = runningData.getActivityLock();
        lock.writeLock().lock();
        try {
            runningData.registerActivityRecord(record);
        } finally {
            lock.writeLock().unlock();
        }
        // START_SUCCESS is returned as soon as this call returns, without waiting for the guest to
        // report.
        GaiaCore.getInstance().getContext().startActivity(stub, options);
        return START_SUCCESS;
    }

    private static boolean isFloating(ActivityInfo ai) {
        int theme = ai.getThemeResource();
        // Only these three exact theme resources count; a theme derived from one of them does not
        // match.
        return theme == android.R.style.Theme_Dialog || theme == android.R.style.Theme_Translucent
                || theme == android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * The guest process reports the stub activity it runs the record in: its token, its real
     * task and the intent it was given.
     */
    void setActivityIntent(String key, IBinder token, int taskId, Intent intent) {
        ReentrantReadWriteLock lock = runningData.getActivityLock();
        lock.writeLock().lock();
        try {
            // A key that is not found, e.g. a record already removed, is logged and ignored.
            ActivityRecordG record = runningData.findActivityRecordByKey(key);
            if (record == null) {
                GaiaLog.warn(TAG, "setActivityIntent: no record %s", key);
                return;
            }
            record.token = token;
            // A null intent keeps the one recorded at start.
            if (intent != null) {
                record.intent = intent;
            }
            record.status = ActivityRecordG.Status.STARTED;
            // A task unknown to RunningData is created on the first report from a stub in it,
            // using this record's intent and affinity.
            TaskRecord task = runningData.getTaskRecord(taskId);
            if (task == null) {
                task = new TaskRecord(taskId, record.intent, record.affinity);
                runningData.addTaskRecord(task);
            }
            // Keeps a repeated report from the same task adding the record to its activity list
            // twice.
            if (record.task != task) {
                task.activities.add(record);
                record.task = task;
            }
            // Registered again now that token and task are set.
            runningData.registerActivityRecord(record);
        } finally {
            lock.writeLock().unlock();
        }
    }

    ActivityRecordG findActivityRecord(IBinder token) {
        return runningData.getActivityRecordByToken(token);
    }

    /**
     * Only marks the record; it stays registered until activityDestroyed removes it.
     */
    void finishActivity(IBinder token) {
        ActivityRecordG record = findActivityRecord(token);
        if (record != null) {
            record.status = ActivityRecordG.Status.FINISHING;
        }
    }

    void activityStopped(IBinder token) {
        ActivityRecordG record = findActivityRecord(token);
        // A finishing record keeps FINISHING, so a stop that arrives during finishing does not
        // turn it back to STOPPED.
        if (record != null && record.status != ActivityRecordG.Status.FINISHING) {
            record.status = ActivityRecordG.Status.STOPPED;
        }
    }

    /**
     * The record and its place in its task are released.
     */
    void activityDestroyed(IBinder token) {
        ReentrantReadWriteLock lock = runningData.getActivityLock();
        lock.writeLock().lock();
        try {
            ActivityRecordG record = runningData.findActivityRecordByToken(token);
            if (record != null) {
                // Marked FINISHING before removal, so anyone still holding the record sees it as
                // finishing.
                record.status = ActivityRecordG.Status.FINISHING;
                runningData.removeActivityRecord(record, null);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    String getActivityPackageName(IBinder token) {
        ActivityRecordG record = findActivityRecord(token);
        return record == null ? null : record.component.getPackageName();
    }

    ComponentName getActivityComponent(IBinder token) {
        ActivityRecordG record = findActivityRecord(token);
        return record == null ? null : record.component;
    }

    String getActivityName(IBinder token) {
        ActivityRecordG record = findActivityRecord(token);
        return record == null ? null : record.component.getClassName();
    }

    ComponentName getCallingActivity(IBinder token) {
        ActivityRecordG record = findActivityRecord(token);
        // Null when the token is unknown or when no result target was recorded at start.
        return record == null || record.resultTo == null ? null : record.resultTo.component;
    }

    /**
     * The activity's process died: the record is finished and loses its process.
     */
    static void handleActivityDeath(ActivityRecordG record) {
        // Only the record changes here; it stays in RunningData.
        record.status = ActivityRecordG.Status.FINISHING;
        record.process = null;
    }
}
