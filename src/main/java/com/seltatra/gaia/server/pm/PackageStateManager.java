/*
 * Keeps the in-memory table of guest packages, keyed by package name, in step with their stored
 * settings, per-user state files, the host system's package records and whether the helper is
 * installed. initialize loads everything once through loadAllPackages. That pass gives each
 * package a state code, and the code decides whether loadPackageToGaia registers the package with
 * the package and process managers. Later install, update and remove events rerun the checks
 * through checkPackage. Changes to the settings set only mark it dirty, and persistSettings writes
 * it at the end of a public operation. Public mutators take this class's write lock, then the
 * package manager service's global write lock, and release them in reverse order.
 */
package com.seltatra.gaia.server.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.seltatra.commons.utils.ArrayUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.GmsSupport;
import com.seltatra.gaia.GaiaStrings;
import com.seltatra.gaia.client.filter.ClientPackageFilter;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.FileCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.helper.utils.PkgUtils;
import com.seltatra.gaia.naked.metadata.android.content.pm.ApplicationInfoCAG;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.server.am.GuestActivityManagerService;
import com.seltatra.gaia.server.am.ProcessManagerService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PackageStateManager {
    private static final String LOG_TAG = GaiaConfig.getTagFor(PackageStateManager.class);

    /**
     * User id used for every package's default user state and for building the virtual uid passed
     * to the activity manager.
     */
    private static final int USER_OWNER = 0;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PackageStateManager INSTANCE = new PackageStateManager();


    /**
     * Guards packages, packageSettings and the per-package state. It is reentrant, so setState can
     * be called from code that already holds the write lock.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Replaced wholesale by loadSettings, so after initialize it holds whatever the serializer
     * returned, or an empty HashSet.
     */
    private Set<PackageSettingG>         packageSettings    = new LinkedHashSet<>();
    /**
     * Maps package name to its loaded package object, including packages in a NEED_FIX state that
     * are not registered with the runtime.
     */
    private final Map<String, PackageG> packages           = new HashMap<>();
    private final PackageSettingSetSerializer settingsStore = new PackageSettingSetSerializer();

    /**
     * Set by addSetting, removeSetting and save; persistSettings writes only while it is true and
     * clears it afterwards.
     */
    private volatile boolean settingsDirty = false;

    /**
     * Last observed helper presence. It starts false, so a first check that finds no helper
     * changes nothing.
     */
    private volatile boolean helperInstalled = false;

    public static PackageStateManager getInstance() {
        return INSTANCE;
    }

    private ReentrantReadWriteLock getLock() {
        return rwLock;
    }

    /**
     * Shared with the package manager service; every method here that takes both locks acquires
     * this one second and releases it first.
     */
    private static ReentrantReadWriteLock getGlobalLock() {
        return GaiaPackageManagerService.get().getLock();
    }


    private static PackageUserStateSerializer createPackageStore(String packageName) {
        return new PackageUserStateSerializer(packageName);
    }


    private PackageStateManager() {
    }


    public final void onPackageInstalled(String packageName) {
        checkPackage(packageName);
    }

    public final void onPackageUpdated(String packageName) {
        checkPackage(packageName);
    }

    public final void onPackageRemoved(String packageName) {
        checkPackage(packageName);
    }


    private void checkAllPackages() {
        ReentrantReadWriteLock lock = getLock();
        Lock writeLock = lock.writeLock();

        writeLock.lock();
        try {
            refreshHelperStateFor(null);

            for (PackageG pkg : packages.values()) {
                checkPackageState(pkg);
            }
        } finally {
            writeLock.unlock();
        }
    }


    /**
     * Runs the helper check only for a null name or the helper's own package, then rechecks one
     * package. Names not in the table are ignored after that helper check.
     */
    private void checkPackage(String packageName) {
        ReentrantReadWriteLock lock = getLock();
        Lock writeLock = lock.writeLock();

        writeLock.lock();
        try {
            refreshHelperStateFor(packageName);

            PackageG pkg = packages.get(packageName);
            if (pkg == null) {
                return;
            }

            checkPackageState(pkg);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Rechecks a package against the host system after refreshing its system info. Only packages
     * still in a right state are examined, so one that is already marked for fixing keeps its
     * state. For a package that depends on the system install, the first failing check wins:
     * system copy missing, then ABI bitness mismatch, then an older stored version. For example, a
     * system copy with a 64-bit primary ABI and a recorded 32-bit primaryAbi gives NEED_RELOCATE.
     * Other packages are only flagged for update when the system holds a newer version.
     */
    private void checkPackageState(PackageG pkg) {
        PackageSettingG mPackageSettingG = pkg.mPackageSettingG;

        readSystemInfo(mPackageSettingG);

        if (!pkg.isRightState()) {
            return;
        }

        if (mPackageSettingG.dependSystem) {
            if (mPackageSettingG.pkgInfoInSystem == null) {
                String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_depend_system_missing);
                GaiaLog.error(LOG_TAG, stateMsg);

                setState(pkg, PackageG.StateCode.DEPEND_SYSTEM_MISSING, stateMsg);
                return;
            }
            // primaryCpuAbi is only read on API 21 and later, so older devices skip the bitness
            // comparison.
            if (SdkVersionCompat.isAtLeastApi21()) {
                boolean isX64Lib = NativeLibraryHelperCompat.is64bitAbi(
                    ApplicationInfoCAG.L21.primaryCpuAbi().get(mPackageSettingG.pkgInfoInSystem.applicationInfo));
                boolean installedAsX64 = NativeLibraryHelperCompat.is64bitAbi(mPackageSettingG.primaryAbi);
                if (isX64Lib != installedAsX64) {
                    String stateMsg = "[1]" + GaiaCore.get().getString(GaiaStrings.string.state_need_relocate);
                    GaiaLog.error(LOG_TAG, stateMsg);

                    setState(pkg, PackageG.StateCode.NEED_RELOCATE, stateMsg);
                    return;
                }
            }

            // A negative result means the stored copy is older than the system's, and a
            // system-dependent package must then be reinstalled.
            if (pkg.compareVersion(mPackageSettingG.pkgInfoInSystem) < 0) {
                String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_need_reinstall);
                setState(pkg, PackageG.StateCode.NEED_REINSTALL, stateMsg);
                return;
            }
        } else {
            if (mPackageSettingG.pkgInfoInSystem != null) {
                if (pkg.compareVersion(mPackageSettingG.pkgInfoInSystem) < 0) {
                    markNeedsUpdate(pkg);
                }
            }
        }
    }


    /**
     * A null name means a full check, so the helper state is rechecked then as well as when the
     * helper's own package changes.
     */
    private void refreshHelperStateFor(String selfPackageName) {
        if (selfPackageName == null || selfPackageName.equals("com.calculator.vault.hider.hider32helper")) {
            updateHelperState();
        }
    }


    /**
     * Acts only when the helper's presence has changed since the last check. When the helper
     * disappears, every right-state package installed in the mirror becomes HELPER_MISSING. When
     * it appears and the build is not the 32-bit helper configuration, every mirror package not
     * yet installed in the mirror becomes NEED_RELOCATE. setState re-enters the write lock that
     * callers already hold.
     */
    private void updateHelperState() {
        boolean oldValue  = helperInstalled;
        boolean helperNow = GaiaCore.get().isHelperInstalled();

        if (oldValue != helperNow) {
            helperInstalled = helperNow;

            List<String> relMirrorIfNeed = new LinkedList<>();

            if (!helperInstalled) {
                for (PackageG pkg : packages.values()) {
                    if (pkg.isRightState() && pkg.mPackageSettingG.isInstalledInMirror()) {
                        String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_helper_missing);
                        GaiaLog.error(LOG_TAG, stateMsg);

                        setState(pkg, PackageG.StateCode.HELPER_MISSING, stateMsg);

                        if (ClientPackageFilter.isMirrorPackage(pkg.packageName)) {
                            relMirrorIfNeed.add(pkg.packageName);
                        }
                    }
                }
            } else {
                if (!GaiaConfig.IS_HELPER_32) {
                    for (PackageG pkg : packages.values()) {
                        if (ClientPackageFilter.isMirrorPackage(pkg.packageName)
                            && !pkg.mPackageSettingG.isInstalledInMirror()) {
                            String stateMsg = "[2]" + GaiaCore.get().getString(GaiaStrings.string.state_need_relocate);
                            GaiaLog.error(LOG_TAG, stateMsg);

                            setState(pkg, PackageG.StateCode.NEED_RELOCATE, stateMsg);

                            relMirrorIfNeed.add(pkg.packageName);
                        }
                    }
                }
            }

        }
    }


    /**
     * Receives table changes. onPackageRemoved fires only when detachPackage actually removes an
     * entry from the table.
     */
    public interface PackageListener {
        void onPackageLoaded(PackageG packageG);

        void onPackageUnloaded(PackageG packageG);

        void onPackageRemoved(String packageName);
    }

    private PackageListener listener;

    /**
     * Together with the synchronized modifier, this makes initialize run its load once; later
     * calls return at once, even with a different listener.
     */
    private volatile boolean initialized = false;

    public final synchronized void initialize(PackageListener listener) {
        if (initialized) {
            return;
        }

        // Stored before loading because loadAllPackages already calls notifyLoaded for each
        // package.
        this.listener = listener;

        final List<PackageG> extraPackages = new LinkedList<>();

        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        // Takes the local write lock before the global one, the same order used by the other
        // public mutators.
        wLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            loadAllPackages(extraPackages);
            initialized = true;
        } finally {
            wGlobalLock.unlock();
            wLock.unlock();
        }
    }

    /**
     * Rebuilds the table from the stored settings in one pass. Each setting is given a package
     * object and user states, announced to the listener, and then run through ordered checks: GMS
     * skip, migration, system dependency and ABI, version, helper and mirror, relocation. The
     * first check that marks the package usually ends its iteration. Only packages that pass every
     * check reach loadPackageToGaia. Packages that need follow-up work are added to the caller's
     * list. The settings file is written once at the end, and only if a setting was removed.
     */
    private void loadAllPackages(List<PackageG> extraPackages) {
        // Runs before the loop so the checks below see the current helper state.
        updateHelperState();

        this.packageSettings = loadSettings();
        Set<PackageSettingG> pkgSettings = this.packageSettings;

        packages.clear();

        // Iterates over a copy because detachPackage removes entries from this.packageSettings
        // during the loop.
        pkgSettings = new HashSet<>(pkgSettings);
        GaiaLog.debug(LOG_TAG, "load settings: %s", pkgSettings);

        for (PackageSettingG pkgSettingStub : pkgSettings) {
            readSystemInfo(pkgSettingStub);

            boolean legacyStored = false;

            PackageG storedPkgG = PackageParserG.readPackage(pkgSettingStub);
            // An unreadable package gets a placeholder in NEED_FIX with PACKAGE_DAMAGED, so it
            // still appears in the table and can be fixed or removed.
            if (storedPkgG == null) {
                String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_package_damaged);
                GaiaLog.error(LOG_TAG, stateMsg);

                storedPkgG = new PackageG(pkgSettingStub.packageName, PackageG.State.NEED_FIX);
                // Sentinel version for the placeholder, which has no parsed version.
                storedPkgG.mVersionCode = Integer.MAX_VALUE;
                storedPkgG.mPackageSettingG = pkgSettingStub;

                applyState(storedPkgG, PackageG.StateCode.PACKAGE_DAMAGED, stateMsg);
                legacyStored = true;
            }

            ensureUserStates(pkgSettingStub);

            // Assigned again because the placeholder branch is not the only path, and
            // readPackage's result is not known to carry this setting.
            storedPkgG.mPackageSettingG = pkgSettingStub;

            GaiaLog.debug(LOG_TAG, "readPackageWLocked vappId: %s, appInfo: %s, version: (%s)%s, dependSystem: %s",
                      pkgSettingStub.appId, storedPkgG.applicationInfo,
                      storedPkgG.mVersionCodeMajor, storedPkgG.mVersionCode,
                      storedPkgG.mPackageSettingG.dependSystem);

            packages.put(pkgSettingStub.packageName, storedPkgG);

            notifyLoaded(storedPkgG);
            // Computed after notifyLoaded so it reflects the package as just registered in the
            // table.
            pkgSettingStub.launchable = storedPkgG.isLaunchable();

            if (GmsSupport.isGmsPackage(pkgSettingStub.packageName)) {
                GaiaLog.warn(LOG_TAG, "GmsSupport skip package: %s", pkgSettingStub.packageName);

                // GMS packages are removed with their directory, user data and setting;
                // removeSetting marks the set dirty, so the final persistSettings writes the
                // change.
                detachPackage(pkgSettingStub, storedPkgG);
                continue;
            } else {
                if (pkgSettingStub.isNeedMigrate()) {
                    String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_need_migrating);
                    GaiaLog.error(LOG_TAG, stateMsg);

                    applyState(storedPkgG, PackageG.StateCode.NEED_MIGRATING, stateMsg);
                    extraPackages.add(storedPkgG);
                    continue;
                }

                if (pkgSettingStub.dependSystem) {
                    if (pkgSettingStub.pkgInfoInSystem == null) {
                        String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_depend_system_missing);
                        GaiaLog.error(LOG_TAG, stateMsg);

                        applyState(storedPkgG, PackageG.StateCode.DEPEND_SYSTEM_MISSING, stateMsg);
                        continue;
                    } else {
                        boolean relocate = false;
                        boolean isX64Lib = false;
                        // The bitness comparison needs primaryCpuAbi, read only on API 21 and
                        // later, so relocate stays false on older devices.
                        if (SdkVersionCompat.isAtLeastApi21()) {
                            isX64Lib = NativeLibraryHelperCompat.is64bitAbi(
                                ApplicationInfoCAG.L21.primaryCpuAbi()
                                    .get(pkgSettingStub.pkgInfoInSystem.applicationInfo));
                            boolean installedAsX64 = NativeLibraryHelperCompat.is64bitAbi(pkgSettingStub.primaryAbi);
                            if (isX64Lib != installedAsX64) {
                                relocate = true;
                            }
                        }
                        // Relocation is flagged only if no earlier step already took the package
                        // out of its right state. There is no continue here, so the version,
                        // helper and relocation checks below still run.
                        if (relocate && storedPkgG.isRightState()) {
                            String stateMsg = "[3]" + GaiaCore.get().getString(GaiaStrings.string.state_need_relocate);
                            GaiaLog.error(LOG_TAG, stateMsg);

                            setState(storedPkgG, PackageG.StateCode.NEED_RELOCATE, stateMsg);

                            // The package is queued unless the system library has the bitness the
                            // helper handles while the helper is missing. For example, with
                            // IS_HELPER_32 true and a 64-bit system library, the inner expression
                            // is true, so the package is queued only if helperInstalled is true.
                            if (!(GaiaConfig.IS_HELPER_32 ? isX64Lib : !isX64Lib) || helperInstalled) {
                                extraPackages.add(storedPkgG);
                            }
                        }
                    }
                }
            }

            // Damaged placeholders stop here with their PACKAGE_DAMAGED state and are never loaded
            // into the runtime.
            if (legacyStored) {
                extraPackages.add(storedPkgG);
                continue;
            }

            if (pkgSettingStub.pkgInfoInSystem != null) {
                long versionCode   = storedPkgG.compareVersion(pkgSettingStub.pkgInfoInSystem);
                boolean warnUpdate = versionCode < 0;

                // An older stored version blocks a system-dependent package until it is
                // reinstalled, but other packages are only flagged and still load.
                if (warnUpdate) {
                    if (pkgSettingStub.dependSystem) {
                        String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_need_reinstall);
                        GaiaLog.info(LOG_TAG, stateMsg);

                        setState(storedPkgG, PackageG.StateCode.NEED_REINSTALL, stateMsg);
                        extraPackages.add(storedPkgG);
                        continue;
                    } else {
                        markNeedsUpdate(storedPkgG);
                    }
                }
            }

            // Without the helper, packages installed in the mirror cannot run and are left
            // unloaded. Only mirror packages are queued for follow-up.
            if (!helperInstalled) {
                if (pkgSettingStub.isInstalledInMirror()) {
                    String stateMsg = GaiaCore.get().getString(GaiaStrings.string.state_helper_missing);
                    GaiaLog.error(LOG_TAG, stateMsg);

                    applyState(storedPkgG, PackageG.StateCode.HELPER_MISSING, stateMsg);

                    if (ClientPackageFilter.isMirrorPackage(pkgSettingStub.packageName)) {
                        extraPackages.add(storedPkgG);
                    }
                    continue;
                }
            } else {
                if (!GaiaConfig.IS_HELPER_32) {
                    if (ClientPackageFilter.isMirrorPackage(pkgSettingStub.packageName)
                        && !pkgSettingStub.isInstalledInMirror()) {
                        String stateMsg = "[4]" + GaiaCore.get().getString(GaiaStrings.string.state_need_relocate);
                        GaiaLog.error(LOG_TAG, stateMsg);

                        applyState(storedPkgG, PackageG.StateCode.NEED_RELOCATE, stateMsg);
                        extraPackages.add(storedPkgG);
                        continue;
                    }
                }
            }

            GaiaLog.info(LOG_TAG, "ps.appPath=" + pkgSettingStub.appPath);

            // A package living outside the mirror must match the host bitness. With IS_HELPER_32 a
            // 64-bit ABI needs relocation, otherwise a 32-bit ABI does. HELPER_NO_REL_START
            // exempts a package from this rule.
            if (!ClientPackageFilter.isMirrorPackage(pkgSettingStub.packageName)
                && !pkgSettingStub.isInstalledInMirror()) {
                boolean shouldReloc = false;

                if (GaiaConfig.IS_HELPER_32) {
                    shouldReloc = NativeLibraryHelperCompat.is64bitAbi(pkgSettingStub.primaryAbi);
                } else {
                    shouldReloc = NativeLibraryHelperCompat.is32bitAbi(pkgSettingStub.primaryAbi);
                }
                if (shouldReloc && storedPkgG.stateCode != PackageG.StateCode.HELPER_NO_REL_START) {
                    String stateMsg = "[5]" + GaiaCore.get().getString(GaiaStrings.string.state_need_relocate);
                    GaiaLog.error(LOG_TAG, stateMsg);

                    applyState(storedPkgG, PackageG.StateCode.NEED_RELOCATE, stateMsg);

                    continue;
                }
            }

            loadPackageToGaia(storedPkgG);
        }

        // Writes only if a setting was removed above; loading by itself never marks the settings
        // dirty.
        persistSettings();
    }

    private void putPackage(
        PackageSettingG packageSettings, PackageG packageG
    ) {
        ensureUserStates(packageSettings);

        packageG.mPackageSettingG = packageSettings;

        GaiaLog.debug(LOG_TAG, "readPackageWLocked vappId: %s, appInfo: %s, version: (%s)%s, dependSystem: %s",
                  packageSettings.appId, packageG.applicationInfo,
                  packageG.mVersionCodeMajor, packageG.mVersionCode,
                  packageG.mPackageSettingG.dependSystem);

        packages.put(packageSettings.packageName, packageG);

        notifyLoaded(packageG);
    }

    /**
     * Brings a setting's user-state map in line with the current users. From settings version 6
     * onward the map is read from the package's own store, and below that the map already held in
     * the setting is kept. The owner user's state is created, along with its data, when missing.
     * When more than one user is present, data for user ids that no longer exist is removed. For
     * example, with states for users 0, 10 and 11 and current users 0 and 10, user 11's data is
     * removed. The store is rewritten only when something changed.
     */
    private void ensureUserStates(PackageSettingG packageSettings) {
        final int version = settingsStore.getVersion();
        boolean legacyStored = false;

        if (version >= 6) {
            PackageUserStateSerializer packageUserStateSerializer =
                createPackageStore(packageSettings.packageName);

            packageSettings.userStateMap = packageUserStateSerializer.load();

            GaiaLog.debug(LOG_TAG, "load pkg(%s) userStateMap: %s", packageSettings.packageName,
                      packageSettings.userStateMap);
        } else {
            GaiaLog.debug(LOG_TAG, "load pkg(%s) old userStateMap: %s", packageSettings.packageName,
                      packageSettings.userStateMap);
        }

        // A missing store or a legacy setting without a map leaves null, so an empty map is
        // created before the owner check.
        if (packageSettings.userStateMap == null) {
            packageSettings.userStateMap = new SparseArray<>();
        }


        if (packageSettings.userStateMap.get(USER_OWNER) == null) {
            PackageUserStateG userStateG = new PackageUserStateG();
            packageSettings.userStateMap.put(USER_OWNER, userStateG);

            GaiaUserManagerService.createUserData(packageSettings, new int[]{USER_OWNER});

            legacyStored = true;
        }

        // With only the owner entry no cleanup is needed, which avoids asking the user service for
        // ids.
        if (packageSettings.userStateMap.size() > 1) {
            Collection<Integer> unsupportedUserIds =
                ArrayUtils.keysNotIn(packageSettings.userStateMap,
                                              GaiaUserManagerService.get().getUserIds());
            if (unsupportedUserIds.size() > 0) {
                GaiaUserManagerService.removeUserData(
                    packageSettings,
                    ArrayUtils.toIntArray(unsupportedUserIds));

                legacyStored = true;
            }
        }

        if (legacyStored) {
            saveUserStates(packageSettings);
        }
    }

    private void removePackage(PackageG packageG) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        wLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            detachPackage(packageG.mPackageSettingG, packageG);
            persistSettings();
        } finally {
            wGlobalLock.unlock();
            wLock.unlock();
        }
    }

    /**
     * Removes every trace of a package: the table entry and runtime registration, the parsed
     * package files, its directory, all user data and its setting. packageG may be null, in which
     * case only the on-disk data and setting go. The caller must call persistSettings for the
     * setting removal to reach disk.
     */
    private void detachPackage(PackageSettingG packageSettings, PackageG packageG) {
        if (packageG != null) {
            // Listeners and the activity manager are told only when the name was actually in the
            // table, so detaching twice does not notify twice.
            if (packages.remove(packageG.packageName) != null) {
                notifyRemoved(packageG.packageName);
                GuestActivityManagerService.get().onPackageUnloaded(
                    packageG.packageName,
                    GaiaUserHandle.getVuid(
                        USER_OWNER,
                        packageSettings.appId
                    ),
                    true,
                    false);
            }
            PackageParserG.deletePackage(packageG);
        }

        // The second argument tells the directory deletion whether the package lives in the
        // mirror.
        FileCompat.deleteDir(GaiaPathHelper.getPackageDir(packageSettings.packageName),
                             packageSettings.isInstalledInMirror());

        deletePackageData(packageSettings);

        removeSetting(packageSettings);
    }

    /**
     * Needs a non-null userStateMap, which ensureUserStates guarantees for every loaded setting.
     */
    private static void deletePackageData(PackageSettingG packageSettings) {
        // remove the package from all users
        GaiaUserManagerService.removeAllUserData(packageSettings);
        packageSettings.userStateMap.clear();

        // delete the stored user states
        PackageUserStateSerializer store =
            createPackageStore(packageSettings.packageName);
        store.delete();
    }

    /**
     * Adds or replaces a package and saves its user states and setting, then writes the settings
     * file. It does not itself call loadPackageToGaia.
     */
    public final void addPackage(PackageG packageG) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        wLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            putPackage(packageG.mPackageSettingG, packageG, true);
            persistSettings();
        } finally {
            wGlobalLock.unlock();
            wLock.unlock();
        }
    }

    /**
     * Puts a package in the table and tells the listener and activity manager. A new entry
     * triggers notifyLoaded; a replaced entry triggers notifyUnloaded, and the final argument to
     * onPackageLoaded is then true. Right-state packages are reported as loaded, others as
     * unloaded. The parsed package is saved in both cases. When save is true, user states are
     * written and the setting is added, which marks the settings dirty without writing them.
     */
    private void putPackage(
        PackageSettingG packageSettings,
        PackageG packageG,
        boolean save
    ) {
        if (packageG != null) {
            PackageG oldPackageG = packages.put(packageG.packageName, packageG);

            if (oldPackageG == null) {
                notifyLoaded(packageG);
                if (packageG.isRightState()) {
                    GuestActivityManagerService.get()
                        .onPackageLoaded(packageG.packageName,
                                                          GaiaUserHandle.getVuid(
                                                              USER_OWNER,
                                                              packageSettings.appId),
                                                          false);
                } else if (packageSettings != null) {
                    {
                        GuestActivityManagerService.get().onPackageUnloaded(
                            packageG.packageName,
                            GaiaUserHandle.getVuid(
                                USER_OWNER,
                                packageSettings.appId
                            ),
                            false,
                            true);
                    }
                }
            } else {
                notifyUnloaded(packageG);
                if (packageG.isRightState()) {
                    GuestActivityManagerService.get()
                        .onPackageLoaded(packageG.packageName,
                                                           GaiaUserHandle.getVuid(
                                                               USER_OWNER,
                                                               packageSettings.appId),
                                                           true
                        );
                } else if (packageSettings != null) {
                    GuestActivityManagerService.get().onPackageUnloaded(
                        packageG.packageName,
                        GaiaUserHandle.getVuid(
                            USER_OWNER,
                            packageSettings.appId
                        ),
                        false,
                        true);
                }
            }

            PackageParserG.savePackage(packageG);
        }

        if (save) {
            if (packageSettings != null) {
                saveUserStates(packageSettings);
                addSetting(packageSettings);
            }
        }
    }

    /**
     * Reads under the global read lock only, replacing the whole map with what the store returns.
     */
    static void readUserStates(PackageSettingG packageSettings) {
        ReentrantReadWriteLock lock  = getGlobalLock();
        Lock                   rLock = lock.readLock();

        rLock.lock();
        try {
            packageSettings.userStateMap = createPackageStore(packageSettings.packageName).load();
        } finally {
            rLock.unlock();
        }
    }


    /**
     * Takes no lock itself; callers here invoke it with both write locks held or during
     * initialize.
     */
    static void saveUserStates(PackageSettingG packageSettings) {
        PackageUserStateSerializer s =
            createPackageStore(packageSettings.packageName);
        s.save(packageSettings.userStateMap);
    }


    private void setInstallError(
        PackageG packageG,
        String stateMsg
    ) {
        setState(packageG, PackageG.StateCode.INSTALL_ERROR, stateMsg);
    }

    /**
     * Public entry to applyState that takes both write locks. The locks are reentrant, so calls
     * from code already holding them are fine.
     */
    public final void setState(
        PackageG packageG, PackageG.StateCode stateCode,
        String stateMsg
    ) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        wLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            applyState(packageG, stateCode, stateMsg);
        } finally {
            wGlobalLock.unlock();
            wLock.unlock();
        }
    }

    private void markInstallError(
        PackageG packageG,
        String stateMsg
    ) {
        applyState(packageG, PackageG.StateCode.INSTALL_ERROR, stateMsg);
    }

    private void markState(
        PackageG packageG, PackageG.StateCode stateCode,
        String stateMsg
    ) {
        applyState(packageG, stateCode, stateMsg);
    }

    /**
     * Moves a package into NEED_FIX with the given code and message. The unload must come first:
     * unloadPackageFromGaia skips packages not in a right state, so setting NEED_FIX earlier would
     * leave the package registered with the runtime. State flags are cleared. The package is reput
     * without saving, so the new state lives only in memory and the parsed package file.
     */
    private void applyState(
        PackageG packageG,
        PackageG.StateCode stateCode,
        String stateMsg
    ) {
        unloadPackageFromGaia(packageG);

        packageG.state = PackageG.State.NEED_FIX;
        packageG.stateCode = stateCode;
        packageG.stateMsg = stateMsg;

        packageG.setStateFlags(0);

        // no need to save
        putPackage(packageG.mPackageSettingG, packageG, false);

        notifyUnloaded(packageG);
    }

    /**
     * Sets state flags to 2 but leaves state untouched, so the package stays loadable; the change
     * is put back into the table without saving user states or settings.
     */
    private void markNeedsUpdate(PackageG packageG) {
        packageG.setStateFlags(2);

        // no need to save
        putPackage(
            packageG.mPackageSettingG, packageG, false
        );
        notifyUnloaded(packageG);
    }

    /**
     * Remove a userState(id: {@code userId}) from all packages.
     *
     * @param userId user's id
     */
    final void removeUserState(final int userId) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   rLock = lock.readLock();

        rLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            // Walks every loaded package and removes the user's data, map entry and stored state
            // only where that user has a state.
            for (PackageG pg : packages.values()) {
                PackageSettingG ps = pg.mPackageSettingG;
                if (ps.userStateMap.get(userId) != null) {
                    GaiaUserManagerService.removeUserData(ps, new int[]{userId});

                    ps.userStateMap.remove(userId);
                    saveUserStates(ps);
                }
            }
        } finally {
            wGlobalLock.unlock();
            rLock.unlock();
        }
    }

    private static void removeUserStateFor(
        int userId,
        PackageSettingG packageSetting
    ) {
        if (packageSetting.userStateMap.get(userId) != null) {
            GaiaUserManagerService.removeUserData(packageSetting, new int[]{userId});
            packageSetting.userStateMap.remove(userId);
            saveUserStates(packageSetting);
        }
    }


    /**
     * Replace oldPackage with newPackage
     *
     * @param newPackage package info
     */
    public final void updatePackage(PackageG newPackage) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        wLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            loadPackageToGaia(newPackage);

            putPackage(
                newPackage.mPackageSettingG,
                newPackage,
                true
            );
            persistSettings();
        } finally {
            wGlobalLock.unlock();
            wLock.unlock();
        }
    }

    /**
     * Returns null and changes nothing when the name is unknown. Otherwise the package is unloaded
     * from the runtime before detachPackage deletes its files, and the removed object is returned.
     */
    public final PackageG removePackage(String packageName) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        wLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            PackageG pkg = packages.get(packageName);

            if (pkg == null) {
                return null;
            }

            unloadPackageFromGaia(pkg);
            detachPackage(pkg.mPackageSettingG, pkg);
            persistSettings();

            return pkg;
        } finally {
            wGlobalLock.unlock();
            wLock.unlock();
        }
    }

    private void loadPackageByName(String packageName) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   rLock = lock.readLock();

        rLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            PackageG packageG = packages.get(packageName);
            if (packageG == null) {
                return;
            }

            loadPackageToGaia(packageG);
        } finally {
            wGlobalLock.unlock();
            rLock.unlock();
        }
    }

    /**
     * Registers a right-state package: its system info is refreshed, the package is prepared, and
     * then it is loaded into the package manager and added to the process manager. Any Throwable
     * is logged and swallowed, so one failing package does not stop loadAllPackages.
     */
    private static void loadPackageToGaia(PackageG packageG) {
        if (!packageG.isRightState()) {
            GaiaLog.warn(LOG_TAG, "loadPackageToGaiaWLocked skip load pkg(%s) for state: %s",
                      packageG.packageName, packageG.state);
            return;
        }

        try {
            readSystemInfo(packageG.mPackageSettingG);

            packageG.mPackageSettingG.getUserState(USER_OWNER);
            PackageParserG.preparePackage(packageG);
            GaiaPackageManagerService.get().loadPackage(packageG);
            ProcessManagerService.get().addPackage(packageG);

            GaiaLog.debug(LOG_TAG, "loadPackageToGaiaWLocked pkg: %s", packageG);
        } catch (Throwable e) {
            GaiaLog.warn(LOG_TAG,
                      "loadPackageToGaiaWLocked failed for pkg(" + packageG.packageName
                      + "): " + e.getMessage(), e);
        }
    }

    private void unloadPackageByName(String packageName) {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   rLock = lock.readLock();

        rLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            PackageG packageG = packages.get(packageName);
            if (packageG == null) {
                return;
            }

            unloadPackageFromGaia(packageG);
        } finally {
            wGlobalLock.unlock();
            rLock.unlock();
        }
    }

    /**
     * Reverses loadPackageToGaia for right-state packages: the package is removed from the process
     * manager, then unloaded from the package manager, then its guest apps are killed. Failures
     * are logged and swallowed.
     */
    private static void unloadPackageFromGaia(PackageG packageG) {
        if (!packageG.isRightState()) {
            GaiaLog.warn(LOG_TAG, "unloadPackageFromGaiaWLocked skip unload pkg(%s) for state: %s",
                      packageG.packageName, packageG.state);
            return;
        }

        try {
            ProcessManagerService.get().removePackage(packageG.packageName);
            GaiaPackageManagerService.get().unloadPackage(packageG);
            GuestActivityManagerService.get().killGuestAppsByPackage(packageG.packageName, -1);

            GaiaLog.debug(LOG_TAG, "unloadPackageFromGaiaWLocked pkg: %s", packageG);

        } catch (Throwable e) {
            GaiaLog.warn(LOG_TAG,
                      "unloadPackageFromGaiaWLocked failed for pkg(" + packageG.packageName
                      + "): " + e.getMessage(), e);
        }
    }


    /**
     * Sets the field as well as returning it. A null load, such as when nothing is stored yet,
     * becomes an empty set.
     */
    private Set<PackageSettingG> loadSettings() {
        packageSettings = settingsStore.load();
        if (packageSettings == null) {
            packageSettings = new HashSet<>();
        }

        return packageSettings;
    }

    /**
     * Set semantics ignore a setting already present, but the dirty flag is set either way.
     */
    private void addSetting(PackageSettingG packageSetting) {
        packageSettings.add(packageSetting);
        settingsDirty = true;
        // not write to disk
    }

    /**
     * Marks dirty only when the setting was present, so removing an unknown setting does not cause
     * a write.
     */
    private void removeSetting(PackageSettingG packageSetting) {
        boolean removed = packageSettings.remove(packageSetting);
        if (removed) {
            settingsDirty = true;
            // not write to disk
        }
    }

    /**
     * Forces a write even when nothing was marked dirty.
     */
    public final void save() {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        wLock.lock();

        ReentrantReadWriteLock gLock       = getGlobalLock();
        Lock                   wGlobalLock = gLock.writeLock();

        wGlobalLock.lock();
        try {
            settingsDirty = true;
            persistSettings();
        } finally {
            wGlobalLock.unlock();
            wLock.unlock();
        }
    }

    private void flushSettings() {
        ReentrantReadWriteLock lock  = getLock();
        Lock                   wLock = lock.writeLock();

        wLock.lock();
        try {
            persistSettings();
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Callers must hold the write lock; the dirty flag is cleared only after save returns, so a
     * throwing save leaves it set.
     */
    private void persistSettings() {
        if (!settingsDirty) {
            return;
        }

        settingsStore.save(packageSettings);
        settingsDirty = false;
    }

    /**
     * Refreshes the host system's record of the package: an unknown name gives null. For a
     * system-dependent package found on the host, the apk, library and split paths are taken from
     * the system install, and the dex paths are reset to an empty array. A system-dependent
     * package missing from the host keeps its previous paths.
     */
    private static void readSystemInfo(PackageSettingG packageSettings) {
        try {
            packageSettings.pkgInfoInSystem = GaiaCore.get().getPackageManager().getPackageInfo(
                packageSettings.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            packageSettings.pkgInfoInSystem = null;
        }

        if (packageSettings.dependSystem) {
            if (packageSettings.pkgInfoInSystem == null) {
                return;
            }

            ApplicationInfo ai = packageSettings.pkgInfoInSystem.applicationInfo;
            packageSettings.apkPath = PkgUtils.getApkPath(ai);
            packageSettings.libPath = PkgUtils.getLibPath(ai, packageSettings.primaryAbi);

            // Split code paths are read only on API 21 and later; older devices keep the existing
            // value.
            if (SdkVersionCompat.isAtLeastApi21()) {
                packageSettings.splitCodePaths = PkgUtils.getSplitCodePaths(ai);
            }

            packageSettings.dexFilePaths = new String[0];

            GaiaLog.debug(LOG_TAG, "dependSystem set apkPath(%s) libPath(%s) splitCodePaths(%s) dexFilePaths(%s)",
                      packageSettings.apkPath,
                      packageSettings.libPath,
                      packageSettings.splitCodePaths,
                      packageSettings.dexFilePaths);
        }
    }

    /**
     * Listener calls are skipped until initialize has stored a listener.
     */
    private void notifyLoaded(PackageG packageG) {
        if (listener != null) {
            listener.onPackageLoaded(packageG);
        }
    }

    private void notifyUnloaded(PackageG packageG) {
        if (listener != null) {
            listener.onPackageUnloaded(packageG);
        }
    }

    private void notifyRemoved(String packageName) {
        if (listener != null) {
            listener.onPackageRemoved(packageName);
        }
    }

}
