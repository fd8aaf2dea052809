package com.seltatra.gaia.helper.compat.bit32bit64;

import android.app.ActivityManager;
import android.content.Context;

import com.seltatra.gaia.client.core.GaiaCore;

import java.util.Collections;
import java.util.List;

/**
 * The host's running processes as the system lists them.
 */
public final class ProcessListCompat {

    private ProcessListCompat() {
    }

    /**
     * Never null; empty when the system gives no list.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        ActivityManager am = (ActivityManager) GaiaCore.get().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }
}
