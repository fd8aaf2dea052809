package com.seltatra.gaia.server.am;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.ArrayMap;

import java.util.ArrayList;

/**
 * A guest service; the record is itself the token the guest process knows the service by.
 */
final class ServiceRecord extends Binder {
    final ServiceInfo serviceInfo;
    final int vpid;
    ProcessRecordG process;
    long startedAt;
    boolean startRequested;
    long lastActivityTime;
    final long activeSince;
    boolean started;
    boolean destroyed;
    boolean stopping;
    int foregroundId;
    Notification foregroundNotification;
    final ArrayMap<IBinder, ArrayList<ServiceConnectionRecord>> connections = new ArrayMap<>();
    final ArrayMap<Intent.FilterComparison, ServiceIntentBinding> bindings = new ArrayMap<>();
    private int lastStartId;

    ServiceRecord(ServiceInfo serviceInfo, int vpid) {
        this.serviceInfo = serviceInfo;
        this.vpid = vpid;
        this.activeSince = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * The next start id; ids count from 1.
     */
    int getStartId() {
        lastStartId++;
        if (lastStartId < 1) {
            lastStartId = 1;
        }
        return lastStartId;
    }

    int getVuid() {
        return serviceInfo.applicationInfo.uid;
    }

    /**
     * Ties the service to the process it runs in; false when the process has no client.
     */
    boolean attachProcess(ProcessRecordG process) {
        if (process == null || process.getClient() == null) {
            return false;
        }
        this.process = process;
        this.started = true;
        this.destroyed = false;
        return true;
    }

    @Override
    public String toString() {
        return "ServiceRecord{" + serviceInfo.name + " vpid=" + vpid + "}";
    }

    /**
     * One start request handed to the service's onStartCommand.
     */
    static final class StartArgs {
        final int startId;
        final ServiceRecord service;
        final Intent intent;
        final int userId;

        StartArgs(int startId, ServiceRecord service, Intent intent, int userId) {
            this.startId = startId;
            this.service = service;
            this.intent = intent;
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "StartArgs{" + service + " startId=" + startId + " " + intent + "}";
        }
    }
}
