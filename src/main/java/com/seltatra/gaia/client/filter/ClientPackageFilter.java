package com.seltatra.gaia.client.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Rules the engine keeps by package name: the framework apps (Google's services and store) that
 * guests depend on, which are always installed from the device's own APK, run 64-bit where the
 * device can, and are not offered to be hidden.
 */
public final class ClientPackageFilter {
    private static final Set<String> FRAMEWORK_APPS = new HashSet<>(Arrays.asList(
            "com.google.android.gms", "com.google.android.gsf", "com.android.vending"));

    private ClientPackageFilter() {
    }

    public static boolean isFrameworkApp(String pkg) {
        return pkg != null && FRAMEWORK_APPS.contains(pkg);
    }

    /**
     * Framework apps are shared by every guest: they are kept in the helper's (mirror) area.
     */
    public static boolean isMirrorPackage(String pkg) {
        return isFrameworkApp(pkg);
    }

    public static boolean prefers64Bit(String pkg) {
        return isFrameworkApp(pkg);
    }

    /**
     * Packages the launcher never offers to hide.
     */
    public static boolean isBlocked(String pkg) {
        return isFrameworkApp(pkg);
    }
}
