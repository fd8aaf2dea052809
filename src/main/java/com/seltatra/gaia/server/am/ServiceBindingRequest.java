package com.seltatra.gaia.server.am;

import android.util.ArraySet;

/**
 * One client process's bind of a service intent, with the connections it made.
 */
final class ServiceBindingRequest {
    final ServiceRecord service;
    final ServiceIntentBinding binding;
    final ProcessRecordG client;
    final ArraySet<ServiceConnectionRecord> connections = new ArraySet<>();

    ServiceBindingRequest(ServiceRecord service, ServiceIntentBinding binding, ProcessRecordG client) {
        this.service = service;
        this.binding = binding;
        this.client = client;
    }
}
