/*
 * Keeps the loaded guest packages in a name-keyed map guarded by its own monitor, and answers
 * package-manager queries from each package's parsed manifest. Component infos are built fresh on
 * each call by copyInfo, which attaches an ApplicationInfo rewritten with the asking user's vuid
 * and data directory. Intent queries first pick candidate packages: the one the intent's component
 * or package names, otherwise all of them. They then keep the components whose class name or
 * intent filters match. Enabled states are kept in a separate map under per-user keys. systemReady
 * must run before get, getInstance or installUsedLibrary, since all three read the static
 * instance.
 */
package com.seltatra.gaia.server.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.utils.ComponentUtils;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.AppMustPermission;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.PackageHelper;
import com.seltatra.gaia.server.PackageServiceInterface;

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
public final class GaiaPackageManagerService extends PackageServiceInterface.Stub {
    /**
     * Passed as the log tag to intent-filter matching.
     */
    private static final String TAG = GaiaConfig.getTagFor(GaiaPackageManagerService.class);

    /**
     * Null until systemReady runs; each systemReady call replaces it.
     */
    private static GaiaPackageManagerService instance;

    private final Context context;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Keyed by package name; every read and write synchronizes on this map itself.
     */
    private final Map<String, PackageG> packages = new HashMap<>();
    /**
     * Keys come from stateKey, so each guest user has its own entry per component.
     */
    private final Map<ComponentName, Integer> componentStates = new HashMap<>();

    /**
     * Kind codes for components(); canHandleIntent loops from ACTIVITIES to SERVICES, so
     * providers, numbered last, are left out there.
     */
    private static final int ACTIVITIES = 0;
    private static final int RECEIVERS = 1;
    private static final int SERVICES = 2;
    private static final int PROVIDERS = 3;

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

    /**
     * A package with the same name replaces the one held before.
     */
    public void loadPackage(PackageG packageG) {
        synchronized (packages) {
            packages.put(packageG.packageName, packageG);
        }
    }

    /**
     * Removes whatever package is held under this name, even if it is a different object.
     */
    public void unloadPackage(PackageG packageG) {
        synchronized (packages) {
            packages.remove(packageG.packageName);
        }
    }

    private PackageG getPackage(String packageName) {
        synchronized (packages) {
            // A null name gives null without touching the map.
            return packageName == null ? null : packages.get(packageName);
        }
    }

    public PackageSettingG getPackageSetting(String packageName) {
        // Null when the package is not loaded or has no setting.
        PackageG p = getPackage(packageName);
        return p == null ? null : p.mPackageSettingG;
    }

    /**
     * The package's vuid for the user; -1 when it is not loaded.
     */
    @Override
    public int getPackageUid(String packageName, int userId) {
        PackageSettingG ps = getPackageSetting(packageName);
        return ps == null ? -1 : GaiaUserHandle.getVuid(userId, ps.appId);
    }

