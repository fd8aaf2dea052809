package com.seltatra.gaia.server.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.os.GaiaUserHandle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The guests' package manager ("package" service): the loaded guest packages, their settings,
 * application infos per user, and the resolution of intents to their activities and services.
 */
public final class GaiaPackageManagerService extends Binder {
    private static final String TAG = GaiaConfig.getTagFor(GaiaPackageManagerService.class);

    private static GaiaPackageManagerService instance;

    private final Context context;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Map<String, PackageG> packages = new HashMap<>();

    private GaiaPackageManagerService(Context context) {
        this.context = context;
    }

    public static void systemReady(Context context) {
        instance = new GaiaPackageManagerService(context);
    }

    public static GaiaPackageManagerService get() {
        return instance;
    }

    public static GaiaPackageManagerService getInstance() {
        return instance;
    }

    /**
     * The lock the package table and the services share while packages change.
     */
    public ReentrantReadWriteLock getLock() {
        return lock;
    }

    public void loadPackage(PackageG packageG) {
        synchronized (packages) {
            packages.put(packageG.packageName, packageG);
        }
    }

    public void unloadPackage(PackageG packageG) {
        synchronized (packages) {
            packages.remove(packageG.packageName);
        }
    }

    private PackageG getPackage(String packageName) {
        synchronized (packages) {
            return packageName == null ? null : packages.get(packageName);
        }
    }

    public PackageSettingG getPackageSetting(String packageName) {
        PackageG p = getPackage(packageName);
        return p == null ? null : p.mPackageSettingG;
    }

    /**
     * The package's vuid for the user; -1 when it is not loaded.
     */
    public int getPackageUid(String packageName, int userId) {
        PackageSettingG ps = getPackageSetting(packageName);
        return ps == null ? -1 : GaiaUserHandle.getVuid(userId, ps.appId);
    }

    /**
     * The package's application info as its guest user sees it: its uid and data directory are
     * the user's.
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageG p = getPackage(packageName);
        if (p == null || p.applicationInfo == null || p.mPackageSettingG == null) {
            return null;
        }
        ApplicationInfo ai = new ApplicationInfo(p.applicationInfo);
        ai.uid = GaiaUserHandle.getVuid(userId, p.mPackageSettingG.appId);
        ai.dataDir = GaiaPathHelper.getDataDir(userId, packageName)
                .forMirror(p.mPackageSettingG.isInstalledInMirror()).getAbsolutePath();
        return ai;
    }

    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = query(intent, resolvedType, userId, false);
        return list.isEmpty() ? null : list.get(0);
    }

    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = query(intent, resolvedType, userId, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The guest activities (or services) the intent names, or whose filters match it, within
     * the intent's package when it names one.
     */
    private List<ResolveInfo> query(Intent intent, String resolvedType, int userId, boolean services) {
        List<ResolveInfo> result = new ArrayList<>();
        ComponentName cn = intent.getComponent();
        String pkg = cn != null ? cn.getPackageName() : intent.getPackage();
        List<PackageG> candidates = new ArrayList<>();
        synchronized (packages) {
            if (pkg != null) {
                if (packages.containsKey(pkg)) {
                    candidates.add(packages.get(pkg));
                }
            } else {
                candidates.addAll(packages.values());
            }
        }
        for (PackageG p : candidates) {
            if (!(p.parsedPackage instanceof PackageParser.Package)) {
                continue;
            }
            PackageParser.Package parsed = (PackageParser.Package) p.parsedPackage;
            List<? extends PackageParser.Component<? extends PackageParser.IntentInfo>> components =
                    services ? parsed.services : parsed.activities;
            for (PackageParser.Component<? extends PackageParser.IntentInfo> c : components) {
                int match = cn != null ? (cn.getClassName().equals(c.className) ? 0 : -1) : match(c, intent, resolvedType);
                if (match >= 0) {
                    result.add(toResolveInfo(p, c, services, userId));
                }
            }
        }
        return result;
    }

    private static int match(PackageParser.Component<? extends PackageParser.IntentInfo> c, Intent intent,
                             String resolvedType) {
        for (PackageParser.IntentInfo filter : c.intents) {
            int m = filter.match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(),
                    intent.getCategories(), TAG);
            if (m >= 0) {
                return m;
            }
        }
        return -1;
    }

    private ResolveInfo toResolveInfo(PackageG p, PackageParser.Component<?> c, boolean services, int userId) {
        ApplicationInfo ai = getApplicationInfo(p.packageName, 0, userId);
        ResolveInfo ri = new ResolveInfo();
        if (services) {
            ServiceInfo si = new ServiceInfo(((PackageParser.Service) c).info);
            si.applicationInfo = ai;
            ri.serviceInfo = si;
        } else {
            ActivityInfo info = new ActivityInfo(((PackageParser.Activity) c).info);
            info.applicationInfo = ai;
            ri.activityInfo = info;
        }
        return ri;
    }

    /**
     * A guest's shared library must be one the device has; an optional one may be missing.
     */
    public static void installUsedLibrary(String library, boolean optional) throws IOException {
        String[] names = instance.context.getPackageManager().getSystemSharedLibraryNames();
        if (!optional && (names == null || !Arrays.asList(names).contains(library))) {
            throw new IOException("shared library not on the device: " + library);
        }
    }
}
