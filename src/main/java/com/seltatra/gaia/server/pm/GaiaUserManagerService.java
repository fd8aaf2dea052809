package com.seltatra.gaia.server.pm;

import android.os.Binder;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.os.GaiaPathHelper;

import java.io.File;

/**
 * The engine's users ("user" service). Guests run for the owner, user 0; each user has its own
 * data, device-protected data and media directories per package.
 */
public final class GaiaUserManagerService extends Binder {
    private static final String TAG = GaiaConfig.getTagFor(GaiaUserManagerService.class);
    private static final int USER_OWNER = 0;

    private static GaiaUserManagerService instance;

    private final int[] userIds = {USER_OWNER};

    public static void systemReady() {
        instance = new GaiaUserManagerService();
    }

    public static GaiaUserManagerService get() {
        return instance;
    }

    public int[] getUserIds() {
        return userIds.clone();
    }

    /**
     * Makes the package's directories for each user.
     */
    public static void createUserData(PackageSettingG ps, int[] users) {
        for (int userId : users) {
            for (File dir : dirs(ps.packageName, userId)) {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    GaiaLog.warn(TAG, "createUserData: cannot make %s", dir);
                }
            }
        }
    }

    /**
     * Deletes the package's directories of each user and forgets its state for them.
     */
    public static void removeUserData(PackageSettingG ps, int[] users) {
        for (int userId : users) {
            for (File dir : dirs(ps.packageName, userId)) {
                delete(dir);
            }
            if (ps.userStateMap != null) {
                ps.userStateMap.remove(userId);
            }
        }
    }

    /**
     * Deletes the package's directories of every user it has a state for.
     */
    public static void removeAllUserData(PackageSettingG ps) {
        if (ps.userStateMap == null) {
            return;
        }
        int[] users = new int[ps.userStateMap.size()];
        for (int i = 0; i < users.length; i++) {
            users[i] = ps.userStateMap.keyAt(i);
        }
        removeUserData(ps, users);
    }

    private static File[] dirs(String pkg, int userId) {
        return new File[]{GaiaPathHelper.getDataDir(userId, pkg), GaiaPathHelper.getDeviceDataDir(userId, pkg),
                GaiaPathHelper.getMediaDir(userId, pkg)};
    }

    private static void delete(File f) {
        File[] children = isSymlink(f) ? null : f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static boolean isSymlink(File f) {
        try {
            return OsConstants.S_ISLNK(Os.lstat(f.getPath()).st_mode);
        } catch (ErrnoException e) {
            return false;
        }
    }

    /**
     * Told when a user's guests have been stopped.
     */
    public interface StopUserCallback {
        void onUserStopped(int userId);
    }
}