    /**
     * The package's application info as its guest user sees it: its uid and data directory are
     * the user's.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageG p = getPackage(packageName);
        if (p == null || p.applicationInfo == null || p.mPackageSettingG == null) {
            return null;
        }
        // Copied so that setting the per-user uid and data directory leaves the package's shared
        // ApplicationInfo untouched.
        ApplicationInfo ai = new ApplicationInfo(p.applicationInfo);
        ai.uid = GaiaUserHandle.getVuid(userId, p.mPackageSettingG.appId);
        // The data directory is the user's own, and the mirror flag of the setting decides which
        // layout is used.
        ai.dataDir = GaiaPathHelper.getDataDir(userId, packageName)
                .forMirror(p.mPackageSettingG.isInstalledInMirror()).getAbsolutePath();
        return ai;
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        PackageG p = getPackage(packageName);
        return p != null && p.isRightState();
    }

    /**
     * A guest holds a permission when it asks for it in its manifest and the host holds it.
     */
    @Override
    public int checkPermission(String permName, String pkgName, int vuserId) {
        // An unknown or unparsed package, or one not requesting the permission, is denied
        // outright.
        PackageParser.Package parsed = parsedOf(getPackage(pkgName));
        if (parsed == null || !parsed.requestedPermissions.contains(permName)) {
            return PackageManager.PERMISSION_DENIED;
        }
        // Checked against this process's own pid and uid, so the answer is the host's grant.
        return context.checkPermission(permName, Process.myPid(), Process.myUid());
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags, int vuserId, boolean systemCopy) {
        PackageG p = getPackage(packageName);
        if (p == null || p.mPackageSettingG == null) {
            return null;
        }
        if (systemCopy) {
            // Returns the setting's stored PackageInfo object as it is, with no per-user fields or
            // flag filtering.
            return p.mPackageSettingG.pkgInfoInSystem;
        }
        // Built fresh; each component array is filled only when its flag bit is set, and
        // applicationInfo is the per-user copy.
        PackageInfo pi = new PackageInfo();
        pi.packageName = p.packageName;
        pi.versionCode = p.mVersionCode;
        pi.versionName = p.mVersionName;
        pi.firstInstallTime = p.mPackageSettingG.firstInstallTime;
        pi.lastUpdateTime = p.mPackageSettingG.lastUpdateTime;
        pi.applicationInfo = getApplicationInfo(packageName, flags, vuserId);
        PackageParser.Package parsed = parsedOf(p);
        if (parsed != null) {
            if ((flags & PackageManager.GET_ACTIVITIES) != 0) {
                // infos yields null rather than an empty array, so with GET_ACTIVITIES set and no
                // activities, pi.activities stays null.
                pi.activities = infos(p, parsed.activities, vuserId, new ActivityInfo[0]);
            }
            if ((flags & PackageManager.GET_RECEIVERS) != 0) {
                pi.receivers = infos(p, parsed.receivers, vuserId, new ActivityInfo[0]);
            }
            if ((flags & PackageManager.GET_SERVICES) != 0) {
                pi.services = infos(p, parsed.services, vuserId, new ServiceInfo[0]);
            }
            if ((flags & PackageManager.GET_PROVIDERS) != 0) {
                pi.providers = infos(p, parsed.providers, vuserId, new ProviderInfo[0]);
            }
            if ((flags & PackageManager.GET_PERMISSIONS) != 0) {
                pi.requestedPermissions = parsed.requestedPermissions.toArray(new String[0]);
            }
        }
        return pi;
    }

    /**
     * The type array only fixes the runtime type of the result; each element is a per-user copy
     * from copyInfo.
     */
    private <T extends ComponentInfo> T[] infos(PackageG p, List<? extends PackageParser.Component<?>> components,
                                               int vuserId, T[] type) {
        List<ComponentInfo> list = new ArrayList<>();
        for (PackageParser.Component<?> c : components) {
            list.add(copyInfo(p, c, vuserId));
        }
        return list.isEmpty() ? null : list.toArray(type);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int flags, int vuserId) {
        return (ActivityInfo) getComponentInfo(componentName, ACTIVITIES, vuserId);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, int flags, int vuserId) {
        return (ActivityInfo) getComponentInfo(componentName, RECEIVERS, vuserId);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int flags, int vuserId) {
        return (ServiceInfo) getComponentInfo(componentName, SERVICES, vuserId);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName componentName, int flags, int vuserId) {
        return (ProviderInfo) getComponentInfo(componentName, PROVIDERS, vuserId);
    }

    private ComponentInfo getComponentInfo(ComponentName cn, int kind, int vuserId) {
        // A null name or an unloaded package leads to a null parsed package and a null result.
        PackageG p = cn == null ? null : getPackage(cn.getPackageName());
        PackageParser.Package parsed = parsedOf(p);
        if (parsed != null) {
            // Scans in manifest order and returns the first component with the same class name.
            for (PackageParser.Component<?> c : components(parsed, kind)) {
                if (cn.getClassName().equals(c.className)) {
                    return copyInfo(p, c, vuserId);
                }
            }
        }
        return null;
    }

