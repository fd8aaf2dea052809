/*
 * Kills the guest processes of this app. It can also ask the helper app of the 32/64-bit pair to
 * kill its own, by sending a KillGuests runnable to the helper's Gaia32bit64bitProvider, whose
 * call hands it to MirrorRunnable.dispatch.
 */
package com.seltatra.gaia.server;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Process;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;

import java.util.List;

/**
 * Stops the guest processes (named with a vpid) of this app, or of the helper app of the pair,
 * where the kill runs through the helper's Gaia32bit64bitProvider.
 */
public final class GuestProcessTaskManagerProvider {

    private GuestProcessTaskManagerProvider() {
    }

    public static void killGuestProcesses() {
        ActivityManager am = (ActivityManager) GaiaCore.get().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as no processes.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The calling process is skipped even when it is a guest process. Only processes whose
            // name getVpidForProcess maps to a non-negative vpid are killed.
            if (info.pid != Process.myPid() && GaiaCore.getVpidForProcess(info.processName) >= 0) {
                Process.killProcess(info.pid);
            }
        }
    }

    public static void killHelperGuestProcesses() {
        new KillGuests().start(Gaia32bit64bitProvider.MIRROR_URI);
    }

    /**
     * Has no state of its own. The CREATOR and Parcel constructor let the receiving app rebuild it
     * before onMirrorRun runs killGuestProcesses there.
     */
    private static final class KillGuests extends MirrorRunnable {
        public static final Creator<KillGuests> CREATOR = new Creator<KillGuests>() {
            @Override
            public KillGuests createFromParcel(Parcel in) {
                return new KillGuests(in);
            }

            @Override
            public KillGuests[] newArray(int size) {
                return new KillGuests[size];
            }
        };

        KillGuests() {
        }

        private KillGuests(Parcel in) {
            super(in);
        }

        @Override
        protected void onMirrorRun() {
            killGuestProcesses();
        }
    }
}
