package com.seltatra.gaia.client.ipc;

import android.os.Bundle;

import com.seltatra.bugreport.BugReportApi;
import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.ParcelableException;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * Sends the engine's error reports to the app's bug reporter, tagged with the package and
 * process they came from.
 */
public final class BugReportClient {
    private static final String TAG = TagUtils.makeTag(BugReportClient.class.getSimpleName());
    private static final BugReportClient INSTANCE = new BugReportClient();

    public static BugReportClient get() {
        return INSTANCE;
    }

    /**
     * Reports from this process: the host package and this process's name.
     */
    public void report(Throwable t, String type, Bundle extras) {
        report(t, GaiaCore.get().getHostPackageName(), GaiaCore.get().getProcessName(), type, extras);
    }

    public void report(Throwable t, String pkg, String processName, String type, Bundle extras) {
        GaiaLog.error(TAG, "report %s %s/%s: %s", type, pkg, processName, t);
        BugReportApi.getReporter().report(new BugReport(new ParcelableException(t), pkg, processName, type, extras));
    }
}
