/*
 * Holds the server-side records of guest processes, activities with their tasks, and services with
 * their connections, each group behind its own ReentrantReadWriteLock, and assigns virtual process
 * ids (vpids) from two pools: 0 to 63 and 200 to 250. loadPools must run first; it rebuilds both
 * pools from PidDist files sorted by last access, and queryGuestProcessVpid2 later updates and
 * saves those assignments one file per vpid. Process records are indexed three ways, by name plus
 * vuid, by vpid and by client binder, with running counts that feed getAvailableProcessSlots.
 * Several public methods, such as findActivityRecord, addTaskRecord or releaseDeadRecords, do no
 * locking of their own and expect the caller to hold the lock from getActivityLock, while the
 * WithLock and most get variants take it themselves. Service connection records are linked into
 * several lists at once by addConnection and unlinked by removeConnection under the service write
 * lock.
 */
package com.seltatra.gaia.server.am;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.seltatra.commons.utils.EqualsUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.RowFormatter;
import com.seltatra.gaia.client.stub.ServiceConnectionStub;
import com.seltatra.gaia.helper.PersistenceLayer;
import com.seltatra.gaia.helper.collection.BinderMap;
import com.seltatra.gaia.helper.collection.BoundedMap;
import com.seltatra.gaia.helper.collection.SparseMap;
import com.seltatra.gaia.helper.interfaces.ParcelableG;
import com.seltatra.gaia.helper.utils.ComponentUtils;
import com.seltatra.gaia.helper.utils.FileUtils2;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.remote.GuestProcessInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Instances exist only through INSTANCE; the private constructor only creates empty maps and
 * locks, so both vpid pools stay unset until loadPools runs.
 */
public class RunningData {

    private static final String LOG_TAG = GaiaConfig.getTagFor(RunningData.class);
    private static final RunningData INSTANCE = new RunningData();

    /**
     * Hands out vpids 0 to 63; assigned by loadPools, either from stored PidDist data or empty.
     */
    private VpidPool normalPool;
    /**
     * Hands out vpids 200 to 250, 51 values; getGuestProcessInfo sends every vpid above 63 here.
     */
    private VpidPool mirrorPool;
    // Process
    private final ReentrantReadWriteLock processLock;
    /**
     * Keyed by process name plus vuid; addProcessRecord keeps at most one record per pair.
     */
    private final RecordMap<String, ProcessRecordG> processesByName;
    /**
     * Indexed by vpid; getAllProcessRecords reads it by position.
     */
    private final SparseMap<ProcessRecordG> processesByVpid;
    /**
     * Keyed by the binder of each record's client; queryGuestProcessVpid2 scans its values to
     * detect vpid conflicts.
     */
    private final HashMap<IBinder, ProcessRecordG> processesByBinder;
    /**
     * Counts records in processesByName by kind; getAvailableProcessSlots subtracts them from the
     * range sizes. They change only in addProcessRecord, addProcessRecordLocked and
     * removeProcessRecordLocked.
     */
    private int normalProcessCount;
    private int mirrorProcessCount;
    // Activity
    private final ReentrantReadWriteLock activityLock;
    /**
     * Only activities with a non-null token are entered here; activitiesByKey holds every
     * registered activity.
     */
    private final HashMap<IBinder, ActivityRecordG> activitiesByToken;
    private final HashMap<String, ActivityRecordG> activitiesByKey;
    /**
     * Tasks by taskId; the search methods walk it from the highest index down and return the first
     * hit.
     */
    private final SparseMap<TaskRecord> taskRecords;
    // Service
    private final ReentrantReadWriteLock serviceLock;
    /**
     * Keyed by component and vuser id, so the same service may have one record per virtual user.
     */
    private final RecordMap<ComponentName, ServiceRecord> servicesByComponent;
    /**
     * Global index of connection records by the connection binder, kept alongside each service's
     * own per-binder lists.
     */
    private final BinderMap<IBinder, ArrayList<ServiceConnectionRecord>> connectionsByBinder;

    private RunningData() {
        processLock = new ReentrantReadWriteLock();
        processesByName = new RecordMap<>();
        processesByVpid = new SparseMap<>();
        processesByBinder = new HashMap<>();
        normalProcessCount = 0;
        mirrorProcessCount = 0;

        activityLock = new ReentrantReadWriteLock();
        activitiesByToken = new HashMap<>();
        activitiesByKey = new HashMap<>();
        taskRecords = new SparseMap<>();

        serviceLock = new ReentrantReadWriteLock();
        servicesByComponent = new RecordMap<>();
        connectionsByBinder = new BinderMap<>();
    }

    public static RunningData getInstance() {
        return INSTANCE;
    }

    /*package*/ final void loadPools() {
        // If loading throws, both pools start with no stored data. getGuestProcessInfo and
        // queryGuestProcessVpid2 need both pools assigned.
        try {
            // read stored data
            final List<PidDist> listPidDist = new LinkedList<>();
            // Pid distribution
            final File dirPid = GaiaPathHelper.getPidDistDir();
            // ensureDir runs first so listFiles has a directory to list; if listFiles still
            // returns null, the for loop throws a NullPointerException and the catch below starts
            // both pools empty.
            FileUtils2.ensureDir(dirPid, -1);
            for (final File filePidDist : dirPid.listFiles()) {
                final PidDistFile fileHandler = new PidDistFile(filePidDist);
                // load returns null for a file it could not read; such files contribute nothing.
                final PidDist data = fileHandler.load();
                if (data != null) {
                    listPidDist.add(data);
                }
            }
            final PidDist[] arrayPidDist = listPidDist.toArray(new PidDist[listPidDist.size()]);
            // PidDist.compareTo orders by lastAccessTS, so the sorted list runs from least to most
            // recently accessed; VpidPool inserts stored records into its bounded map in that
            // order.
            Arrays.sort(arrayPidDist);
            final List<PidDist> listPidDistSorted = Arrays.asList(arrayPidDist);
            // init pools
            normalPool = new VpidPool(0, 63, listPidDistSorted); // The VPID 0~63 is for normal/common process
            mirrorPool = new VpidPool(200, 250, listPidDistSorted); // The VPID 200~250 is for mirror/special process
        } catch (RuntimeException e) {
            GaiaLog.warn(LOG_TAG, "RunningData.init() failed: " + e.getMessage(), e);
            // The fallback keeps the same ranges, so the fixed counts of 64 and 51 in
            // getAvailableProcessSlots still match the pools.
            normalPool = new VpidPool(0, 63, new LinkedList<PidDist>());
            mirrorPool = new VpidPool(200, 250, new LinkedList<PidDist>());
        }
    }

