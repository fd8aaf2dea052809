package com.seltatra.gaia;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Google's service packages, which are never run as guests: guests use the device's copies.
 */
public final class GmsSupport {
    private static final Set<String> GMS_PACKAGES = new HashSet<>(Arrays.asList(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gsf.login",
            "com.android.vending"));

    private GmsSupport() {
    }

    public static boolean isGmsPackage(String packageName) {
        return packageName != null && GMS_PACKAGES.contains(packageName);
    }
}
