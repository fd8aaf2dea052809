package com.seltatra.gaia.server.am;

import android.content.Intent;
import android.os.IBinder;
import android.util.ArrayMap;

/**
 * A service's binding for one intent: the binder the service answered and the processes bound
 * through it.
 */
final class ServiceIntentBinding {
    final ServiceRecord service;
    final Intent.FilterComparison filter;
    final ArrayMap<ProcessRecordG, ServiceBindingRequest> apps = new ArrayMap<>();
    IBinder binder;
    boolean requested;
    boolean bindRequested;
    boolean connected;
    boolean unbindPending;

    ServiceIntentBinding(ServiceRecord service, Intent.FilterComparison filter) {
        this.service = service;
        this.filter = filter;
    }
}
