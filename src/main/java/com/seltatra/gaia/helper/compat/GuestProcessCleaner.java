/*
 * Kills guest processes through the task manager provider, and also the helper's guest processes
 * when a helper is installed. Any throwable is logged here and never reaches the caller.
 */
package com.seltatra.gaia.helper.compat;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.server.GuestProcessTaskManagerProvider;

public class GuestProcessCleaner {
    private static final String TAG = GaiaConfig.getTagFor(GuestProcessCleaner.class);

    public static void killOldGuestProcesses() {
        try {
            GuestProcessTaskManagerProvider.killGuestProcesses();
            if (GaiaConfig.isHelperInstalled()) {
                GuestProcessTaskManagerProvider.killHelperGuestProcesses();
            }
        } catch (Throwable e) {
            GaiaLog.logException(TAG, "try to kill old guest exception:", e);
        }
    }

}
