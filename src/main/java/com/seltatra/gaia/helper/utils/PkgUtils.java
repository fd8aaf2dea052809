package com.seltatra.gaia.helper.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.filter.ClientPackageFilter;
import com.seltatra.gaia.server.pm.PackageG;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Facts about packages, guest or installed on the device, that the install and launcher code
 * decide by.
 */
public final class PkgUtils {

    /** Install flag: the device's own copy of the package may replace the guest one. */
    public static final int INSTALL_FLAG_PREFER_SYSTEM = 0x10;

    private static final String GMS_VERSION_META = "com.google.android.gms.version";
    private static final String GMS_PACKAGE = "com.google.android.gms";

    /** Whether an app a guest depends on must be there or may be missing. */
    public enum DependStatus {
        MUST,
        OPTIONAL
    }

    private PkgUtils() {
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isSystemApp(PackageInfo info) {
        return info != null && isSystemApp(info.applicationInfo);
    }

    /** The APK the package runs from. */
    public static String getApkPath(ApplicationInfo info) {
        return info.publicSourceDir != null ? info.publicSourceDir : info.sourceDir;
    }

    /** The native library directory of the device's copy (the given ABI is the one it runs). */
    public static String getLibPath(ApplicationInfo info, String primaryAbi) {
        return info.nativeLibraryDir;
    }

    public static String[] getSplitCodePaths(ApplicationInfo info) {
        return info.splitPublicSourceDirs != null ? info.splitPublicSourceDirs : info.splitSourceDirs;
    }

    /** The other .apk files beside a base APK, which are its splits; empty when there are none. */
    public static String[] findSplitApks(String apkPath) {
        File base = new File(apkPath);
        File[] files = base.getParentFile() == null ? null : base.getParentFile().listFiles();
        List<String> splits = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".apk") && !f.equals(base)) {
                    splits.add(f.getAbsolutePath());
                }
            }
        }
        return splits.toArray(new String[0]);
    }

    /**
     * The apps a guest needs in the space beside it: one built on Google Play services (its
     * manifest names the services version) needs the services package.
     */
    public static LinkedHashMap<String, DependStatus> getDependencies(PackageG pkg) {
        LinkedHashMap<String, DependStatus> depends = new LinkedHashMap<>();
        Bundle meta = pkg.applicationInfo == null ? null : pkg.applicationInfo.metaData;
        if (meta != null && meta.containsKey(GMS_VERSION_META)) {
            depends.put(GMS_PACKAGE, DependStatus.MUST);
        }
        return depends;
    }

    /** Framework apps are installed from the device's own copy when it is not older. */
    public static int getInstallFlags(String packageName) {
        return ClientPackageFilter.isFrameworkApp(packageName) ? INSTALL_FLAG_PREFER_SYSTEM : 0;
    }

    /** The guest user apps are installed for: the one guest space, user 0. */
    public static int getUserId(String packageName) {
        return 0;
    }

    /** Whether the package may be hidden in the space: not the app itself, not blocked. */
    public static boolean isSupported(String packageName) {
        return packageName != null && !GaiaConfig.isHelperPackage(packageName)
                && !GaiaConfig.HIDER64_HELPER_PACKAGE.equals(packageName)
                && !ClientPackageFilter.isBlocked(packageName);
    }

    /** Whether the package has an entry a user can open from a launcher. */
    public static boolean isUserVisiblePackage(String packageName) {
        return GaiaCore.get().getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
