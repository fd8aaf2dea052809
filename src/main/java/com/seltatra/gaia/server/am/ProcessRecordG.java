/*
 * Describes one guest process from creation until its real process attaches. Name and virtual ids
 * are fixed at construction, with vuserId derived from vuid, while pid, client and thread stay
 * zero or null until attach and go back there on reset. Equality rests on vpid, vuid and name, so
 * two records for the same virtual process compare equal whichever of them was attached.
 */
package com.seltatra.gaia.server.am;

import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.util.ArraySet;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.GuestClient;
import com.seltatra.gaia.os.GaiaUserHandle;

import java.util.HashSet;
import java.util.Set;

/**
 * One guest process: its name, virtual uid and pid, the packages it runs, the client binder it
 * attached with and the service connections it holds.
 */
final class ProcessRecordG {
    final String processName;
    final int vuid;
    final int vpid;
    final int vuserId;
    ApplicationInfo appInfo;
    final Set<String> pkgList = new HashSet<>();
    final ArraySet<ServiceConnectionRecord> connections = new ArraySet<>();
    private int pid;
    private GuestClient client;
    private IInterface thread;

    ProcessRecordG(ApplicationInfo appInfo, String processName, int vuid, int vpid) {
        // Delegating first builds a bare ApplicationInfo that the given one then replaces; pkgList
        // still gets the package name.
        this(appInfo.packageName, processName, vuid, vpid);
        this.appInfo = appInfo;
    }

    ProcessRecordG(String packageName, String processName, int vuid, int vpid) {
        this.processName = processName;
        this.vuid = vuid;
        this.vpid = vpid;
        this.vuserId = GaiaUserHandle.getVuserId(vuid);
        this.appInfo = new ApplicationInfo();
        this.appInfo.packageName = packageName;
        pkgList.add(packageName);
    }

    int getVpid() {
        return vpid;
    }

    int getPid() {
        return pid;
    }

    GuestClient getClient() {
        return client;
    }

    IInterface getThread() {
        return thread;
    }

    /**
     * Mirror processes take the vpids from 200 up.
     */
    boolean isMirror() {
        return GaiaConfig.isGuest64Bit(vpid);
    }

    void attach(int pid, GuestClient client, IInterface thread) {
        this.pid = pid;
        this.client = client;
        this.thread = thread;
    }

    /**
     * The supervisor's own process: it runs in this process.
     */
    void attach(GuestClient client, IBinder token, IInterface thread) {
        // The token is not stored, and the pid recorded is this process's own.
        attach(Process.myPid(), client, thread);
    }

    /**
     * Kills the real process the record attached with.
     */
    void kill() {
        // A record that never attached (pid 0), or that attached to this very process, is not
        // killed, so kill cannot end the supervisor itself.
        if (pid > 0 && pid != Process.myPid()) {
            Process.killProcess(pid);
        }
    }

    /**
     * Leaves the name, ids, package list and connections as they are.
     */
    void reset() {
        pid = 0;
        client = null;
        thread = null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProcessRecordG)) {
            return false;
        }
        ProcessRecordG that = (ProcessRecordG) o;
        return vpid == that.vpid && vuid == that.vuid && processName.equals(that.processName);
    }

    @Override
    public int hashCode() {
        // Leaves out vuid, which equals also checks; equal records still hash alike because they
        // share vpid and name.
        return vpid * 31 + processName.hashCode();
    }

    @Override
    public String toString() {
        return "ProcessRecordG{" + processName + " vuid=" + vuid + " vpid=" + vpid + " pid=" + pid + "}";
    }
}
