package com.seltatra.gaia.server.am;

import android.os.Process;

import com.seltatra.gaia.server.pm.GaiaPackageManagerService;
import com.seltatra.gaia.server.pm.PackageG;
import com.seltatra.gaia.server.pm.PackageSettingG;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each guest package its app uid: the one it has from an earlier install, else the lowest
 * application uid no other package holds.
 */
public final class AppUidHelper {
    private final Map<String, Integer> uids = new HashMap<>();

    public synchronized int getUid(PackageG pkg) {
        Integer uid = uids.get(pkg.packageName);
        if (uid == null) {
            PackageSettingG ps = GaiaPackageManagerService.get().getPackageSetting(pkg.packageName);
            uid = ps != null && ps.appId >= Process.FIRST_APPLICATION_UID ? ps.appId : nextFree();
            uids.put(pkg.packageName, uid);
        }
        return uid;
    }

    /**
     * Holds the uid a stored package already has, so that no other package is given it.
     */
    public synchronized void keep(PackageSettingG ps) {
        if (ps != null && ps.appId >= Process.FIRST_APPLICATION_UID) {
            uids.put(ps.packageName, ps.appId);
        }
    }

    private int nextFree() {
        int uid = Process.FIRST_APPLICATION_UID;
        while (uids.containsValue(uid)) {
            uid++;
        }
        return uid;
    }

    /**
     * Forgets the uids handed out; they are handed out again from the stored packages.
     */
    public synchronized void reset() {
        uids.clear();
    }
}
