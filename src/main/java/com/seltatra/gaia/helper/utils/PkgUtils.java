package com.seltatra.gaia.helper.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.seltatra.gaia.client.filter.ClientPackageFilter;
import com.seltatra.gaia.server.pm.PackageG;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Where an installed app's code lives, and what kind of app it is.
 */
public final class PkgUtils {

    private PkgUtils() {
    }

    public static String getApkPath(ApplicationInfo ai) {
        return ai.publicSourceDir != null ? ai.publicSourceDir : ai.sourceDir;
    }

    /**
     * The app's native library directory for the ABI; the directory the system chose when the
     * app's own ABI is the one asked for or none is given.
     */
    public static String getLibPath(ApplicationInfo ai, String abi) {
        if (abi == null || ai.nativeLibraryDir == null) {
            return ai.nativeLibraryDir;
        }
        File dir = new File(ai.nativeLibraryDir);
        File abiDir = new File(dir.getParentFile(), abiDirName(abi));
        return abiDir.isDirectory() ? abiDir.getAbsolutePath() : ai.nativeLibraryDir;
    }

    private static String abiDirName(String abi) {
        if (abi.startsWith("arm64")) {
            return "arm64";
        }
        if (abi.startsWith("armeabi")) {
            return "arm";
        }
        return abi;
    }

    public static String[] getSplitCodePaths(ApplicationInfo ai) {
        return ai.splitPublicSourceDirs != null ? ai.splitPublicSourceDirs : ai.splitSourceDirs;
    }

    public static boolean isSystemApp(ApplicationInfo ai) {
        return ai != null && (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public static boolean isSystemApp(PackageInfo pi) {
        return pi != null && isSystemApp(pi.applicationInfo);
    }

    /**
     * The split APKs installed beside a base APK (split_*.apk in its directory); null when none.
     */
    public static String[] findSplitApks(String baseApkPath) {
        File dir = new File(baseApkPath).getParentFile();
        File[] splits = dir == null ? null : dir.listFiles((d, name) -> name.startsWith("split_") && name.endsWith(".apk"));
        if (splits == null || splits.length == 0) {
            return null;
        }
        String[] paths = new String[splits.length];
        for (int i = 0; i < splits.length; i++) {
            paths[i] = splits[i].getAbsolutePath();
        }
        java.util.Arrays.sort(paths);
        return paths;
    }

    /**
     * How much a guest needs another app installed beside it.
     */
    public enum DependStatus {
        MUST, OPTIONAL
    }

    /**
     * A guest that uses Google Play services (its application meta-data names their version)
     * needs them as a guest too, and the services framework optionally.
     */
    public static LinkedHashMap<String, DependStatus> getDependencies(PackageG pkg) {
        LinkedHashMap<String, DependStatus> deps = new LinkedHashMap<>();
        ApplicationInfo ai = pkg.applicationInfo;
        if (ai != null && ai.metaData != null && ai.metaData.containsKey("com.google.android.gms.version")) {
            deps.put("com.google.android.gms", DependStatus.MUST);
            deps.put("com.google.android.gsf", DependStatus.OPTIONAL);
        }
        return deps;
    }

    /**
     * Install flags a package always gets: framework apps prefer the device's copy (0x10).
     */
    public static int getInstallFlags(String packageName) {
        return ClientPackageFilter.isFrameworkApp(packageName) ? 0x10 : 0;
    }
}
