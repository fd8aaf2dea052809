package com.seltatra.gaia.service;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

/**
 * A guest service start as the service shell's intent carries it: the guest's intent and its
 * resolved type, the guest service, the user, and the supervisor's token for the service.
 */
public final class ServiceRequest {
    public final Intent intent;
    public final String resolvedType;
    public final ServiceInfo serviceInfo;
    public final int userId;
    public final IBinder token;

    public ServiceRequest(Intent intent, String resolvedType, ServiceInfo serviceInfo, int userId, IBinder token) {
        this.intent = intent;
        this.resolvedType = resolvedType;
        this.serviceInfo = serviceInfo;
        this.userId = userId;
        this.token = token;
    }
}