    /**
     * Whether one of the component's filters (activity, receiver or service) matches the intent.
     */
    @Override
    public boolean canHandleIntent(ComponentName componentName, Intent intent, String resType) {
        PackageParser.Package parsed = parsedOf(componentName == null ? null : getPackage(componentName.getPackageName()));
        if (parsed == null) {
            return false;
        }
        // Kinds 0 to 2 are activities, receivers and services.
        for (int kind = ACTIVITIES; kind <= SERVICES; kind++) {
            for (PackageParser.Component<? extends PackageParser.IntentInfo> c : components(parsed, kind)) {
                // True if any filter on that class gives a non-negative match result.
                if (componentName.getClassName().equals(c.className) && match(c, intent, resType) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = query(intent, resolvedType, userId, ACTIVITIES);
        // Takes the first match: manifest order within a package, and snapshot order across
        // packages.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = query(intent, resolvedType, userId, SERVICES);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags, int vuserId) {
        for (PackageG p : packagesSnapshot()) {
            PackageParser.Package parsed = parsedOf(p);
            if (parsed == null) {
                continue;
            }
            for (PackageParser.Provider c : parsed.providers) {
                // The authority attribute may list several names separated by ';'; for example,
                // "a;b" answers a request for "b". The first package in snapshot order wins.
                if (c.info.authority != null && Arrays.asList(c.info.authority.split(";")).contains(authority)) {
                    return (ProviderInfo) copyInfo(p, c, vuserId);
                }
            }
        }
        return null;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resType, int flags, int vuserId) {
        return query(intent, resType, vuserId, ACTIVITIES);
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resType, int flags, int vuserId) {
        return query(intent, resType, vuserId, RECEIVERS);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resType, int flags, int vuserId) {
        return query(intent, resType, vuserId, SERVICES);
    }

    @Override
    public List<ResolveInfo> queryIntentProviders(Intent intent, String resType, int flags, int vuserId) {
        return query(intent, resType, vuserId, PROVIDERS);
    }

    /**
     * The providers of the packages running under the uid's app id, in the named process when
     * one is named.
     */
    @Override
    public ParceledListSliceG<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> result = new ArrayList<>();
        for (PackageG p : packagesSnapshot()) {
            PackageParser.Package parsed = parsedOf(p);
            // The uid is reduced to its app id, so the uid of any user of the same app selects the
            // same packages.
            if (parsed == null || p.mPackageSettingG.appId != GaiaUserHandle.getVappId(uid)) {
                continue;
            }
            for (PackageParser.Provider c : parsed.providers) {
                // Infos are copied for the user encoded in the uid.
                ProviderInfo info = (ProviderInfo) copyInfo(p, c, GaiaUserHandle.getVuserId(uid));
                // A null process name keeps every provider of the package.
                if (processName == null || processName.equals(info.processName)) {
                    result.add(info);
                }
            }
        }
        return new ParceledListSliceG<>(result);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int vuserId) {
        synchronized (componentStates) {
            // Stored under a per-user key, so one user's setting does not affect another's.
            componentStates.put(stateKey(componentName, vuserId), newState);
        }
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName, int vuserId) {
        synchronized (componentStates) {
            Integer state = componentStates.get(stateKey(componentName, vuserId));
            // A component that was never set reports the default state.
            return state == null ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : state;
        }
    }

    /**
     * A package is hidden once the engine holds it, in whatever state.
     */
    @Override
    public boolean isPackageHidden(String packageName) {
        return getPackage(packageName) != null;
    }

    @Override
    public GuestAppInfo getGuestAppInfo(String packageName) {
        PackageG p = getPackage(packageName);
        return p == null ? null : p.getAppInfo();
    }

    @Override
    public List<GuestAppInfo> getInstalledApps() {
        List<GuestAppInfo> apps = new ArrayList<>();
        for (PackageG p : packagesSnapshot()) {
            apps.add(p.getAppInfo());
        }
        return apps;
    }

    @Override
    public ParceledListSliceG<PackageInfo> getInstalledPackages(int flags, int vuserId) {
        List<PackageInfo> list = new ArrayList<>();
        for (PackageG p : packagesSnapshot()) {
            // Packages without a setting give null and are left out.
            PackageInfo pi = getPackageInfo(p.packageName, flags, vuserId, false);
            if (pi != null) {
                list.add(pi);
            }
        }
        return new ParceledListSliceG<>(list);
    }

    @Override
    public ParceledListSliceG<ApplicationInfo> getInstalledApplications(int flags, int vuserId) {
        List<ApplicationInfo> list = new ArrayList<>();
        for (PackageG p : packagesSnapshot()) {
            // Packages whose application info is missing are left out.
            ApplicationInfo ai = getApplicationInfo(p.packageName, flags, vuserId);
            if (ai != null) {
                list.add(ai);
            }
        }
        return new ParceledListSliceG<>(list);
    }

    /**
     * The dangerous permissions the package asks for; a 32-bit package on a 64-bit host runs in
     * the helper.
     */
    @Override
    public List<AppMustPermission> getMustPermissions(String packageName) {
        List<AppMustPermission> result = new ArrayList<>();
        PackageG p = getPackage(packageName);
        PackageParser.Package parsed = parsedOf(p);
        // An unparsed or unknown package gets an empty list; otherwise the list has exactly one
        // entry.
        if (parsed == null) {
            return result;
        }
        List<String> dangerous = new ArrayList<>();
        for (String name : parsed.requestedPermissions) {
            PermissionInfo info = getPermissionInfo(name, 0);
            // The base bits of the level are compared, so a dangerous permission with extra flag
            // bits still counts.
            if (info != null && (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                    == PermissionInfo.PROTECTION_DANGEROUS) {
                dangerous.add(name);
            }
        }
        String abi = p.mPackageSettingG.primaryAbi;
        // Only a package with a known 32-bit primary ABI on a 64-bit VM is marked to run in the
        // helper.
        boolean inHelper = abi != null && NativeLibraryHelperCompat.is32bitAbi(abi) && GaiaConfig.is64BitVm();
        result.add(new AppMustPermission(packageName, dangerous.toArray(new String[0]), inHelper));
        return result;
    }

    /**
     * The device's permission, else one a guest declares.
     */
    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) {
        try {
            // The host's package manager is asked first; guest declarations are searched only when
            // it does not know the name.
            return context.getPackageManager().getPermissionInfo(name, flags);
        } catch (PackageManager.NameNotFoundException e) {
            for (PackageG p : packagesSnapshot()) {
                PackageParser.Package parsed = parsedOf(p);
                for (PackageParser.Permission perm : parsed == null ? new ArrayList<PackageParser.Permission>() : parsed.permissions) {
                    if (name.equals(perm.info.name)) {
                        // The first guest declaration found wins, and a copy of it is returned.
                        return new PermissionInfo(perm.info);
                    }
                }
            }
            return null;
        }
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        // Linear search by name over the device groups followed by the guest groups.
        for (PermissionGroupInfo info : getAllPermissionGroups(flags)) {
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The device's permission groups and those the guests declare.
     */
    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        // The device list is copied into a new ArrayList so the guest groups can be appended to
        // it.
        List<PermissionGroupInfo> groups = new ArrayList<>(context.getPackageManager().getAllPermissionGroups(flags));
        for (PackageG p : packagesSnapshot()) {
            PackageParser.Package parsed = parsedOf(p);
            for (PackageParser.PermissionGroup g : parsed == null ? new ArrayList<PackageParser.PermissionGroup>() : parsed.permissionGroups) {
                groups.add(new PermissionGroupInfo(g.info));
            }
        }
        return groups;
    }

    @Override
    public int getPackageFlags(String packageName, int vuserId) {
        PackageG p = getPackage(packageName);
        return p == null ? 0 : p.getStateFlags();
    }

    @Override
    public String getNameForUid(int uid) {
        String[] names = getPackagesForUid(uid);
        // Only the first package of the app id is reported.
        return names == null ? null : names[0];
    }

    /**
     * The packages under the uid's app id; null when there is none.
     */
    @Override
    public String[] getPackagesForUid(int uid) {
        List<String> names = new ArrayList<>();
        for (PackageG p : packagesSnapshot()) {
            // Matching is by app id, so the uids of every user of one app map to the same
            // packages.
            if (p.mPackageSettingG != null && p.mPackageSettingG.appId == GaiaUserHandle.getVappId(uid)) {
                names.add(p.packageName);
            }
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    /**
     * No caller uses a package helper's members; none is handed out.
     */
    @Override
    public PackageHelper getPackageHelper() {
        return null;
    }

    /**
     * The key a component's enabled state is held under for one guest user.
     */
    private static ComponentName stateKey(ComponentName componentName, int vuserId) {
        // The user id is folded into the class name. For example, com.a/.Main for user 2 becomes
        // class "2:.Main" in com.a, so each user's state is stored separately.
        return componentName == null ? null
                : new ComponentName(componentName.getPackageName(), vuserId + ":" + componentName.getClassName());
    }

    /**
     * Copied under the monitor so callers can iterate without holding it while packages load or
     * unload.
     */
    private List<PackageG> packagesSnapshot() {
        synchronized (packages) {
            return new ArrayList<>(packages.values());
        }
    }

    private static PackageParser.Package parsedOf(PackageG p) {
        // Null when the package is missing or its parsed form is not a PackageParser.Package.
        return p != null && p.parsedPackage instanceof PackageParser.Package
                ? (PackageParser.Package) p.parsedPackage : null;
    }

    @SuppressWarnings("unchecked")
    private static List<? extends PackageParser.Component<? extends PackageParser.IntentInfo>> components(
            PackageParser.Package parsed, int kind) {
        switch (kind) {
            case ACTIVITIES:
                return parsed.activities;
            case RECEIVERS:
                return parsed.receivers;
            case SERVICES:
                return parsed.services;
            // PROVIDERS, and any other code, falls through to the providers list.
            default:
                return parsed.providers;
        }
    }

    /**
     * The guest components (of the kind) the intent names, or whose filters match it, within
     * the intent's package when it names one.
     */
    private List<ResolveInfo> query(Intent intent, String resolvedType, int userId, int kind) {
        List<ResolveInfo> result = new ArrayList<>();
        ComponentName cn = intent.getComponent();
        // The explicit component's package takes precedence over the intent's package.
        String pkg = cn != null ? cn.getPackageName() : intent.getPackage();
        List<PackageG> candidates = new ArrayList<>();
        if (pkg != null) {
            if (getPackage(pkg) != null) {
                candidates.add(getPackage(pkg));
            }
        } else {
            // With no package named, every loaded package is a candidate.
            candidates.addAll(packagesSnapshot());
        }
        for (PackageG p : candidates) {
            PackageParser.Package parsed = parsedOf(p);
            if (parsed == null) {
                continue;
            }
            for (PackageParser.Component<? extends PackageParser.IntentInfo> c : components(parsed, kind)) {
                // An explicit component matches by class name alone, with score 0, and its filters
                // are not consulted.
                int match = cn != null ? (cn.getClassName().equals(c.className) ? 0 : -1) : match(c, intent, resolvedType);
                if (match >= 0) {
                    result.add(toResolveInfo(copyInfo(p, c, userId)));
                }
            }
        }
        return result;
    }

    private static int match(PackageParser.Component<? extends PackageParser.IntentInfo> c, Intent intent,
                             String resolvedType) {
        // Returns the result of the first filter that matches; a negative result means no match.
        for (PackageParser.IntentInfo filter : c.intents) {
            int m = filter.match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(),
                    intent.getCategories(), TAG);
            if (m >= 0) {
                return m;
            }
        }
        return -1;
    }

    /**
     * A copy of the component's info, with the application info its guest user sees and its
     * meta-data; a component with no process of its own runs in its package's.
     */
    private ComponentInfo copyInfo(PackageG p, PackageParser.Component<?> c, int userId) {
        ComponentInfo info;
        // Receivers are parsed as PackageParser.Activity, so they become ActivityInfo here; any
        // other component type is treated as a provider.
        if (c instanceof PackageParser.Activity) {
            info = new ActivityInfo(((PackageParser.Activity) c).info);
        } else if (c instanceof PackageParser.Service) {
            info = new ServiceInfo(((PackageParser.Service) c).info);
        } else {
            info = new ProviderInfo(((PackageParser.Provider) c).info);
        }
        // The per-user application info, fetched with flags 0, may be null if the package has no
        // setting.
        info.applicationInfo = getApplicationInfo(p.packageName, 0, userId);
        info.processName = ComponentUtils.getProcessName(info);
        // This is the parsed component's own Bundle object, shared by every copy.
        info.metaData = c.metaData;
        return info;
    }

    private static ResolveInfo toResolveInfo(ComponentInfo info) {
        ResolveInfo ri = new ResolveInfo();
        if (info instanceof ServiceInfo) {
            ri.serviceInfo = (ServiceInfo) info;
        } else if (info instanceof ProviderInfo) {
            ri.providerInfo = (ProviderInfo) info;
        } else {
            ri.activityInfo = (ActivityInfo) info;
        }
        return ri;
    }

    /**
     * A guest's shared library must be one the device has; an optional one may be missing.
     */
    public static void installUsedLibrary(String library, boolean optional) throws IOException {
        // Reads the static instance, so systemReady must have run first.
        String[] names = instance.context.getPackageManager().getSystemSharedLibraryNames();
        // An optional library never throws; for a required one, a null name list from the device
        // counts as missing.
        if (!optional && (names == null || !Arrays.asList(names).contains(library))) {
            throw new IOException("shared library not on the device: " + library);
        }
    }
}
