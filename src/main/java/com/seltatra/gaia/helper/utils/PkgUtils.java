package com.seltatra.gaia.helper.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.filter.ClientPackageFilter;

/**
 * Facts about a device package that decide whether the engine takes it as a guest app.
 */
public final class PkgUtils {

    private PkgUtils() {
    }

    /**
     * Whether the app was installed with the system image.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Whether the package shows on the device's launcher (it has a MAIN/LAUNCHER activity).
     */
    public static boolean isUserVisiblePackage(String packageName) {
        Context context = GaiaCore.getInstance().getContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(main, 0).isEmpty();
    }

    /**
     * Whether the engine can run the package as a guest: a named package that is neither the
     * engine's own nor blocked.
     */
    public static boolean isSupported(String packageName) {
        return !TextUtils.isEmpty(packageName) && !GaiaConfig.isGaiaPackage(packageName)
                && !ClientPackageFilter.isBlocked(packageName);
    }

    /**
     * The guest user a package is installed for; every guest app lives in the first user.
     */
    public static int getUserId(String packageName) {
        return 0;
    }
}