    /**
     * Routes by range: vpids up to 63 go to the normal pool, anything above to the mirror pool. A
     * vpid such as 100 lies in neither range, so the mirror pool's search finds no entry and
     * returns null. Both pools must have been built by loadPools.
     */
    public final GuestProcessInfo getGuestProcessInfo(int vpid) {
        if (vpid > 63) {
            return mirrorPool.getGuestProcessInfo(vpid);
        } else {
            return normalPool.getGuestProcessInfo(vpid);
        }
    }

    public final ProcessRecordG getProcessRecordByVpid(int vpid) {
        final ReentrantReadWriteLock lock = processLock;
        lock.readLock().lock();
        try {
            return processesByVpid.get(vpid);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Looks up by name and vuid together; the same name under another vuid is a different record.
     */
    public final ProcessRecordG getProcessRecordByName(String processName, int vuid) {
        final ReentrantReadWriteLock lock = processLock;
        lock.readLock().lock();
        try {
            return processesByName.get(processName, vuid);
        } finally {
            lock.readLock().unlock();
        }
    }

    public final ProcessRecordG getProcessRecordByBinder(IBinder binder) {
        final ReentrantReadWriteLock lock = processLock;
        lock.readLock().lock();
        try {
            return processesByBinder.get(binder);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Registers a record under name and vuid, vpid and client binder, all under the process write
     * lock. The client must be non-null here, since its binder is taken unconditionally.
     */
    public final void addProcessRecord(ProcessRecordG record) {
        final ReentrantReadWriteLock lock = processLock;
        lock.writeLock().lock();
        try {
            // A record already registered under the same name and vuid is removed first
            final ProcessRecordG existRecord = processesByName.get(record.processName, record.vuid);
            if (existRecord != null) {
                // Records that are not equal mean the same name and vuid now map to a different
                // process; the old one is killed before being replaced. Equal records are simply
                // re-registered.
                if (!record.equals(existRecord)) {
                    GaiaLog.error(LOG_TAG, "NEVER HAPPEN: %s changed to %s, vpid changed", existRecord, record);
                    existRecord.kill();
                }
                // Drops the old name entry and its count so the increment below does not count the
                // same process twice.
                removeProcessRecordLocked(existRecord);
            }
            processesByName.put(record.processName, record.vuid, record);
            // Exactly one of the two counters is bumped, chosen by isMirror, and
            // removeProcessRecordLocked decrements the same one.
            if (record.isMirror()) {
                ++mirrorProcessCount;
            } else {
                ++normalProcessCount;
            }
            processesByVpid.put(record.getVpid(), record);
            processesByBinder.put(record.getClient().asBinder(), record);
            GaiaLog.debug(LOG_TAG, "ProcessRecord %s was added", record);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Removes the record found at vpid from all three indexes and returns it, or null when none is
     * registered there. The name entry goes only if it still has this vpid, as checked in
     * removeProcessRecordLocked.
     */
    public final ProcessRecordG removeProcessRecordByVpid(int vpid) {
        final ProcessRecordG record;
        final ReentrantReadWriteLock lock = processLock;
        lock.writeLock().lock();
        try {
            record = processesByVpid.get(vpid);
            if (record != null) {
                removeProcessRecordLocked(record);
                processesByVpid.remove(record.getVpid());
                // A record without a client has no binder entry to remove.
                if (record.getClient() != null) {
                    processesByBinder.remove(record.getClient().asBinder());
                }

                GaiaLog.info(LOG_TAG, "ProcessRecord %s was removed", record);
            }
        } finally {
            lock.writeLock().unlock();
        }
        return record;
    }

    /**
     * Removes a record the caller already holds from the name, vpid and binder indexes under the
     * process write lock, logging the removal.
     */
    public final void removeProcessRecord(ProcessRecordG record) {
        final ReentrantReadWriteLock lock = processLock;
        lock.writeLock().lock();
        try {
            removeProcessRecordLocked(record);
            processesByVpid.remove(record.getVpid());
            if (record.getClient() != null) {
                processesByBinder.remove(record.getClient().asBinder());
            }

            GaiaLog.info(LOG_TAG, "ProcessRecord %s was removed", record);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Name-index half of addProcessRecord: replaces any entry for the same name and vuid and bumps
     * the matching counter, without touching the vpid or binder maps. The caller must hold the
     * process write lock.
     */
    private void addProcessRecordLocked(ProcessRecordG record) {
        final ProcessRecordG existRecord = processesByName.get(record.processName, record.vuid);
        if (existRecord != null) {
            if (!record.equals(existRecord)) {
                GaiaLog.error(LOG_TAG, "NEVER HAPPEN: %s changed to %s, vpid changed", existRecord, record);
                existRecord.kill();
            }
            removeProcessRecordLocked(existRecord);
        }
        processesByName.put(record.processName, record.vuid, record);
        if (record.isMirror()) {
            ++mirrorProcessCount;
        } else {
            ++normalProcessCount;
        }
    }

    /**
     * Removes the name entry for record's name and vuid, but only if that entry has the same vpid;
     * otherwise the removed record is put back. Example: A has vpid 5 and B with vpid 7 now holds
     * A's name; removing A takes B out, sees 7 differs from 5, and reinserts B, leaving both
     * counters unchanged. The caller must hold the process write lock.
     */
    private void removeProcessRecordLocked(ProcessRecordG record) {
        ProcessRecordG recordToRemove = processesByName.remove(record.processName, record.vuid);
        if (recordToRemove != null) {
            if (recordToRemove.getVpid() != record.getVpid()) {
                processesByName.put(recordToRemove.processName, recordToRemove.vuid, recordToRemove);
            } else {
                if (recordToRemove.isMirror()) {
                    --mirrorProcessCount;
                } else {
                    --normalProcessCount;
                }
            }
        }
    }

    /**
     * Acquiring and releasing the write lock waits until no other thread holds the process lock,
     * so a write already under way finishes before the read that follows. The calling thread must
     * not hold the process read lock, because a ReentrantReadWriteLock read holder cannot take the
     * write lock and would block forever.
     */
    private void syncWithWriters() {
        final ReentrantReadWriteLock lock = processLock;
        lock.writeLock().lock();
        lock.writeLock().unlock();
    }

    /**
     * Returns free slots in the chosen range: 64 is the size of 0 to 63 and 51 the size of 200 to
     * 250. With 10 normal records registered the normal result is 54. The parameter hides the
     * mirrorPool field.
     */
    public final int getAvailableProcessSlots(boolean mirrorPool) {
        // SyncWithWriters
        syncWithWriters();

        final ReentrantReadWriteLock lock = processLock;
        lock.readLock().lock();
        try {
            if (!mirrorPool) {
                return 64 - normalProcessCount;
            }
            return 51 - mirrorProcessCount;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Asks the chosen pool which vpid the vuid and processName pair should use, then rejects it
     * with -1 when a registered process already runs on that vpid under another name or vuid. A
     * negative vpid from the pool is logged and returned as is. The pool call writes its choice to
     * a file, so this read-locked method still changes pool state; VpidPool serializes that with
     * its own monitor.
     */
    public final int queryGuestProcessVpid2(boolean mirrorPool, int vuid, String packageName, String processName) {
        // SyncWithWriters
        syncWithWriters();

        final ReentrantReadWriteLock lock = processLock;
        lock.readLock().lock();
        try {
            int vpid;
            if (mirrorPool) {
                // this. is needed because the parameter mirrorPool hides the field of the same
                // name.
                vpid = this.mirrorPool.queryPidDist(vuid, packageName, processName).vpid;
            } else {
                vpid = this.normalPool.queryPidDist(vuid, packageName, processName).vpid;
            }
            if (vpid < 0) {    
                GaiaLog.error(LOG_TAG, "queryGuestProcessVpid(mirror:%s) not found vpid: %s", mirrorPool, processName);
                return vpid;
            }
            // check if vpid is in using
            for (ProcessRecordG process : processesByBinder.values()) {
                if (process.vpid == vpid) {
                    if (!process.processName.equals(processName) || process.vuid != vuid) {
                        GaiaLog.warn(LOG_TAG, "queryGuestProcessVpid(mirror:%s) process conflict: %s", mirrorPool, process);
                        vpid = -1;
                        break;
                    }
                }
            }
            return vpid;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 
     * @return list with {@link ProcessRecordG}
     */
    public final List<ProcessRecordG> getAllProcessRecords() {
        final ReentrantReadWriteLock lock = processLock;
        lock.readLock().lock();
        try {
            final List<ProcessRecordG> list = new ArrayList<ProcessRecordG>();
            for (int i = 0; i < processesByVpid.size(); ++i) {
                ProcessRecordG process = processesByVpid.valueAt(i);
                // Records with a negative vpid are left out of the result.
                if (process.vpid < 0) {
                } else {
                    list.add(process);
                }
            }
            return list;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Matches processes whose pkgList contains packageName; vuid -1 accepts every user. The filter
     * compares against the record's vuserId field, not its vuid.
     */
    public final List<ProcessRecordG> getProcessRecordsForPackage(String packageName, int vuid) {
        final ReentrantReadWriteLock lock = processLock;
        lock.readLock().lock();
        try {
            final List<ProcessRecordG> list = new ArrayList<ProcessRecordG>();
            for (RecordMap.Cursor<String, ProcessRecordG> cursor = processesByName.cursor(); cursor.hasNext();) {
                final ProcessRecordG process = cursor.next();
                if (vuid == -1 || process.vuserId == vuid) {
                    if (process.pkgList.contains(packageName)) {
                        list.add(process);
                    }
                }
            }
            return list;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Exposed so callers can hold the activity lock across several calls to the unlocked find,
     * register, add and remove methods below.
     */
    public final ReentrantReadWriteLock getActivityLock() {
        return activityLock;
    }

    public final ActivityRecordG getActivityRecordByToken(IBinder token) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return findActivityRecordByToken(token);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Unlocked lookup; the caller must hold activityLock.
     */
    public final ActivityRecordG findActivityRecordByToken(IBinder token) {
        return activitiesByToken.get(token);
    }

    /**
     * Takes the activity read lock itself before the unlocked lookup.
     */
    private ActivityRecordG getActivityRecordByKeyLocked(String activityKey) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return findActivityRecordByKey(activityKey);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Unlocked lookup; the caller must hold activityLock.
     */
    public final ActivityRecordG findActivityRecordByKey(String activityKey) {
        return activitiesByKey.get(activityKey);
    }

    private ActivityRecordG findActivityRecordWithLock(Intent intent, ActivityInfo activityInfo, boolean ignoreConfirmingActivity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return findActivityRecord(intent, activityInfo, ignoreConfirmingActivity);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Looks for a running activity that matches a launch. When activityInfo names a
     * targetActivity, that name is resolved to a full class name in the activity's package first.
     * With ignoreConfirmingActivity set, matching uses Intent.filterEquals on the whole intent;
     * otherwise only the component is compared, and the resolved component matters only in this
     * branch. Tasks are scanned from the highest index down and the first running match wins.
     */
    public final ActivityRecordG findActivityRecord(Intent intent, ActivityInfo activityInfo, boolean ignoreConfirmingActivity) {
        ComponentName intentComponent = intent.getComponent();
        if (activityInfo.targetActivity != null) {
            intentComponent = new ComponentName(activityInfo.packageName,
                    ComponentUtils.resolveClassName(activityInfo.packageName, activityInfo.targetActivity));
        }
        int i = taskRecords.size();
        while ((--i) >= 0) {
            TaskRecord task = taskRecords.valueAt(i);
            for (ActivityRecordG activity : task.activities) {
                // Running means attached to a task and alive with confirming records excluded,
                // regardless of the flag passed in.
                if (isActivityRunningWithLock(activity)) {
                    if (ignoreConfirmingActivity) {
                        if (activity.intent.filterEquals(intent)) {
                            return activity;
                        }
                    } else {
                        if (activity.component.equals(intentComponent)) {
                            return activity;
                        }
                    }
                }
            }
        }
        return null;
    }

    private ActivityRecordG findMatchingActivityRecordWithLock(ActivityRecordG themActivity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return findMatchingActivityRecord(themActivity);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Picks the task a new activity should reuse. A task whose root intent has the same component
     * and an equal data Uri returns its top alive activity at once. Failing that, the top activity
     * of the first scanned task with an equal affinity is returned, but only when neither intent
     * carries a data Uri. Tasks whose top alive activity is missing or singleInstance are never
     * used; null means nothing fits.
     */
    public final ActivityRecordG findMatchingActivityRecord(ActivityRecordG themActivity) {
        ActivityRecordG topActivityInSameAfinityTask = null;
        final String themAffinity = themActivity.affinity;
        final ComponentName themTargetActivity = themActivity.component;
        final boolean hasThemeData = ComponentUtils.hasDataUri(themActivity.intent);
        final Uri themData = hasThemeData ? themActivity.intent.getData() : null;
        int i = taskRecords.size();
        while ((--i) >= 0) {
            final TaskRecord task = taskRecords.valueAt(i);
            // Confirming activities are skipped when picking the top, so a task holding only
            // confirming records is passed over.
            final ActivityRecordG activity = findTopActivityInTask(task, true);
            if (activity == null || activity.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                continue;
            }
            final Intent taskIntent = task.intent;
            final boolean thatHasThemeData = ComponentUtils.hasDataUri(taskIntent);
            final Uri thatData = thatHasThemeData ? taskIntent.getData() : null;
            // If the top activity in the task is the one, use it.
            if (taskIntent != null && taskIntent.getComponent() != null &&
                    taskIntent.getComponent().equals(themTargetActivity) &&
                    EqualsUtils.isEqual(themData, thatData)) {
                return activity;
            }
            // Otherwise, remember the top activity of the first task with the same affinity.
            if (!hasThemeData && !thatHasThemeData && topActivityInSameAfinityTask == null &&
                    task.affinity != null && task.affinity.equals(themAffinity)) {
                topActivityInSameAfinityTask = activity;
            }
        }
        return topActivityInSameAfinityTask;
    }

    private TaskRecord getTaskRecordWithLock(int taskId) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return getTaskRecord(taskId);
        } finally {
            lock.readLock().unlock();
        }
    }

    public final TaskRecord getTaskRecord(int taskId) {
        return taskRecords.get(taskId);
    }

    /**
     * Returns the highest-index task with this affinity that still has an alive activity. affinity
     * must not be null, since equals is called on it.
     */
    private TaskRecord findTaskByAffinityWithLock(String affinity, boolean ignoreConfirmingActivity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            int i = taskRecords.size();
            while ((--i) >= 0) {
                final TaskRecord task = taskRecords.valueAt(i);
                if (affinity.equals(task.affinity)) {
                    if (hasAliveActivity(task, ignoreConfirmingActivity)) {
                        return task;
                    }
                }
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Unlocked form of findTaskByAffinityWithLock; the caller must hold activityLock.
     */
    private TaskRecord findTaskByAffinity(String affinity, boolean ignoreConfirmingActivity) {
        int i = taskRecords.size();
        while ((--i) >= 0) {
            final TaskRecord task = taskRecords.valueAt(i);
            if (affinity.equals(task.affinity)) {
                if (hasAliveActivity(task, ignoreConfirmingActivity)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Matches tasks whose root intent component equals the launch intent's component via
     * ComponentUtils.isSameComponent; tasks without a root intent are skipped.
     */
    private TaskRecord findTaskByIntentWithLock(Intent intent, boolean ignoreConfirmingActivity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            int i = taskRecords.size();
            while ((--i) >= 0) {
                final TaskRecord task = taskRecords.valueAt(i);
                if (task.intent != null && ComponentUtils.isSameComponent(intent.getComponent(),
                        task.intent.getComponent())) {
                    if (hasAliveActivity(task, ignoreConfirmingActivity)) {
                        return task;
                    }
                }
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Unlocked form of findTaskByIntentWithLock; the caller must hold activityLock.
     */
    private TaskRecord findTaskByIntent(Intent intent, boolean ignoreConfirmingActivity) {
        int i = taskRecords.size();
        while ((--i) >= 0) {
            final TaskRecord task = taskRecords.valueAt(i);
            if (task.intent != null && ComponentUtils.isSameComponent(intent.getComponent(), task.intent.getComponent())) {
                if (hasAliveActivity(task, ignoreConfirmingActivity)) {
                    return task;
                }
            }
        }
        return null;
    }

    private void registerActivityRecordWithLock(final ActivityRecordG activity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.writeLock().lock();
        try {
            registerActivityRecord(activity);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Activities without a token are only indexed by key, so getActivityRecordByToken cannot find
     * them. Registering again with the same token or key replaces the earlier entry. The caller
     * must hold the activity write lock.
     */
    public final void registerActivityRecord(final ActivityRecordG activity) {       
        if (activity.token != null) {
            activitiesByToken.put(activity.token, activity);
        }
        activitiesByKey.put(activity.key, activity);
    }

    private void addTaskRecordWithLock(final TaskRecord task) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.writeLock().lock();
        try {
            addTaskRecord(task);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Replaces any task already stored under the same taskId.
     */
    public final void addTaskRecord(final TaskRecord task) {
        taskRecords.put(task.taskId, task);
    }

    private void removeActivityRecordWithLock(final ActivityRecordG activity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.writeLock().lock();
        try {
            removeActivityRecord(activity, null);
        } finally {
            lock.writeLock().unlock();
        }
    }
    
    /**
     * Unlinks an activity from both indexes and from its task. When iterator is given it must be
     * positioned on this activity in activitiesByToken.values(), and removing through it keeps
     * that iteration valid; otherwise the token entry is removed by key. A record whose task is
     * already null leaves every task list untouched.
     */
    public final void removeActivityRecord(final ActivityRecordG activity, final Iterator<ActivityRecordG> iterator) {
        if (iterator != null) {
            iterator.remove();
        } else {
            activitiesByToken.remove(activity.token);
        }
        activitiesByKey.remove(activity.key);
        if (activity.task != null) {
            activity.task.activities.remove(activity);
            activity.task = null;
        }
    }

    public final List<ActivityRecordG> removeActivityRecordsForProcess(final int vpid) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.writeLock().lock();
        try {
            final List<ActivityRecordG> activityList = new LinkedList<ActivityRecordG>();
            // Walks the token map, so only activities registered with a token are found here.
            for (Iterator<ActivityRecordG> iterator = activitiesByToken.values().iterator(); iterator.hasNext();) {
                final ActivityRecordG activity = iterator.next();
                if (activity.process != null) {
                    if (vpid == activity.process.getVpid()) {
                        // Passing the iterator removes the token entry through it, avoiding a
                        // ConcurrentModificationException on the map being walked.
                        removeActivityRecord(activity, iterator);
                        activityList.add(activity);
                    }
                }
            }
            return activityList;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void releaseDeadRecordsWithLock() {
        final ReentrantReadWriteLock lock = activityLock;
        lock.writeLock().lock();
        try {
            releaseDeadRecords();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Drops activity records whose task is missing from TaskCompat.getAliveTaskIds or whose
     * process no longer responds, then drops any task left with no activities. The caller must
     * hold the activity write lock.
     */
    public final void releaseDeadRecords() {
        final Set<Integer> aliveVTaskIdSet = com.seltatra.gaia.helper.compat.bit32bit64.TaskCompat.getAliveTaskIds();
        int i = taskRecords.size();
        while ((--i) >= 0) {
            final TaskRecord task = taskRecords.valueAt(i);
            // An empty alive set marks every task dead, so in that case every record and task is
            // released.
            final boolean isTaskAlive = aliveVTaskIdSet.isEmpty() ? false : aliveVTaskIdSet.contains(task.taskId);
            for (Iterator<ActivityRecordG> iterator = task.activities.iterator(); iterator.hasNext(); ) {
                ActivityRecordG activity = iterator.next();
                if (!isTaskAlive) {
                    GaiaLog.verbose(LOG_TAG, "task(%s) not alive already, release activity record: %s", task.taskId, activity);
                    // Clearing task first and removing through this iterator means
                    // removeActivityRecord below skips the task list, which is the list being
                    // iterated here.
                    activity.task = null;
                    iterator.remove();
                    removeActivityRecord(activity, null);
                    continue;
                }
                if (!activity.isProcessAlive()) {
                    GaiaLog.verbose(LOG_TAG, "process not respond, release activity record: %s", activity);
                    activity.task = null;
                    iterator.remove();
                    removeActivityRecord(activity, null);
                }
            }
            // Also removes tasks that were already empty before this pass.
            if (task.activities.isEmpty()) {
                GaiaLog.warn(LOG_TAG, "TaskRecord(affinity:" + task.affinity + ") is empty, will release");
                taskRecords.remove(task.taskId);
            }
        }
    }

    public final boolean isTaskAlive(TaskRecord taskRecord) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return hasAliveActivity(taskRecord, true);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * True if any activity in the task passes isActivityAlive with the given flag; an empty task
     * is never alive.
     */
    private static boolean hasAliveActivity(TaskRecord taskRecord, boolean ignoreConfirmingActivity) {
        for (ActivityRecordG activityRecord : taskRecord.activities) {
            if (isActivityAlive(activityRecord, ignoreConfirmingActivity)) {
                return true;
            }
        }
        return false;
    }

    private boolean isActivityAliveWithLock(ActivityRecordG activityRecord, boolean ignoreConfirmingActivity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return isActivityAlive(activityRecord, ignoreConfirmingActivity);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Alive means neither STARTING nor FINISHING; with ignoreConfirmingActivity set, a confirming
     * record also counts as not alive. The task link is not checked here, unlike
     * isActivityRunning.
     */
    private static boolean isActivityAlive(ActivityRecordG activityRecord, boolean ignoreConfirmingActivity) {
        return ((!ignoreConfirmingActivity || !activityRecord.confirming) && activityRecord.status != ActivityRecordG.Status.STARTING && activityRecord.status != ActivityRecordG.Status.FINISHING);
    }

    private boolean isActivityRunningWithLock(ActivityRecordG activityRecord) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return isActivityRunning(activityRecord);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Requires both a task link and aliveness with confirming records excluded.
     */
    public static boolean isActivityRunning(ActivityRecordG activityRecord) {
        return activityRecord.task != null && isActivityAlive(activityRecord, true);
    }

    /**
     * Find the top alive activity record of the task.
     */
    public final ActivityRecordG getTopActivityInTask(final TaskRecord task) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return findActivityInTaskExcluding(task, null, true);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Find the top alive activity record of the task.
     */
    private ActivityRecordG findTopActivityInTask(final TaskRecord task, boolean ignoreConfirmingActivity) {
        return findActivityInTaskExcluding(task, null, ignoreConfirmingActivity);
    }

    /**
     * Find another alive activity record of the task.
     * @param excluding which is ignored
     */
    private ActivityRecordG findActivityInTaskExcludingWithLock(final TaskRecord task, final ActivityRecordG excluding, boolean ignoreConfirmingActivity) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            return findActivityInTaskExcluding(task, excluding, ignoreConfirmingActivity);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Searches the task from its top for an alive activity record.
     * @param excluding which is ignored
     */
    public final ActivityRecordG findActivityInTaskExcluding(final TaskRecord task,
                                                             final ActivityRecordG excluding,
                                                             boolean ignoreConfirmingActivity) {
        // descendingIterator walks from the last-added activity, the top of the task, downward.
        // Each check takes the activity read lock, which is reentrant and may also be taken by a
        // write-lock holder, so callers already holding activityLock can call this.
        for (Iterator<ActivityRecordG> iterator = task.activities.descendingIterator(); iterator.hasNext();) {
            ActivityRecordG ar = iterator.next();
            if (ar != excluding) {
                if (isActivityAliveWithLock(ar, ignoreConfirmingActivity)) {
                    return ar;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the task is unknown, has no alive non-confirming activity, or has no root
     * intent; otherwise reports the root intent's component as base and the top alive activity's
     * component.
     */
    public final GaiaTaskInfo getTaskInfo(final int taskId) {
        final ReentrantReadWriteLock lock = activityLock;
        lock.readLock().lock();
        try {
            TaskRecord task = getTaskRecord(taskId);
            if (task == null) {
                return null;
            }
            ActivityRecordG ar = findActivityInTaskExcluding(task, null, true);
            if (ar == null) {
                return null;
            }
            if (task.intent == null) {
                return null;
            }
            // The task id and root intent come from the task record, while the last component is
            // that of the top alive activity found above.
            return new GaiaTaskInfo(task.taskId, task.intent, task.intent.getComponent(), ar.component);
        } finally {
            lock.readLock().unlock();
        }
    }
    
    /**
     * Removes every service hosted by the process with this vpid and returns them; records with no
     * process are kept.
     */
    public final List<ServiceRecord> removeServicesForProcess(final int vpid) {
        final List<ServiceRecord> list = new LinkedList<>();
        // Write lock, since entries are removed while iterating
        final ReentrantReadWriteLock lock = serviceLock;
        lock.writeLock().lock();
        try {
            for (RecordMap.Cursor<ComponentName, ServiceRecord> cursor = servicesByComponent.cursor(); cursor.hasNext();) {
                ServiceRecord record = cursor.next();
                if (record.process != null) {
                    if (record.process.getVpid() == vpid) {
                        list.add(record);
                        cursor.remove();
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
        return list;
    }

    public final ServiceRecord getServiceRecord(ServiceInfo serviceInfo) {
        // The vuser id is derived from the service's application uid, the same key addService
        // uses, so lookups and inserts agree.
        final int vuserId = GaiaUserHandle.getVuserId(serviceInfo.applicationInfo.uid);
        return findRunningService(ComponentUtils.toComponentName(serviceInfo), vuserId);
    }
    
    private ServiceRecord findRunningService(ComponentName component, int userId) {
        final ReentrantReadWriteLock lock = serviceLock;
        lock.readLock().lock();
        try {
            final ServiceRecord record = servicesByComponent.get(component, userId);
            if (record == null) {
                return null;
            }
            // A destroyed record stays in the map until removed but is reported as not running.
            if (record.destroyed) {
                return null;
            }
            return record;
        } finally {
            lock.readLock().unlock();
        }
    }

    public final void removeService(final ComponentName component, final int userId) {
        final ReentrantReadWriteLock lock = serviceLock;
        lock.writeLock().lock();
        try {
            servicesByComponent.remove(component, userId);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void removeServiceWithLock(ServiceRecord record) {
        // Derives the key the same way as addService, so it removes what addService inserted for
        // this serviceInfo.
        final ComponentName component = ComponentUtils.toComponentName(record.serviceInfo);
        final int userId = GaiaUserHandle.getVuserId(record.serviceInfo.applicationInfo.uid);
        removeService(component, userId);
    }

    public final void addService(final ServiceRecord record) {
        final ComponentName component = ComponentUtils.toComponentName(record.serviceInfo);
        final int userId = GaiaUserHandle.getVuserId(record.serviceInfo.applicationInfo.uid);
        final ReentrantReadWriteLock lock = serviceLock;
        lock.writeLock().lock();
        try {
            // Overwrites any record already stored for this component and vuser.
            servicesByComponent.put(component, userId, record);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public final ArrayList<ServiceConnectionRecord> getConnectionRecords(ServiceConnectionStub sc) {
        final ReentrantReadWriteLock lock = serviceLock;
        lock.readLock().lock();
        try {
            return connectionsByBinder.get(sc.asBinder());
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Links the record into up to five places: the service's per-binder list, the binding request,
     * the binding activity if any, the client process, and the global connectionsByBinder index.
     * Per-binder lists are created on first use. The binding, its service and its client must be
     * non-null.
     */
    public final void addConnection(final ServiceConnectionRecord record) {
        final ReentrantReadWriteLock lock = serviceLock;
        lock.writeLock().lock();
        try {
            final IBinder binder = record.connection.asBinder();
            final ServiceBindingRequest req = record.binding;
            final ServiceRecord svc = req.service;

            ArrayList<ServiceConnectionRecord> serviceConnections = svc.connections.get(binder);
            if (serviceConnections == null) {
                serviceConnections = new ArrayList<ServiceConnectionRecord>();
                svc.connections.put(binder, serviceConnections);
            }
            serviceConnections.add(record);
            req.connections.add(record);

            if (record.activity != null) {
                record.activity.connections.add(record);
            }
            req.client.connections.add(record);
            // Add record to global cache
            ArrayList<ServiceConnectionRecord> clist = connectionsByBinder.get(binder);
            if (clist == null) {
                clist = new ArrayList<ServiceConnectionRecord>();
                connectionsByBinder.put(binder, clist);
            }
            clist.add(record);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Reverses addConnection. Lists that become empty are dropped from their maps, and once the
     * binding request has no connections left its client is removed from req.binding.apps. The
     * client's own list is left unchanged when the client is skipProcess; every other link is
     * still removed.
     */
    public final void removeConnection(final ServiceConnectionRecord record, ProcessRecordG skipProcess) {
        final ReentrantReadWriteLock lock = serviceLock;
        lock.writeLock().lock();
        try {
            final IBinder binder = record.connection.asBinder();
            final ServiceBindingRequest req = record.binding;
            final ServiceRecord svc = req.service;

            ArrayList<ServiceConnectionRecord> clist = svc.connections.get(binder);
            if (clist != null) {
                clist.remove(record);
                if (clist.size() == 0) {
                    svc.connections.remove(binder);
                }
            }
            // The request's list is checked after removal, so the client leaves apps only when its
            // last connection through this request is gone.
            req.connections.remove(record);
            if (req.connections.size() == 0) {
                req.binding.apps.remove(req.client);
            }

            if (record.activity != null) {
                if (record.activity != null) {
                    record.activity.connections.remove(record);
                }
            }
            if (req.client != skipProcess) {
                req.client.connections.remove(record);
            }

            // Remove record from global cache
            clist = connectionsByBinder.get(binder);
            if (clist != null) {
                clist.remove(record);
                if (clist.size() == 0) {
                    connectionsByBinder.remove(binder);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Builds RunningServiceInfo entries for services whose process belongs to vuserId. While
     * holding the service read lock it calls getProcessRecordByVpid, which takes the process read
     * lock, so the order here is service lock, then process lock. clientCount is the number of
     * distinct connection binders, not of individual records.
     */
    public final ParceledListSliceG<ActivityManager.RunningServiceInfo> getRunningServices(
            final int vuserId) {
        final ReentrantReadWriteLock lock = serviceLock;
        lock.readLock().lock();
        try {
            final List<ActivityManager.RunningServiceInfo> res = new ArrayList<ActivityManager.RunningServiceInfo>(servicesByComponent.size());
            for (RecordMap.Cursor<ComponentName, ServiceRecord> cursor = servicesByComponent.cursor(); cursor.hasNext();) {
                ServiceRecord record = cursor.next();
                if (record.process != null) {
                    if (record.process.vuserId == vuserId) {
                        final ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                        info.uid = record.process.vuid;
                        info.pid = record.process.getVpid();
                        final ProcessRecordG processRecord = getProcessRecordByVpid(info.pid);
                        // If no process is registered at that vpid, process and clientPackage stay
                        // unset.
                        if (processRecord != null) {
                            info.process = processRecord.processName;
                            info.clientPackage = processRecord.appInfo.packageName;
                        }
                        info.activeSince = record.activeSince;
                        info.lastActivityTime = record.lastActivityTime;
                        info.clientCount = record.connections.size();
                        info.service = ComponentUtils.toComponentName(record.serviceInfo);
                        info.started = record.started;
                        res.add(info);
                    }
                }
            }
            return new ParceledListSliceG<ActivityManager.RunningServiceInfo>(res);
        } finally {
            lock.readLock().unlock();
        }
    }
    
    /**
     * A fixed range of vpids mapped to their current owners by uuid, which is vuid plus process
     * name. Its methods are synchronized, so the pool is guarded by its own monitor rather than by
     * processLock.
     */
    private static final class VpidPool {

        private LinkedHashSet<Integer> vpids;
        private BoundedMap<String, PidDist> pidsByUuid;

        /**
         * Fills the bounded map, sized to the range, first with a placeholder for every vpid no
         * stored record claims, then with the stored records in range, in the sorted order
         * loadPools passes. Example for range 0 to 63 with stored records on vpids 3 and 9: 62
         * placeholders go in first, then the two stored records. Stored records outside the range
         * are ignored.
         */
        VpidPool(int vpidLow, int vpidHigh, List<PidDist> localData) {
            if (vpidLow > vpidHigh) {
                throw new IllegalArgumentException("vpidMin(" + vpidLow + ") > vpidMax(" + vpidHigh + ")");
            }
            vpids = new LinkedHashSet<>(vpidHigh - vpidLow + 1);
            HashSet<Integer> local = new HashSet<>(vpidHigh - vpidLow + 1);
            pidsByUuid = new BoundedMap<>(vpidHigh - vpidLow + 1);
            while (vpidLow <= vpidHigh) {
                vpids.add(vpidLow);
                ++ vpidLow;
            }
            for (PidDist p : localData) {
                if (vpids.contains(p.vpid)) {
                    local.add(p.vpid);
                }
            }
            for (int vpid : vpids) {
                if (!local.contains(vpid)) {
                    // The map key is fake_ plus the vpid, while the PidDist built from it gets
                    // uuid genUuid(0, key) and that key as its processName; for vpid 5 the key is
                    // fake_5 and the uuid 0_fake_5.
                    String uuid = fakeUuid(vpid);
                    pidsByUuid.put(uuid, new PidDist(0, vpid, null, uuid));
                }
            }
            for (PidDist p : localData) {
                if (vpids.contains(p.vpid)) {
                    pidsByUuid.put(p.uuid, p);
                }
            }
        }

        private static String fakeUuid(int vpid) {
            return "fake_" + vpid;
        }

        /**
         * Get the {@link PidDist} instance for the {@link PidDist#uuid}.
         * WARNING: This is a read-and-write method.
         */
        private synchronized PidDist queryPidDist(int vuid, String packageName, String processName) {
            // The uuid is genUuid(vuid, processName), for example 10050_com.example:remote for
            // vuid 10050; vpid starts at -1 until copied below.
            final PidDist key = new PidDist(vuid, -1, packageName, processName);
            // The vpid is taken from the PidDist that BoundedMap.put returns for this insertion,
            // so the new entry inherits that record's vpid; the code requires that return value to
            // be non-null.
            final PidDist value = pidsByUuid.put(key.uuid, key);
            key.vpid = value.vpid; // make key and value same
            key.packageName = packageName;
            key.lastAccessTS = System.currentTimeMillis();
            GaiaLog.verbose(LOG_TAG, "queryPidDist revoke old pidDist%s to new pidDist%s", value, key);
            // Persists the choice to the file for that vpid, so loadPools can rebuild it; this
            // runs while the pool monitor is held.
            PidDistFile storage = new PidDistFile(GaiaPathHelper.getPidDistFile(key.vpid));
            storage.save(key);
            return key;
        }

        /**
         * {@link PidDist#uuid} will NOT change even with the process has binding with a new {@code processName}.
         * WARNING: This is a read-and-write method.
         */
        private synchronized void updatePidDist(int vpid, int vuid, String packageName, String processName) {
            // Acts only when an entry for this vuid and processName exists and still has the given
            // vpid; the replacement keeps the same uuid key and refreshes lastAccessTS. Nothing is
            // written to disk here.
            final PidDist key = pidsByUuid.get(PidDist.genUuid(vuid, processName));
            if (key == null) {
                return;
            }
            if (vpid != key.vpid) {
                return;
            }
            PidDist value = new PidDist(vuid, vpid, packageName, processName); 
            value.lastAccessTS = System.currentTimeMillis();
            pidsByUuid.put(key.uuid, value);
        }

        /**
         * WARNING: This is a READ-ONLY method.
         */
        private synchronized GuestProcessInfo getGuestProcessInfo(int vpid) {
            GuestProcessInfo info = null;
            // linear search by vpid
            PidDist ret = null;
            // Linear scan over all entries; the first whose vpid matches is used.
            final Iterator<PidDist> iter = pidsByUuid.values().iterator();
            while (iter.hasNext()) {
                PidDist pidDist = iter.next();
                if (pidDist.vpid == vpid) {
                    ret = pidDist;
                    break;
                }
            }
            if (ret == null) {
                return info;
            }
            // Entries read from files older than version 3 have vuid -1 and yield null.
            // Placeholders have vuid 0, so an unused vpid such as 5 returns info with processName
            // fake_5 and no packageName.
            if (ret.vuid < 0) {
                return info;
            }
            info = new GuestProcessInfo();
            info.packageName = ret.packageName;
            info.processName = ret.processName;
            info.vuid = ret.vuid;
            info.vpid = ret.vpid;
            return info;
        }
    }

    /**
     * One vpid assignment: which vuid and process last held a vpid and when. It is persisted per
     * vpid through PidDistFile and ordered by lastAccessTS.
     */
    private static class PidDist implements Parcelable, Comparable<PidDist> {

        private static final int CURRENT_VERSION = 3;
        /**
         * createFromParcel without a version passes -1, which the reading constructor treats like
         * version 1 or older: vuid -1, vpid -1, uuid null and no packageName.
         */
        public static final ParcelableG.VersionedCreator<PidDist> CREATOR =
                new ParcelableG.VersionedCreator<PidDist>() {
                    @Override()
                    public final PidDist createFromParcel(final Parcel src, final int version) {
                        return new PidDist(src, version);
                    }

                    @Override
                    public final PidDist[] newArray(final int size) {
                        return new PidDist[size];
                    }

                    @Override
                    public final PidDist createFromParcel(final Parcel src) {
                        return new PidDist(src, -1);
                    }
                };

        private int vuid;
        private int vpid;
        private String uuid;
        private String packageName;
        private String processName;
        private long lastAccessTS;

        /**
         * lastAccessTS starts at the current time; uuid is derived here and is not recomputed if
         * processName changes later.
         */
        private PidDist(int vuid, int vpid, String packageName, String processName) {
            this.vuid = vuid;
            this.vpid = vpid;
            this.uuid = genUuid(vuid, processName);
            this.packageName = packageName;
            this.processName = processName;
            this.lastAccessTS = System.currentTimeMillis();
        }

        private static String genUuid(int vuid, String processName) {
            return vuid + "_" + processName;
        }

        @Override
        public int compareTo(@NonNull PidDist another) {
            if (lastAccessTS > another.lastAccessTS) {
                return 1;
            } else if (lastAccessTS < another.lastAccessTS) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(vuid);
            dest.writeInt(vpid);
            dest.writeString(uuid);
            dest.writeString(packageName);
            dest.writeString(processName);
            dest.writeLong(lastAccessTS);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append('(');
            {
                RowFormatter.appendField(sb, "vpid", vpid);
                RowFormatter.appendField(sb, "uuid", uuid);
                RowFormatter.appendField(sb, "processName", processName);
                RowFormatter.appendField(sb, "lastAccessTS", lastAccessTS);
            }
            RowFormatter.end(sb);
            return sb.toString();
        }

        /**
         * Reads layouts by version: 3 and above read every field; version 2 has no vuid or
         * packageName, so they default to -1 and null; version 1 or older also discards vpid and
         * uuid after reading them. Example for version 2: vuid -1, vpid and uuid as stored,
         * packageName null, then processName and lastAccessTS.
         */
        private PidDist(Parcel src, int version) {
            if (version >= 3) {
                vuid = src.readInt();
            } else {
                vuid = -1;
            }
            vpid = src.readInt();
            uuid = src.readString();
            {
                // vpid and uuid stored by version 1 or older are discarded
                if (version <= 1) {
                    vpid = -1;
                    uuid = null;
                }
            }
            if (version >= 3) {
                packageName = src.readString();
            } else {
                packageName = null;
            }
            processName = src.readString();
            lastAccessTS = src.readLong();
        }
    }

    /**
     * Reads and writes a single PidDist per file, tagged with the pidDist magic. version starts at
     * 3 and is replaced by the file's version once onVersionConflict is called, so readPidDist
     * then decodes the older layout.
     */
    private static final class PidDistFile extends PersistenceLayer {

        private static final int DEFAULT_VERSION = 3;
        private static final char[] FILE_MAGIC = new char[] {
                'p', 'i', 'd', 'D', 'i', 's', 't',
        };

        private int version;

        private PidDistFile(File file) {
            super(file);
            version = DEFAULT_VERSION;
        }

        @Override
        public final void writeMagic(final Parcel dest) {
            dest.writeCharArray(FILE_MAGIC);
        }

        @Override
        public final boolean checkMagic(final Parcel src) {
            // Reading the char array consumes the magic from the parcel whether or not it matches.
            return Arrays.equals(src.createCharArray(), FILE_MAGIC);
        }

        @Override
        public final void write(final Object obj, final Parcel dest) {
            writePidDist((PidDist) obj, dest);
        }

        @Override
        public final Object read(final Parcel src) {
            return readPidDist(src);
        }

        @Override
        public final int getCurrentVersion() {
            return DEFAULT_VERSION;
        }

        @Override
        public final boolean onVersionConflict(int fileVersion, int currentVersion) {
            GaiaLog.debug(LOG_TAG, "onVersionConflict fileVersion=%d vs currentVersion=%d", fileVersion, currentVersion);
            // Returning true accepts the file's version; the stored value steers the next read
            // through readPidDist.
            this.version = fileVersion;
            return true;
        }

        @Override
        public final void onCorrupted() {
            // A corrupted file is deleted, so the next loadPools does not list it.
            FileUtils2.delete(getFile());
        }

        private static void writePidDist(PidDist src, Parcel dest) {
            src.writeToParcel(dest, 0);
        }

        private PidDist readPidDist(Parcel src) {
            return PidDist.CREATOR.createFromParcel(src, version);
        }
    }

    private static void clearStaticCache() {
    }

    private static void resetStaticState() {
    }

}
