package com.seltatra.gaia.server.am;

import com.seltatra.gaia.server.pm.PackageG;

import java.util.HashMap;
import java.util.Map;

/**
 * The guest packages whose processes may be started: a package is added once it is loaded and
 * removed when it is unloaded.
 */
public final class ProcessManagerService {
    private static final ProcessManagerService INSTANCE = new ProcessManagerService();

    private final Map<String, PackageG> packages = new HashMap<>();

    public static ProcessManagerService get() {
        return INSTANCE;
    }

    public synchronized void addPackage(PackageG pkg) {
        packages.put(pkg.packageName, pkg);
    }

    public synchronized void removePackage(String packageName) {
        packages.remove(packageName);
    }
}
