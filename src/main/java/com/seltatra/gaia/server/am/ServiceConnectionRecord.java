package com.seltatra.gaia.server.am;

import com.seltatra.gaia.client.stub.ServiceConnectionStub;

/**
 * One ServiceConnection of a guest bound to a service, and the activity that holds it if any.
 */
final class ServiceConnectionRecord {
    final ServiceBindingRequest binding;
    final ActivityRecordG activity;
    final ServiceConnectionStub connection;
    final int flags;
    boolean disconnected;

    ServiceConnectionRecord(ServiceBindingRequest binding, ActivityRecordG activity,
                            ServiceConnectionStub connection, int flags) {
        this.binding = binding;
        this.activity = activity;
        this.connection = connection;
        this.flags = flags;
    }
}
