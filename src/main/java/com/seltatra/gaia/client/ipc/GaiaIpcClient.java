package com.seltatra.gaia.client.ipc;

import android.os.Bundle;

import com.seltatra.gaia.client.core.GaiaCore;

/**
 * The engine's reporting channel: errors seen in any of its processes go to the bug reporter.
 */
public final class GaiaIpcClient {
    private static final GaiaIpcClient INSTANCE = new GaiaIpcClient();

    public static GaiaIpcClient get() {
        return INSTANCE;
    }

    public static GaiaIpcClient getInstance() {
        return INSTANCE;
    }

    public void reportError(Throwable t, String type, Bundle extras) {
        BugReportClient.get().report(t, type, extras);
    }

    public void reportException(Throwable t, String type, Bundle extras) {
        BugReportClient.get().report(t, type, extras);
    }

    /**
     * Empty package or process names stand for this process's own.
     */
    public void reportException(Throwable t, String pkg, String processName, String type, Bundle extras) {
        reportPackageError(t, pkg, processName, type, extras);
    }

    public void reportPackageError(Throwable t, String pkg, String processName, String type, Bundle extras) {
        BugReportClient.get().report(t,
                pkg == null || pkg.isEmpty() ? GaiaCore.get().getHostPackageName() : pkg,
                processName == null || processName.isEmpty() ? GaiaCore.get().getProcessName() : processName,
                type, extras);
    }
}
