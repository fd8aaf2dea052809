package com.seltatra.gaia.helper.compat.bit32bit64;

import android.app.ActivityManager;

import java.util.List;

/**
 * Running processes of both apps of the 32/64-bit pair, where guest processes live.
 */
public final class ProcessListCompat {

    private ProcessListCompat() {
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return PairQuery.ask(PairQuery.RUNNING_PROCESSES, 0, 0);
    }
}
