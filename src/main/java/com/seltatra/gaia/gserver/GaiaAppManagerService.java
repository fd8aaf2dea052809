/*
 * Runs the guest-app manager service: it installs, reinstalls and uninstalls guest packages, keeps
 * the table of live packages and tells registered observers about changes. Installs come in
 * through installApk, installSystemApp, reinstall or a dependency install, pass through
 * installWithLock into doInstall, and then run prepareInstall, copyToMirror, chkInstallCopyLibs,
 * generateOat and savePackage in that order, all sharing one InstallTask. A step ends the task
 * through fail or succeed, and the chain stops as soon as the task is finished. The
 * PackageStateManager registry persists records and calls back onPackageLoaded, onPackageUnloaded
 * and onPackageRemoved, which update livePackages under the read-write lock and broadcast to
 * observers.
 */
package com.seltatra.gaia.gserver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.seltatra.commons.exception.DiskNoSpaceException;
import com.seltatra.commons.utils.ApkUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.GmsSupport;
import com.seltatra.gaia.GaiaStrings;
import com.seltatra.gaia.StopWatch;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.filter.ClientPackageFilter;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.GaiaIpcClient;
import com.seltatra.gaia.client.stub.FileProviderHost;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.FileCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;
import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.utils.DexExtractor;
import com.seltatra.gaia.helper.utils.FileUtils2;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.helper.utils.OatUtils;
import com.seltatra.gaia.helper.utils.PathUtils;
import com.seltatra.gaia.helper.utils.PkgUtils;
import com.seltatra.gaia.naked.compat.android.content.pm.ApplicationInfoCompat2;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;
import com.seltatra.gaia.server.IAppManager;
import com.seltatra.gaia.server.am.AppUidHelper;
import com.seltatra.gaia.server.am.GuestActivityManagerService;
import com.seltatra.gaia.server.observer.IAppObserver;
import com.seltatra.gaia.server.pm.GaiaPackageManagerService;
import com.seltatra.gaia.server.pm.PackageG;
import com.seltatra.gaia.server.pm.PackageParserG;
import com.seltatra.gaia.server.pm.PackageSettingG;
import com.seltatra.gaia.server.pm.PackageStateManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide binder stub that is also the registry's package listener, so registry changes reach
 * livePackages only through the three onPackage callbacks.
 */
public class GaiaAppManagerService extends IAppManager.Stub
        implements PackageStateManager.PackageListener {
    private static final String LOG_TAG = GaiaConfig.getTagFor(GaiaAppManagerService.class);

    /**
     * Only instance; the constructor is private, and scanAppsAtBoot reaches this field directly.
     */
    private static final GaiaAppManagerService sInstance = new GaiaAppManagerService();
    /**
     * Shared uid helper: reset on each boot scan, given each loaded package's settings by
     * onPackageLoaded, and asked for a parsed package's uid in savePackage.
     */
    private static final AppUidHelper activityHelper = new AppUidHelper();

    /**
     * Registry that persists package records: successful installs write through updatePackage,
     * failed ones may save a placeholder through addPackage, and uninstall goes through
     * removePackage.
     */
    private final PackageStateManager packageRegistry = PackageStateManager.getInstance();

    /**
     * Guards livePackages and every observer broadcast. Broadcasts take the write lock because
     * RemoteCallbackList allows only one broadcast at a time; the lock is reentrant, so the
     * onPackage callbacks can broadcast while already holding it.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Package name to live record, as last reported by the registry callbacks; read under the read
     * lock and changed only under the write lock.
     */
    private final Map<String, PackageG> livePackages = new HashMap<>();
    private RemoteCallbackList<IAppObserver> observers = new RemoteCallbackList<>();

    /**
     * Caps how many installs run at once at the thread pool size; installWithLock holds one permit
     * for a whole install.
     */
    private final Semaphore installPermits = new Semaphore(GaiaConfig.ThreadPoolConfig.POOL_SIZE);
    /**
     * Last job (install, reinstall or uninstall) per package name; each new job replaces the entry
     * and entries are never removed.
     */
    private final Map<String, AppProceedInfo> proceedInfos = new ConcurrentHashMap<>();
    /**
     * Monitor objects keyed by package name, made on first use by getPkgLock and kept, so every
     * caller for one name gets the same object.
     */
    private final Map<String, Object> pkgLocks = new HashMap<>();
    /**
     * One progress object per package, reused and reset by later installs of that package, so
     * clients polling getInstallProgress keep the same instance.
     */
    private final ConcurrentMap<String, GInstallProgress> installProgresses
            = new ConcurrentHashMap<>();

    private GaiaAppManagerService() {
        // not allowed new instance out of this class
    }

    /**
     * Returns the single instance made when the class loads.
     */
    public static GaiaAppManagerService getInstance() {
        return sInstance;
    }

    /**
     * Starts one background reinstall per live package. The read lock is held only while the
     * threads are started; each thread then runs reinstallPackage by itself, so this returns
     * before any reinstall ends and no result is collected.
     */
    @Override
    public final void restartAllApps() {
        Lock rLock = rwLock.readLock();
        rLock.lock();
        try {
            for (PackageG pkg : livePackages.values()) {
                restartApp(pkg);
            }
        } finally {
            rLock.unlock();
        }
    }

    /**
     * Runs reinstallPackage for one package on a fresh thread and drops its result.
     */
    private void restartApp(final PackageG pkg) {
        new Thread() {
            @Override
            public void run() {
                reinstallPackage(pkg);
            }
        }.start();
    }

    /**
     * Reinstalls a live package by name and returns the outcome. Every outcome, success included,
     * is sent through reportError as a RuntimeException whose message names the package and either
     * the result message or the action.
     */
    @Override
    public final AppProceedInfo reinstall(String pkg) {
        PackageG pkgInfo = getPackage(pkg);
        // Action 2 is the value doInstall also uses for an update of an existing package.
        AppProceedInfo result = new AppProceedInfo(2, -1);
        if (pkgInfo == null) {
            // An unknown name is not treated as a failure: the result is CANCEL.
            result = result.make(AppProceedInfo.Code.CANCEL,
                    "imported package (" + pkg + ") has not exist, cancel reinstall.");
        } else {
            result = reinstallPackage(pkgInfo);
        }

        // Empty extras; the report carries only the exception message.
        Bundle extras = new Bundle();
        Throwable t;
        if (result.isFailed()) {
            t = new RuntimeException("reinstall failed." + pkg + ", " + result.msg);
        } else if (result.isCanceled()) {
            t = new RuntimeException("reinstall cancel. " + pkg + ", " + result.msg);
        } else {
            t = new RuntimeException("reinstall " + pkg + ", " + result.action);
        }
        GaiaIpcClient.get().reportError(t, "REINSTALL", extras);
        return result;
    }

    /**
     * Picks an apk source for a reinstall and hands it to installWithLock. Order of preference:
     * the system copy for framework apps; the host-installed copy when flag 0x10 is set and the
     * guest is not newer; the recorded source path, staged through a temp directory when it lives
     * in the mirror; and last the host copy after marking the package damaged. With nothing usable
     * the result is CANCEL.
     */
    private AppProceedInfo reinstallPackage(PackageG pkgInfo) {
        PackageSettingG ps = pkgInfo.mPackageSettingG;
        AppProceedInfo result = new AppProceedInfo(2, -1);

        // With 0x80 a failed install keeps a NEED_FIX record (see InstallTask); with 0x08
        // doInstall skips its cancel and version checks for a package in the right state.
        // Per-package flags are added on top.
        int flags = 0x80 | 0x08;
        flags |= PkgUtils.getInstallFlags(ps.packageName);

        // Framework apps always reinstall from the system copy; if a migration is pending, their
        // legacy app directory is cleared rather than migrated.
        if (ClientPackageFilter.isFrameworkApp(ps.packageName)) {
            if (ps.isNeedMigrate()) {
                GFile oldAppPath = GaiaPathHelper.getAppDir(ps.packageName).toLegacy();
                FileCompat.clear(oldAppPath);
            }
            ApkInfo apkInfo = ApkInfo.getApkInfoSys(ps.packageName);
            if (apkInfo == null) {
                return result.make(AppProceedInfo.Code.CANCEL,
                        "framework app is not exist in system");
            }
            // The same ApkInfo is passed twice, so prepareInstall sees apkInfo == apkInfoSys and
            // may use the system files in place.
            return installWithLock(result, apkInfo, apkInfo, flags);
        }

        // Other apps move their legacy app directory first; migrateAppToLauncher fills result
        // itself on failure, so a false return just hands that result back.
        if (ps.isNeedMigrate()) {
            boolean migrateOK = false;
            try {
                migrateOK = migrateAppToLauncher(result, ps);
            } catch (Throwable e) {
                String msg = "migrateAppToLauncher failed: " + e.getMessage();
                GaiaLog.error(LOG_TAG, msg, e);
                return result.make(AppProceedInfo.Code.FAIL, msg);
            }
            if (!migrateOK) {
                return result;
            }
        }

        // Looks up the host-installed copy; if it is missing, pi and oldInfo stay null and the
        // later branches have no host fallback.
        PackageManager pm = GaiaCore.get().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(ps.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        ApkInfo oldInfo = null;
        if (pi != null) {
            oldInfo = new ApkInfo(ps.packageName,
                    PkgUtils.getApkPath(pi.applicationInfo),
                    PkgUtils.isSystemApp(pi));
        }
        // In this method 0x10 can only come from PkgUtils.getInstallFlags; with it, and when
        // compareVersion against the host copy is not positive, the host copy is installed instead
        // of the recorded source.
        if ((flags & 0x10) != 0
                && oldInfo != null && pkgInfo.compareVersion(pi) <= 0) {
            return installWithLock(result, oldInfo, oldInfo, flags);
        }

        // No recorded source: use the host copy if there is one, otherwise record PACKAGE_DAMAGED
        // and cancel.
        if (ps.srcPath == null) {
            if (oldInfo == null) {
                String msg = GaiaCore.get().getString(GaiaStrings.string.package_damaged);
                PackageStateManager.getInstance().setState(pkgInfo,
                        PackageG.StateCode.PACKAGE_DAMAGED, msg);
                return result.make(AppProceedInfo.Code.CANCEL,
                        msg);
            } else {
                return installWithLock(result, oldInfo, oldInfo, flags);
            }
        } else {
            GFile srcFile = new GFile(ps.srcPath);
            // A source in the mirror is not read in place; its apks are first copied out to a temp
            // directory. This needs the helper package installed and started, and without it
            // control falls to the damaged handling at the end.
            if (srcFile.isMirror()) {
                if (GaiaCore.get().isPackageInstalled("com.calculator.vault.hider.hider32helper")) {
                    ClientConfigs.startHelper(false);

                    // copy source apk to tmp dir
                    GFile tmpApkDir = new GFile(getTmpInstallDir(), ps.packageName);
                    // The per-package temp directory doubles as a guard: if it exists, another
                    // reinstall of the same package is staging files, so this one cancels. The
                    // check sits before the try, so its finally never deletes the other thread's
                    // directory.
                    if (tmpApkDir.exists()) {
                        String msg = "another reinstall thread is running for pkg(" + ps.packageName + ")";
                        return result.make(AppProceedInfo.Code.CANCEL, msg);
                    }
                    try {
                        FileUtils2.mkdirs(tmpApkDir);
                    } catch (IOException e) {
                        String msg = "create tmpApkDir(" + tmpApkDir.getAbsolutePath() + ") failed: " + e.getMessage();
                        GaiaLog.error(LOG_TAG, msg, e);
                        return result.make(AppProceedInfo.Code.FILE_OP_ERROR, msg);
                    }
                    try {
                        // Gathers every .apk in the mirror app directory and remembers the one
                        // ending in /base.apk; for files base.apk, split_a.apk and notes.txt that
                        // gives two apk paths, with base.apk as the base.
                        String[] files = FileCompat.list(new GFile(ps.appPath));
                        List<String> apkFiles = new LinkedList<>();
                        String baseApkPath = null;
                        for (String f : files) {
                            if (!f.endsWith(".apk")) {
                                continue;
                            }

                            String apkPath = new File(ps.appPath, f).getAbsolutePath();
                            apkFiles.add(apkPath);
                            if (apkPath.endsWith(File.separator + "base.apk")) {
                                baseApkPath = apkPath;
                            }
                        }
                        // Without a base.apk nothing is copied; after the finally removes the temp
                        // directory, control falls through to the damaged handling.
                        if (baseApkPath == null || apkFiles.size() <= 0) {
                            // do nothing
                        } else {
                            try {
                                for (String apkPath : apkFiles) {
                                    String destPath = new File(tmpApkDir, new File(apkPath).getName()).getAbsolutePath();
                                    // Each apk keeps its own file name, so base.apk lands at
                                    // tmp/<pkg>/base.apk, which is where getApkInfo reads it next.
                                    FileCompat.copyWith(Gaia32bit64bitProvider.MIRROR_URI,
                                            new GFile(apkPath), new GFile(destPath));
                                }
                                ApkInfo apkInfo = ApkInfo.getApkInfo(
                                        new GFile(tmpApkDir, "base.apk").getAbsolutePath());
                                if (apkInfo == null) {
                                    // do nothing
                                } else {
                                    // apkPathOrig keeps the mirror base path, so prepareInstall
                                    // can compare it with the old installed apk when deciding what
                                    // to delete.
                                    apkInfo.apkPathOrig = baseApkPath;
                                    // The install runs inside this try, so the temp copies exist
                                    // while it reads them; the finally removes them only after
                                    // installWithLock returns.
                                    return installWithLock(result, apkInfo, oldInfo, flags);
                                }
                            } catch (IOException e) {
                                // A failed copy says nothing of the package, so it is not marked
                                // damaged.
                                String msg = "copy apks to tmpApkDir(" + tmpApkDir.getAbsolutePath() + ") failed: " + e.getMessage();
                                GaiaLog.error(LOG_TAG, msg, e);
                                return result.make(AppProceedInfo.Code.FILE_OP_ERROR, msg);
                            }
                        }
                    } catch (Throwable e) {
                        // Any other failure while staging, including an unchecked one from the
                        // install, becomes FAIL; the temp directory is still removed.
                        return result.make(AppProceedInfo.Code.FAIL,
                                "reinstall failed: " + e.getMessage());
                    } finally {
                        FileUtils2.delete(tmpApkDir);
                    }
                }
            } else if (srcFile.exists() && srcFile.canRead()) {
                // A readable source outside the mirror is parsed where it is, and its split apks
                // are looked up next to it.
                ApkInfo apkInfo = ApkInfo.getApkInfo(srcFile.getAbsolutePath());
                if (apkInfo != null) {
                    apkInfo.splitApk = PkgUtils.findSplitApks(apkInfo.apkPath);
                    return installWithLock(result, apkInfo, oldInfo, flags);
                }
            }
        }

        // Reached when the source could not be used: the source path is dropped so later
        // reinstalls skip it, the package is marked PACKAGE_DAMAGED, and the host copy is tried if
        // there is one.
        String msg = GaiaCore.get().getString(GaiaStrings.string.package_damaged);
        ps.srcPath = null;
        PackageStateManager.getInstance().setState(pkgInfo,
                PackageG.StateCode.PACKAGE_DAMAGED, msg);
        if (oldInfo != null) {
            return installWithLock(result, oldInfo, oldInfo, flags);
        } else {
            return result.make(AppProceedInfo.Code.CANCEL, msg);
        }
    }

    /**
     * Installs an apk file given by path. The file must exist, be a regular readable file and give
     * base info. When its path equals the system copy of the same package, the system ApkInfo
     * object itself is installed; otherwise split apks are gathered and dex must be present.
     */
    @Override
    public final AppProceedInfo installApk(String apkPathOrig, int flags) {
        // Action 1 matches what doInstall sets for a package that is not yet installed.
        AppProceedInfo result = new AppProceedInfo(1, -1);
        if (apkPathOrig == null) {
            return result.make(AppProceedInfo.Code.APK_INVALID, "apkPath == NULL");
        }

        File apkFile = new File(apkPathOrig);
        if (!apkFile.exists()) {
            return result.make(AppProceedInfo.Code.APK_INVALID, "apkPath not exist");
        }
        if (!apkFile.isFile()) {
            return result.make(AppProceedInfo.Code.APK_INVALID, "apkPath is not file");
        }
        if (!apkFile.canRead()) {
            return result.make(AppProceedInfo.Code.APK_INVALID, "apkFile not readable");
        }

        // check base infos
        ApkInfo apkInfo = ApkInfo.getApkInfo(apkPathOrig, false);
        if (apkInfo == null) {
            return result.make(AppProceedInfo.Code.APK_INVALID, "apkFile extract baseInfo failed");
        }
        // Set on this object only; if the system object replaces it below, InstallTask records the
        // system object's own apkPathOrig instead.
        apkInfo.apkPathOrig = apkPathOrig;

        ApkInfo sysApkInfo = ApkInfo.getApkInfoSys(apkInfo.pkgName);
        // Comparing through File makes equal path strings match. On a match sysApkInfo is swapped
        // in, so apkInfo and sysApkInfo are the same object, which prepareInstall requires before
        // it will use the system files in place.
        if (sysApkInfo == null || !new File(apkInfo.apkPath).equals(new File(sysApkInfo.apkPath))) {
            apkInfo.splitApk = PkgUtils.findSplitApks(apkInfo.apkPath);

            if (!DexExtractor.dexExists(apkInfo.apkPath, apkInfo.splitApk)) {
                return result.make(AppProceedInfo.Code.APK_INVALID, "apkFile dex not exist");
            }
        } else {
            apkInfo = sysApkInfo;
        }
        return installWithLock(result, apkInfo, sysApkInfo, flags);
    }

    /**
     * Installs the host's copy of a package by name, passing the same ApkInfo as both source and
     * system info.
     */
    @Override
    public final AppProceedInfo installSystemApp(String pkgName, int flags) {
        AppProceedInfo result = new AppProceedInfo(1, -1);
        ApkInfo sysApkInfo = ApkInfo.getApkInfoSys(pkgName);
        if (sysApkInfo == null) {
            return result.make(AppProceedInfo.Code.APK_INVALID,
                    "package(" + pkgName + ") not exist in system");
        }
        return installWithLock(result, sysApkInfo, sysApkInfo, flags);
    }

    /**
     * Installs a dependency while the caller is inside installWithLock and so holds a permit and
     * its own package's monitor. A live package goes through reinstallPackage, which takes a
     * permit of its own; with a pool of one, waiting on it while still holding the caller's permit
     * would never end. A package not yet installed is installed from the system copy under its own
     * monitor, reusing the caller's permit.
     */
    private AppProceedInfo installRelatedApp(String pkgName, int flags) {
        PackageG pkgInfo = getPackageLocked(pkgName);
        if (pkgInfo != null) {
            // The caller's permit is handed back while the reinstall takes its own.
            installPermits.release();
            try {
                return reinstallPackage(pkgInfo);
            } finally {
                // Taken uninterruptibly so the caller's permit comes back even on interrupt, which
                // keeps the release in installWithLock balanced.
                installPermits.acquireUninterruptibly();
            }
        }

        AppProceedInfo result = new AppProceedInfo(1, -1);
        ApkInfo sysApkInfo = ApkInfo.getApkInfoSys(pkgName);
        if (sysApkInfo == null) {
            return result.make(AppProceedInfo.Code.APK_INVALID,
                    "package(" + pkgName + ") not exist in system");
        }
        // Locks the dependency's monitor, not the caller's; prepareInstall skips dependencies that
        // name the package being installed.
        synchronized (getPkgLock(pkgName)) {
            return doInstall(result, sysApkInfo, sysApkInfo, flags);
        }
    }

    /**
     * Runs doInstall holding one install permit and then the package's monitor. An interrupt while
     * waiting for a permit returns PROCESS_INTERRUPTED without installing; once the permit is
     * taken, the finally always releases it.
     */
    private AppProceedInfo installWithLock(AppProceedInfo result, ApkInfo apkInfo,
                                           ApkInfo sysApkInfo, int flags) {
        try {
            installPermits.acquire();
            try {
                AppProceedInfo ret = null;
                synchronized (getPkgLock(apkInfo.pkgName)) {
                    ret = doInstall(result, apkInfo, sysApkInfo, flags);
                }
                return ret;
            } finally {
                installPermits.release();
            }
        } catch (InterruptedException e) {
            return result.make(AppProceedInfo.Code.PROCESS_INTERRUPTED,
                    "process was interrupted");
        }
    }

    /**
     * Decides whether the install may go ahead, files it as the package's current job and
     * progress, then runs the step chain. action is 1 for a new package and 2 for an update. For
     * an existing package in the right state, and unless flag 8 is set, flag 2 cancels and flag 4
     * gives UPDATE_NO_NEED when the installed version is not older. An exception from the chain
     * becomes FAIL through task.fail and is reported.
     */
    private AppProceedInfo doInstall(AppProceedInfo result, ApkInfo apkInfo,
                                     ApkInfo sysApkInfo, int flags) {
        apkInfo.ensureCached();
        result.setApkInfo(apkInfo);

        PackageG existingPkg = getPackage(apkInfo.pkgName);
        if (existingPkg == null) {
            result.action = 1;
        } else {
            result.action = 2;
            // existingPkg was looked up under apkInfo.pkgName, so this only trips when the stored
            // record's own name differs from its key.
            if (!existingPkg.packageName.equals(apkInfo.pkgName)) {
                String msg = GaiaCore.get().getString(
                        GaiaStrings.string.package_name_mismatch, existingPkg.packageName,
                        apkInfo.pkgName, apkInfo.apkPath);
                return result.make(AppProceedInfo.Code.FAIL, msg);
            }
            if (existingPkg.isRightState()
                    && (flags & 8) == 0) {
                if ((flags & 2) != 0) {
                    return result.make(AppProceedInfo.Code.CANCEL,
                            "cancel updating due to TERMINATE_IF_EXIST");
                }
                if ((flags & 4) != 0
                        && existingPkg.compareVersion(apkInfo.getPackageInfo()) >= 0) {
                    return result.make(AppProceedInfo.Code.UPDATE_NO_NEED,
                            "cancel updating due to version not newer");
                }
            }
        }
        // Stored before the task starts, so getProceedInfo and newly registered observers see the
        // job while it runs.
        putProceedInfo(apkInfo.pkgName, result);

        // prepare progress
        GInstallProgress progress = installProgresses.get(apkInfo.pkgName);
        if (progress == null) {
            progress = new GInstallProgress();
            progress.setPkgName(apkInfo.pkgName);
            installProgresses.put(apkInfo.pkgName, progress);
        } else {
            progress.reset();
        }

        InstallTask task = new InstallTask(
                apkInfo, sysApkInfo, flags, result, progress, this, existingPkg);
        // While files are replaced, a healthy existing package is marked INSTALL_ERROR with an
        // installing message; savePackage resets the state on success, and fail writes its own
        // code.
        if (existingPkg != null && existingPkg.isRightState()) {
            String msg = GaiaCore.get().getString(GaiaStrings.string.package_installing, existingPkg.packageName);
            PackageStateManager.getInstance().setState(existingPkg,
                    PackageG.StateCode.INSTALL_ERROR, msg);
        }

        try {
            runInstallSteps(task);
        } catch (Throwable e) {
            String err = GaiaCore.get().getString(GaiaStrings.string.install_failed, task.apkInfo.pkgName) + e.getMessage();
            task.fail(AppProceedInfo.Code.FAIL, err);
            GaiaLog.error(LOG_TAG, err, e);
            GaiaIpcClient.get().reportPackageError(e, apkInfo.pkgName, GaiaCore.get().getProcessName(),
                    "INSTALL_FAILED", null);
        }
        return task.result;
    }

    /**
     * Runs the steps in fixed order and stops after any step that ended the task. Progress bands
     * per step: 0 to 0.1 prepare, 0.1 to 0.35 copy, 0.35 to 0.4 libraries, 0.4 to 0.9 dex
     * optimisation, 0.9 to 0.95 save, then 1. Only after savePackage does the task succeed and the
     * package-added broadcast go out.
     */
    private void runInstallSteps(InstallTask task) {
        // Notifies observers that the job started and starts timing; the startTime set here
        // becomes the install or update time in savePackage.
        task.beginSession(
                "installAppLocked performance",
                0,
                true);
        task.progress.setProgresses(0.0f, 0.1f, 20000, true);

        GaiaLog.join(LOG_TAG,
                "installAppLocked path: ", task.apkInfo.apkPath,
                " dependsSystem:", task.hasFlag(32));

        prepareInstall(task);
        if (task.isFinished()) {
            return;
        }
        GaiaLog.debugFormat(LOG_TAG, "pkg:%s versionName:%s versionCode:%s", task.parsedPackage.packageName,
                task.parsedPackage.mVersionName, task.parsedPackage.mVersionCode);


        // copy APK file and SplitAPK files
        task.logStep("install(" + task.apkInfo.pkgName + ") prepare OK using: ");
        task.progress.setProgresses(0.1f, 0.35f, 0, true);

        copyToMirror(task);
        if (task.isFinished()) {
            return;
        }

        // copy library now
        task.logStep("install(" + task.apkInfo.pkgName + ") copy files OK using: ");
        task.progress.setProgresses(0.35f, 0.4f, 10000, true);
        chkInstallCopyLibs(task);
        if (task.isFinished()) {
            return;
        }

        task.logStep("install(" + task.apkInfo.pkgName + ") copy libraries OK using: ");
        // The estimate for the optimisation band grows with dex size and is at least 60000:
        // 30,000,000 bytes gives 50000, raised to 60000; 60,000,000 bytes gives 100000.
        long estimateTime = task.dexTotalSize / 600;
        if (estimateTime < 60000) {
            estimateTime = 60000;
        }
        task.progress.setProgresses(0.4f, 0.9f, estimateTime, true);

        // generate optimized file
        generateOat(task);
        if (task.isFinished()) {
            return;
        }

        task.logStep("install(" + task.apkInfo.pkgName + ") generate oat-files OK using: ");
        task.progress.setProgresses(0.9f, 0.95f, 10000, true);

        // generate optimized file success, so could migrate dex safe
        savePackage(task);
        if (task.isFinished()) {
            return;
        }

        task.logStep("install(" + task.apkInfo.pkgName + ") save package OK using: ");
        task.progress.setProgresses(1f, 1f, 0L, true);

        // install APK finished, notify package listener for activity manager
        task.succeed();
        sendPackageAdded(task.apkInfo.pkgName);
    }

    /**
     * Parses and checks the apk, picks the provider and mirror placement, migrates or removes the
     * old install, decides whether system files are used in place, makes directories, plans which
     * files to copy and optimise, and installs used libraries and related apps. Each early exit
     * calls task.fail, so runInstallSteps stops after this step on any problem.
     */
    private void prepareInstall(InstallTask task) {
        task.parsedPackage = null;
        try {
            task.parsedPackage = PackageParserG.parse(task.apkInfo);
        } catch (Throwable e) {
            String errmsg = GaiaCore.get().getString(GaiaStrings.string.apk_parse_failed) + ": " + e.getMessage();
            // A parse failure drops the recorded source path, so a later reinstall does not retry
            // the same apk.
            task.clearSrcPath();
            task.fail(AppProceedInfo.Code.APK_INVALID, errmsg);
            GaiaLog.error(LOG_TAG, errmsg, e);
            return;
        }
        if (task.parsedPackage == null || task.parsedPackage.packageName == null) {
            String msg = GaiaCore.get().getString(GaiaStrings.string.apk_parse_failed);
            task.clearSrcPath();
            task.fail(AppProceedInfo.Code.APK_INVALID, msg);
            return;
        }
        // Checked only on updates: the parsed package name must equal the name the job was filed
        // under.
        if (task.existingPackage != null
                && !task.parsedPackage.packageName.equals(task.apkInfo.pkgName)) {
            String msg = GaiaCore.get().getString(
                    GaiaStrings.string.package_name_mismatch, task.parsedPackage.packageName,
                    task.apkInfo.pkgName, task.apkInfo.apkPath);
            task.clearSrcPath();
            task.fail(AppProceedInfo.Code.FAIL, msg);
            return;
        }

        GaiaLog.verboseFormat(LOG_TAG, "parsePackage version=%s vs (%s)%s",
                ApplicationInfoCompat2.Util.getLongVersionCode(task.parsedPackage.applicationInfo),
                task.parsedPackage.mVersionCodeMajor, task.parsedPackage.mVersionCode);

        task.apkFile = new GFile(task.apkInfo.apkPath);
        task.abiHelper = NativeLibraryHelperCompat.getAbiHelper(task.apkInfo);

        // No usable ABI: the task is marked NEED_DELETE first, so fail saves no placeholder record
        // for a package that cannot run here.
        if (task.abiHelper.getPrimaryAbi() == null) {
            String msg = GaiaCore.get().getString(GaiaStrings.string.abi_not_supported,
                    Arrays.toString(task.abiHelper.getSupportedAbis()));
            InstallTask.setNeedDeleteFor(task);
            task.fail(AppProceedInfo.Code.FAIL, msg);
            return;
        }
        // The provider URI decides placement; installToMirror is true only for the mirror URI, and
        // every later path is placed with forMirror(installToMirror).
        task.uri = chooseProvider(task.apkInfo.pkgName,
                task.abiHelper.getSupportedAbis());
        task.installToMirror = task.uri.equals(Gaia32bit64bitProvider.MIRROR_URI);
        // check mirror enable
        if (task.installToMirror) {
            // Mirror installs need the helper package installed and started; each of the two
            // failures has its own code, which toStateCode keeps as a distinct package state.
            if (!GaiaCore.get().isPackageInstalled("com.calculator.vault.hider.hider32helper")) {
                String msg = GaiaCore.get().getString(GaiaStrings.string.helper_not_installed);
                task.fail(AppProceedInfo.Code.HELPER_NO_INSTALL, msg);
                return;
            } else {
                ClientConfigs.startHelper(false);
                if (!ClientConfigs.isHelperStarted()) {
                    String msg = GaiaCore.get().getString(GaiaStrings.string.helper_not_started);
                    task.fail(AppProceedInfo.Code.HELPER_NO_REL_START, msg);
                    return;
                }
            }
        }
        GaiaLog.verboseFormat(LOG_TAG, "installToMirror: %s", task.installToMirror);

        // for old
        if (task.existingPackage != null) {
            // On updates the old data is brought up to date first: framework apps with legacy data
            // have it cleared, other apps have it migrated, and then, if the mirror placement
            // changes, the user-0 data, device-data and media directories are moved across.
            GFile oldInstallPath = new GFile(task.existingPackage.mPackageSettingG.dataPath);
            // migrate
            if (ClientPackageFilter.isFrameworkApp(task.apkInfo.pkgName)) {
                if (oldInstallPath.isLegacy()) {
                    clearAllDirs(task.pkgSettings);
                }
            } else {
                if (oldInstallPath.isLegacy()) {
                    if (!migrateDataToLauncher(task.result, task.existingPackage.mPackageSettingG)) {
                        // migrateDataToLauncher has already filled task.result, so fail is given
                        // the same code and message.
                        task.fail(task.result.code, task.result.msg);
                        return;
                    }
                }
                boolean isInstalledInMirror = oldInstallPath.isMirror();
                if (task.installToMirror != isInstalledInMirror) {
                    // Moving into the mirror runs moveToMirror on the current paths; moving out
                    // runs migrate on their mirror forms. Running out of disk gives DISK_NO_SPACE,
                    // any other I/O error FILE_OP_ERROR.
                    GFile dataPath = GaiaPathHelper.getDataDir(0, task.apkInfo.pkgName);
                    GFile devicePath = GaiaPathHelper.getDeviceDataDir(0, task.apkInfo.pkgName);
                    GFile mediaPath = GaiaPathHelper.getMediaDir(0, task.apkInfo.pkgName);
                    try {
                        if (task.installToMirror) {
                            FileCompat.moveToMirror(dataPath);
                            FileCompat.moveToMirror(devicePath);
                            FileCompat.moveToMirror(mediaPath);
                        } else {
                            FileCompat.migrate(dataPath.toMirror());
                            FileCompat.migrate(devicePath.toMirror());
                            FileCompat.migrate(mediaPath.toMirror());
                        }
                    } catch (IOException e) {
                        if (e instanceof DiskNoSpaceException) {
                            String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                            GaiaLog.error(LOG_TAG, msg, e);
                            task.fail(AppProceedInfo.Code.DISK_NO_SPACE, msg);
                        } else {
                            GaiaLog.error(LOG_TAG, "Unable to recover data for this app", e);
                            task.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to recover data for this app");
                        }
                        return;
                    }
                }
            }
        }

        // Whether the apk and its splits carry their own dex; below, this decides between using
        // system files, copying the apk, or extracting dex from the system copy.
        boolean hasPrecompileDex = DexExtractor.dexExists(
                task.apkInfo.apkPath, task.apkInfo.splitApk);
        GaiaLog.debugFormat(LOG_TAG, "chkDexExist(%s): %s", task.apkInfo.pkgName, hasPrecompileDex);

        // System files are used in place only when apkInfo is the very object of the system copy
        // (an identity check set up by installApk, installSystemApp and reinstallPackage), the
        // system apk has oat for the primary ABI and for any secondary ABI, and, if the apk has
        // its own dex, flag 32 is set.
        task.dependSystem = task.apkInfoSys != null
                && task.apkInfo == task.apkInfoSys;
        ApkDexCheck apkDexCheck = null;
        if (task.dependSystem) {
            apkDexCheck = ApkDexCheck.of(task.apkFile);
            if (!checkDexAbi(apkDexCheck, task.abiHelper)) {
                task.dependSystem = false;
            } else if (hasPrecompileDex && !task.hasFlag(32)) {
                task.dependSystem = false;
            }
        }
        task.dependSystemApk = task.dependSystem;
        task.dependSystemOat = task.dependSystem;
        // When the old install had copied files of its own, they are cleared before new ones
        // arrive. The old base apk and splits go when there is no precompiled dex, or when the new
        // apk is another file that came from no recorded path or from the old apk's own path; the
        // old library and oat directories always go.
        if (task.existingPackage != null
                && !task.existingPackage.mPackageSettingG.dependSystem) {
            boolean needMirror = task.existingPackage.mPackageSettingG.isInstalledInMirror();
            // remove exist codes
            GFile oldApkFile = GaiaPathHelper.getBaseApk(
                    task.existingPackage.packageName)
                    .forMirror(needMirror);
            if (!hasPrecompileDex
                    || (!oldApkFile.equals(task.apkFile)
                    && (task.apkInfo.apkPathOrig == null
                    || oldApkFile.equals(new GFile(task.apkInfo.apkPathOrig))))) {
                FileCompat.delete(oldApkFile, needMirror);
                if (task.existingPackage.splitCodePaths != null) {
                    for (String copiedSplitPath : task.existingPackage.splitCodePaths) {
                        oldApkFile = GaiaPathHelper.getSplitApk(
                                task.existingPackage.packageName,
                                copiedSplitPath)
                                .forMirror(needMirror);
                        FileCompat.delete(oldApkFile, needMirror);
                    }
                }
            }
            FileCompat.delete(new GFile(task.existingPackage.mPackageSettingG.libPath),
                                needMirror);
            FileCompat.delete(new GFile(task.existingPackage.mPackageSettingG.appPath, "oat"),
                                needMirror);
        }

        // From here the old code is gone, so fail records the parsed package with freshly built
        // settings instead of the old record.
        task.markNewPackage();

        // prepare directories
        task.appDir = GaiaPathHelper.getAppDir(
                task.parsedPackage.packageName)
                .forMirror(task.installToMirror);
        task.libDir = new GFile(task.appDir, "lib");
        // From API 21 libraries sit in a per-ABI subdirectory, lib/<primary ABI dir>; earlier they
        // sit directly in lib.
        if (SdkVersionCompat.isAtLeastApi21()) {
            task.libDir = new GFile(task.libDir, task.abiHelper.getPrimaryAbiDirName());
        }
        try {
            FileCompat.mkdirs(task.appDir, task.installToMirror);
            FileCompat.mkdirs(task.libDir, task.installToMirror);
        } catch (IOException e) {
            GaiaLog.error(LOG_TAG, "mkdirs failed", e);
            task.fail(AppProceedInfo.Code.FILE_OP_ERROR, "mkdirs failed");
            GaiaIpcClient.get()
                    .reportPackageError(new RuntimeException("mkdirs failed", e), task.parsedPackage.packageName,
                            "supervisor",
                            "INSTALL_FAIL", null);
            return;
        }

        boolean isLollipopOrLater = SdkVersionCompat.isAtLeastApi21();
        task.hasExtDex = false;
        // With neither its own dex nor system files in place, dex is pulled from the system apk.
        // This needs a system copy with readable classes and API 21 or later; apk and oat are then
        // taken from the system (dependSystemApk and dependSystemOat true) while dependSystem
        // stays false, and the dex goes into a temp oat file, made 0755 and moved into the mirror
        // when needed.
        if (hasPrecompileDex || task.dependSystem) {
            // nothing to do
        } else {
            if (task.apkInfoSys == null) {
                String err = "Ask to install pre-optimized app("
                        + task.apkInfo.pkgName
                        + ") but system got none actually";
                task.fail(AppProceedInfo.Code.APK_INVALID, err);
                GaiaIpcClient.get()
                        .reportPackageError(new RuntimeException(err), task.parsedPackage.packageName,
                                "supervisor",
                                "INSTALL_PRE_BUILD", null);
                return;
            }
            if (apkDexCheck == null) {
                apkDexCheck = ApkDexCheck.of(new File(task.apkInfoSys.apkPath));
            }
            if (!apkDexCheck.hasReadableClasses()) {
                String err = "No classes found in any readable file for pre-optimized app("
                        + task.apkInfo.pkgName
                        + ").";
                task.fail(AppProceedInfo.Code.OAT_NO_READABLE, err);
                GaiaIpcClient.get()
                        .reportPackageError(new RuntimeException(err), task.parsedPackage.packageName,
                                "supervisor",
                                "INSTALL_PRE_BUILD", null);
                return;
            }
            if (!isLollipopOrLater) {
                String err = "Can not get classes from any readable file for pre-optimized app("
                        + task.apkInfo.pkgName
                        + ").";
                task.fail(AppProceedInfo.Code.OAT_NO_READABLE, err);
                GaiaIpcClient.get()
                        .reportPackageError(new RuntimeException(err), task.parsedPackage.packageName,
                                "supervisor",
                                "INSTALL_PRE_BUILD", null);
                return;
            }
            // From here apkFile points at the system apk, so the copy plan below copies the system
            // file.
            task.apkFile = new GFile(task.apkInfoSys.apkPath);

            task.dependSystemApk = true;
            task.dependSystemOat = true;
            // prepare for extract dex from apk
            GFile tmpOatFile = GaiaPathHelper.getTmpOatFile(task.apkInfo.pkgName);
            FileUtils2.delete(tmpOatFile);

            try {
                FileUtils2.create(tmpOatFile);
                task.hasExtDex = OatUtils.extractDex(
                        tmpOatFile.getAbsolutePath(), apkDexCheck.readableFiles());
                task.oatFile = tmpOatFile.forMirror(task.installToMirror);
                FileUtils2.chmod(tmpOatFile.getAbsolutePath(), 0755);
                if (task.installToMirror) {
                    FileCompat.moveToMirror(tmpOatFile);
                }
            } catch (DiskNoSpaceException e) {
                String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                GaiaLog.error(LOG_TAG, msg, e);
                task.fail(AppProceedInfo.Code.DISK_NO_SPACE, msg);
                return;
            } catch (Throwable e) {
                String err = "Failed to get classes from any readable file for pre-optimized app("
                        + task.apkInfo.pkgName
                        + ").";
                GaiaLog.error(LOG_TAG, err, e);
                task.fail(AppProceedInfo.Code.FILE_OP_ERROR, err);
                GaiaIpcClient.get()
                        .reportPackageError(new RuntimeException(err, e),
                                task.parsedPackage.packageName,
                                "supervisor",
                                "INSTALL_PRE_BUILD", null);
                return;
            }
        }

        // exam files to copy
        task.totalCopySize = 0;
        // Builds the copy plan: filesToCopy holds files whose mirror form is exactly their
        // destination, so they only need copying into the mirror; copyPathMap maps other sources
        // to destinations; files already at their destination are left out. totalCopySize sums the
        // planned copies for progress.
        task.dexTotalSize = 0;
        task.filesToCopy = new LinkedList<>();
        task.copyPathMap = new HashMap<>();
        task.totalCopySize = 0;
        task.dexFilePaths = new LinkedList<>();
        task.dexTotalSize = 0;

        task.apkDestFile = null;
        task.splitDestPaths = null;
        if (!task.dependSystem) {
            task.apkDestFile = GaiaPathHelper.getBaseApk(
                    task.apkInfo.pkgName)
                    .forMirror(task.installToMirror);
            task.splitDestPaths = new LinkedList<>();

            // Both tests are made once from the base apk and applied to every split too, so within
            // one task all copies land in the same one of the two lists.
            boolean apkPathMatch = task.apkFile.toMirror().equals(task.apkDestFile);
            boolean needCopy = !task.apkFile.equals(task.apkDestFile);
            if (apkPathMatch) {
                task.filesToCopy.add(task.apkFile.getAbsolutePath());
                task.totalCopySize += task.apkFile.length();
            } else if (needCopy) {
                task.copyPathMap.put(task.apkFile.getAbsolutePath(),
                        task.apkDestFile.getAbsolutePath());
                task.totalCopySize += task.apkFile.length();
            }

            // Flag 64 leaves dexFilePaths empty, so no optimisation runs. Otherwise the copied
            // base apk is optimised when it has its own dex, or the extracted oat file when dex
            // came from the system copy.
            if (!task.hasFlag(64)) {
                if (hasPrecompileDex) {
                    task.dexFilePaths.add(task.apkDestFile.getAbsolutePath());
                    task.dexTotalSize += task.apkFile.length();
                } else if (task.hasExtDex) {
                    task.dexFilePaths.add(task.oatFile.getAbsolutePath());
                    task.dexTotalSize += task.oatFile.length();
                }
            }

            if (task.parsedPackage.splitCodePaths != null) {
                for (String filePath : task.parsedPackage.splitCodePaths) {
                    File srcFile = new File(filePath);
                    // Split paths that are missing or are directories are skipped entirely,
                    // including from splitDestPaths.
                    if (!srcFile.exists() || srcFile.isDirectory()) {
                        continue;
                    }
                    GFile destFile = GaiaPathHelper.getSplitApk(
                            task.apkInfo.pkgName, srcFile.getName())
                            .forMirror(task.installToMirror);
                    task.splitDestPaths.add(destFile.getAbsolutePath());

                    if (apkPathMatch) {
                        task.filesToCopy.add(filePath);
                        task.totalCopySize += srcFile.length();
                    } else if (needCopy) {
                        task.copyPathMap.put(filePath, destFile.getAbsolutePath());
                        task.totalCopySize += srcFile.length();
                    }

                    if (!task.hasFlag(64)
                            && DexExtractor.hasClassesDex(srcFile)) {
                        task.dexFilePaths.add(destFile.getAbsolutePath());
                        task.dexTotalSize += srcFile.length();
                    }
                }
            }
        } else {
            // System files in place: the destination is the source itself, and nothing is copied
            // or optimised.
            task.apkDestFile = new GFile(task.apkFile.getAbsolutePath());
            if (task.parsedPackage.splitCodePaths != null) {
                task.splitDestPaths = Arrays.asList(task.parsedPackage.splitCodePaths);
            } else {
                task.splitDestPaths = new LinkedList<>();
            }
        }

        // install used libraries
        if (task.parsedPackage.usesLibraries != null) {
            // Each required library is installed with the same mirror placement as the app; any
            // failure ends the task, with running out of disk kept as its own code.
            for (String libPkgName : task.parsedPackage.usesLibraries) {
                try {
                    GaiaPackageManagerService.installUsedLibrary(libPkgName, task.installToMirror);
                } catch (DiskNoSpaceException e) {
                    String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                    GaiaLog.error(LOG_TAG, msg, e);
                    task.fail(AppProceedInfo.Code.DISK_NO_SPACE, msg);
                    return;
                } catch (Throwable e) {
                    String msg = "install used library(" + libPkgName + ") failed";
                    GaiaLog.error(LOG_TAG, msg, e);
                    task.fail(AppProceedInfo.Code.USE_LIBRARY_INSTALL_FAIL, msg);
                    GaiaIpcClient.get()
                            .reportPackageError(new RuntimeException(msg, e), task.parsedPackage.packageName,
                                    "supervisor",
                                    "INSTALL", null);
                    return;
                }
            }
        }
        // install optional used libraries, dropping those that fail
        if (task.parsedPackage.usesLibrariesOptional != null) {
            // Running out of disk still fails the whole install; any other failure only removes
            // the library from the parsed package's list.
            for (Iterator<String> iterator = task.parsedPackage.usesLibrariesOptional.iterator();
                 iterator.hasNext(); ) {
                String libPkgName = iterator.next();
                try {
                    GaiaPackageManagerService.installUsedLibrary(libPkgName, task.installToMirror);
                } catch (DiskNoSpaceException e) {
                    String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                    GaiaLog.error(LOG_TAG, msg, e);
                    task.fail(AppProceedInfo.Code.DISK_NO_SPACE, msg);
                    return;
                } catch (Throwable e) {
                    String msg = "install used library(" + libPkgName + ")(optional) failed";
                    GaiaLog.warn(LOG_TAG, msg);
                    iterator.remove();
                }
            }
        }

        // install dependencies
        LinkedHashMap<String, PkgUtils.DependStatus> mayDepends = PkgUtils.getDependencies(task.parsedPackage);
        // A MUST related app missing on the host fails the install; an optional one is only logged
        // and still tried below. The package itself is skipped. Each is installed through
        // installRelatedApp with 0x80 plus its own flags, and a failed MUST dependency fails the
        // install unless it is a GMS package.
        if (mayDepends.size() > 0) {
            PackageManager pm = GaiaCore.get().getPackageManager();
            for (Map.Entry<String, PkgUtils.DependStatus> entry : mayDepends.entrySet()) {
                String relPkg = entry.getKey();
                PkgUtils.DependStatus status = entry.getValue();

                try {
                    pm.getPackageInfo(relPkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    String msg = "related app(" + relPkg + ") not exist in system";
                    if (status == PkgUtils.DependStatus.MUST) {
                        task.fail(AppProceedInfo.Code.REL_APP_NOT_EXIST, msg);
                        return;
                    }
                    GaiaLog.warn(LOG_TAG, msg + ", skip");
                }

                if (relPkg.equalsIgnoreCase(task.parsedPackage.packageName)) {
                    continue;
                }
                AppProceedInfo installResult = installRelatedApp(relPkg,
                        0x80
                                | PkgUtils.getInstallFlags(relPkg));
                if (installResult.isFailed()) {
                    String msg = "related app(" + relPkg + ") install failed: " + installResult.msg;
                    if (status == PkgUtils.DependStatus.MUST) {
                        GaiaLog.error(LOG_TAG, msg, new RuntimeException(msg));
                        if (!GmsSupport.isGmsPackage(relPkg)) {
                            task.fail(AppProceedInfo.Code.REL_APP_INSTALL_FAIL, msg);
                            return;
                        }
                    } else {
                        GaiaLog.warn(LOG_TAG, msg + ", skip");
                    }
                }
            }
        }

        GaiaLog.verboseFormat(LOG_TAG, "package(%s) dependSystem=%s hasExtDex=%s installToMirror=%s, dexFiles=%s",
                task.parsedPackage.packageName, task.dependSystem, task.hasExtDex, task.installToMirror,
                task.dexFilePaths);
    }

    /**
     * Copies the planned files and records the new source path. The first loop copies files into
     * their mirror form, the second copies mapped sources to destinations. Each file takes a slice
     * of the 0.1 to 0.35 band by size: with totalCopySize 100, 40 copied and a file of 20, the
     * slice runs from 0.1 + 0.25*40/100 = 0.2 to 0.2 + 0.25*20/100 = 0.25.
     */
    private void copyToMirror(InstallTask task) {
        long copiedToMirror = 0;
        for (String copyFile : task.filesToCopy) {
            GFile srcFile = new GFile(copyFile);
            final long size = srcFile.length();
            float startProgress = (float) copiedToMirror / task.totalCopySize;
            startProgress *= 0.25f;
            startProgress += 0.1f;
            float endProgress = startProgress + (size * 0.25f) / task.totalCopySize;
            try {
                copyFileToMirror(srcFile, task.progress,
                        startProgress, endProgress);
                copiedToMirror += size;
            } catch (IOException e) {
                // A failed mirror copy removes that source's partial mirror file.
                FileCompat.delete(srcFile.toMirror(), true);
                if (e instanceof DiskNoSpaceException) {
                    String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                    GaiaLog.error(LOG_TAG, msg, e);
                    task.fail(AppProceedInfo.Code.DISK_NO_SPACE, msg);
                } else {
                    GaiaLog.error(LOG_TAG, "Unable to copy the package file to mirror.", e);
                    task.fail(AppProceedInfo.Code.FILE_OP_ERROR,
                            "Unable to copy the package file to mirror.");
                }
                return;
            }
        }

        long currentCopySize = 0;
        for (Map.Entry<String, String> entry : task.copyPathMap.entrySet()) {
            GFile srcFile = new GFile(entry.getKey());
            GFile destFile = new GFile(entry.getValue());

            final long size = srcFile.length();
            float startProgress = currentCopySize * 0.25f;
            startProgress /= task.totalCopySize;
            startProgress += 0.1f;
            float endProgress = startProgress + (size * 0.25f) / task.totalCopySize;
            try {
                copyFile(srcFile, destFile, task.progress,
                        startProgress, endProgress,
                        task.installToMirror);
                FileCompat.fixPermissions(destFile, task.installToMirror);
                currentCopySize += size;
            } catch (IOException e) {
                // A failed copy removes the destination base apk, which may be partly written.
                FileCompat.delete(task.apkDestFile, task.installToMirror);
                if (e instanceof DiskNoSpaceException) {
                    String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                    GaiaLog.error(LOG_TAG, msg, e);
                    task.fail(AppProceedInfo.Code.DISK_NO_SPACE, msg);
                } else {
                    GaiaLog.error(LOG_TAG, "Unable to copy the package file.", e);
                    task.fail(AppProceedInfo.Code.FILE_OP_ERROR,
                            "Unable to copy the package file.");
                }
                return;
            }
        }
        // An apk taken from the system is not recorded as the source; otherwise later reinstalls
        // read the copied base apk.
        if (!task.dependSystemApk) {
            task.pkgSettings.srcPath = task.apkDestFile.getAbsolutePath();
        }
    }

    /**
     * Native libraries are copied only when the task has files of its own; with system files in
     * place none are copied.
     */
    private static void chkInstallCopyLibs(InstallTask task) {
        if (!task.dependSystem) {
            ChkInstallCopyLibraries.exec(task);
        }
    }

    /**
     * Optimises each planned dex file for the primary ABI at the path OatUtils derives; the first
     * failure ends the task with OAT_GEN_FAIL and reports the oat path in the extras.
     */
    private static void generateOat(InstallTask task) {
        String abi = task.abiHelper.getPrimaryAbi();
        for (String filePath : task.dexFilePaths) {
            File dexfile = new File(filePath);
            String oatFilePath = OatUtils.getOatPath(dexfile, abi);
            try {
                OatUtils.generateOat(dexfile, oatFilePath, abi,
                        task.installToMirror);
            } catch (Throwable e) {
                final String logErr = "generate optimized file("
                        + oatFilePath + ") failed";
                GaiaLog.error(LOG_TAG, logErr, e);
                task.fail(AppProceedInfo.Code.OAT_GEN_FAIL, "Generate optimized apk failed.");
                Bundle extras = new Bundle();
                extras.putString("odex-path", oatFilePath);
                GaiaIpcClient.get()
                        .reportPackageError(e, task.parsedPackage.packageName, "supervisor",
                                "INSTALL", extras);
                return;
            }
        }
    }

    /**
     * Fills the package settings from the task and saves the parsed package as the live record.
     * When updating, the settings object is the old package's own, so its first-install time is
     * kept and only the update time changes. The state is reset to DEFAULT, with state flag 2
     * added when the installed version is older than the system copy.
     */
    private void savePackage(InstallTask task) {
        // The parsed package and its settings each get their own array of the final split
        // destinations.
        task.parsedPackage.splitCodePaths = task.splitDestPaths.toArray((
                new String[task.splitDestPaths.size()]));

        PackageSettingG g = task.pkgSettings;
        if (task.existingPackage != null) {
            g.lastUpdateTime = task.startTime;
        } else {
            g.firstInstallTime = task.startTime;
            g.lastUpdateTime = task.startTime;
        }

        task.parsedPackage.mPackageSettingG = g;
        g.splitCodePaths = task.splitDestPaths.toArray((new String[task.splitDestPaths.size()]));
        g.packageName = task.parsedPackage.packageName;
        g.appPath = task.appDir.getAbsolutePath();
        g.apkPath = task.apkDestFile.getAbsolutePath();
        g.libPath = task.libDir.getAbsolutePath();
        g.dataPath = GaiaPathHelper.getDataDir(0,
                g.packageName).forMirror(task.installToMirror)
                .getAbsolutePath();
        g.primaryAbi = task.abiHelper.getPrimaryAbi();
        g.supportedAbis = task.abiHelper.getSupportedAbis();
        g.secondaryAbi = task.abiHelper.getSecondaryAbi();
        g.runningAbi = g.primaryAbi;
        g.dependSystem = task.dependSystem;
        g.dependSystemApk = task.dependSystemApk;
        g.dependSystemOat = task.dependSystemOat;
        g.hasDexExt = task.hasExtDex;

        // appId is derived from the uid the shared helper gives this parsed package.
        g.appId = GaiaUserHandle.getVappId(
                activityHelper.getUid(task.parsedPackage));
        g.dexFilePaths = new String[task.dexFilePaths.size()];
        g.launchable = task.parsedPackage.isLaunchable();

        int index = 0;
        for (String dexFilePath : task.dexFilePaths) {
            try {
                // The canonical form resolves links and relative parts, so the stored path names
                // the real file; a failure here fails the task.
                g.dexFilePaths[index++] = new File(dexFilePath).getCanonicalPath();
            } catch (IOException e) {
                final String logErr = "NEVER HAPPEN: calc canonical path of file("
                        + dexFilePath + ") failed";
                GaiaLog.error(LOG_TAG, logErr, e);
                task.fail(AppProceedInfo.Code.FAIL, logErr);
                GaiaIpcClient.get()
                        .reportPackageError(new RuntimeException(logErr, e), task.parsedPackage.packageName,
                                "supervisor",
                                "INSTALL", null);
                return;
            }
        }

        try {
            task.parsedPackage.state = PackageG.State.DEFAULT;
            task.parsedPackage.stateCode = PackageG.StateCode.DEFAULT;
            task.parsedPackage.stateMsg = null;
            task.parsedPackage.clearStateFlags();
            // compareVersion < 0 means the guest build is behind the host's copy of the same
            // package.
            if (task.apkInfoSys != null
                    && task.parsedPackage.compareVersion(
                    task.apkInfoSys.getPackageInfo()) < 0) {
                task.parsedPackage.setStateFlags(2);
            }

            // Persists the record; a failure becomes DISK_NO_SPACE or FILE_OP_ERROR and ends the
            // task.
            packageRegistry.updatePackage(task.parsedPackage);
        } catch (Exception e) {
            if (e instanceof DiskNoSpaceException) {
                String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                GaiaLog.error(LOG_TAG, msg, e);
                task.fail(AppProceedInfo.Code.DISK_NO_SPACE, msg);
            } else {
                GaiaLog.error(LOG_TAG, "Unable to save installed package info.", e);
                task.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to save installed package info.");
            }
            return;
        }
    }

    /**
     * Copies a file into its mirror form and maps bytes read onto the given progress range. Reads
     * are capped at the file size; for size 1000, range 0.1 to 0.2 and 500 read, progress is 0.15.
     * An empty file reports the end value at once.
     */
    private void copyFileToMirror(GFile srcFile, final GInstallProgress progress,
                                  final float startProgress, final float endProgress)
            throws IOException {
        GaiaLog.debugFormat(LOG_TAG, "copy to mirror: %s", srcFile.getAbsolutePath());
        final long size = srcFile.length();
        FileCompat.copyToMirror(srcFile, new com.seltatra.gaia.helper.io.ProgressInputStream.NotifyHandler() {
            @Override
            public void onRead(int readSize, long readed) {
                float p;
                if (size <= 0) {
                    p = endProgress;
                } else {
                    readed = readed > size ? size : readed;
                    p = startProgress + readed / (float) size * (endProgress - startProgress);
                }
                progress.notifyProceedProgress(p);
            }
        });
    }

    /**
     * Same progress mapping as copyFileToMirror, for a copy from srcFile to destFile, with
     * isMirror passed through to FileCompat.copy.
     */
    private void copyFile(GFile srcFile, GFile destFile,
                          final GInstallProgress progress,
                          final float startProgress, final float endProgress,
                          boolean isMirror)
            throws IOException {
        GaiaLog.debugFormat(LOG_TAG, "copy file '%s' to '%s'",
                srcFile.getAbsolutePath(), destFile.getAbsolutePath());

        final long size = srcFile.length();
        FileCompat.copy(srcFile, destFile,
                new com.seltatra.gaia.helper.io.ProgressInputStream.NotifyHandler() {
                    @Override
                    public void onRead(int readSize, long readed) {
                        float p;
                        if (size <= 0) {
                            p = endProgress;
                        } else {
                            readed = readed > size ? size : readed;
                            p = startProgress
                                    + readed / (float) size
                                    * (endProgress - startProgress);
                        }
                        progress.notifyProceedProgress(p);
                    }
                }, isMirror);
    }

    /**
     * True when the apk has oat for the primary ABI and, if there is a secondary ABI, for that
     * too; oat for the primary alone gives false when a secondary exists.
     */
    private static boolean checkDexAbi(ApkDexCheck apkDexCheck,
                                       NativeLibraryHelperCompat.ABIHelper abiHelper) {
        if (!apkDexCheck.hasOatFor(abiHelper.getPrimaryAbiDirName())) {
            return false;
        }
        if (abiHelper.getSecondaryAbi() != null
                && !apkDexCheck.hasOatFor(abiHelper.getSecondaryAbiDirName())) {
            return false;
        }
        return true;
    }

    /**
     * Chooses the provider URI for a package. One that prefers 64-bit gets URI_64, except that a
     * build other than the 32-bit helper picks URI_32 when no 64-bit ABI exists or the host
     * package is missing. Others go by ABI directories: the 32-bit helper build picks URI_32 if a
     * 32-bit directory exists, other builds pick URI_64 if a 64-bit directory exists, each
     * otherwise taking the other URI.
     */
    @NonNull
    private static Uri chooseProvider(String pkgName, String[] supportAbis) {
        Uri uri;
        if (ClientPackageFilter.prefers64Bit(pkgName)) {
            if (GaiaConfig.IS_HELPER_32) {
                uri = Gaia32bit64bitProvider.URI_64;
            } else if (NativeLibraryHelperCompat.SUPPORTED_64_BIT_ABI == null
                    || !GaiaCore.get().isPackageInstalled(GaiaConfig.HOST_PACKAGE)) {
                uri = Gaia32bit64bitProvider.URI_32;
            } else {
                uri = Gaia32bit64bitProvider.URI_64;
            }
        } else {
            String[] dirs = NativeLibraryHelperCompat.toAbiDirs(supportAbis);
            if (GaiaConfig.IS_HELPER_32) {
                if (NativeLibraryHelperCompat.has32BitDir(dirs)) {
                    uri = Gaia32bit64bitProvider.URI_32;
                } else {
                    uri = Gaia32bit64bitProvider.URI_64;
                }
            } else {
                if (NativeLibraryHelperCompat.has64BitDir(dirs)) {
                    uri = Gaia32bit64bitProvider.URI_64;
                } else {
                    uri = Gaia32bit64bitProvider.URI_32;
                }
            }
        }
        return uri;
    }

    /**
     * Uninstalls under the package's monitor, so it cannot overlap an install of the same name.
     * Returns false only when there is no live record or no settings; otherwise it returns true,
     * and the outcome, success or FAIL, is in the job sent to observers.
     */
    @Override
    public final boolean uninstallPackage(String pkg) {
        synchronized (getPkgLock(pkg)) {
            PackageG pkgInfo = getPackage(pkg);
            if (pkgInfo == null
                    || pkgInfo.mPackageSettingG == null) {
                return false;
            }
            PackageSettingG ps = pkgInfo.mPackageSettingG;
            GaiaLog.debugFormat(LOG_TAG, "uninstallPackageLocked with pkg(%s)", ps.packageName);
            AppProceedInfo result = new AppProceedInfo(3, -1);
            result.setApkInfo(new ApkInfo(ps.packageName, ps.apkPath, ps.splitCodePaths));
            putProceedInfo(ps.packageName, result);

            notifyStartProceed(result);
            try {
                if (ps.isInstalledInMirror()) {
                    ClientConfigs.startHelper(true);
                }
                packageRegistry.removePackage(ps.packageName);
                GaiaLog.debugFormat(LOG_TAG, "uninstallPackageLocked saved pkg(%s) finished", ps.packageName);
                sendPackageRemoved(ps.packageName);
                result.success();
            } catch (Throwable e) {
                GaiaLog.exception(LOG_TAG, e);
                result.make(AppProceedInfo.Code.FAIL,
                        "Weired fail to uninstall package("
                                + ps.packageName + "): "
                                + e.getMessage());
            } finally {
                notifyFinishProceed(result);
            }
            return true;
        }
    }

    /**
     * Runs the same removal sequence as uninstallPackage for a given settings record, without
     * looking up the live package or taking its monitor.
     */
    private void uninstallPackageLocked(PackageSettingG ps) {
        GaiaLog.debugFormat(LOG_TAG, "uninstallPackageLocked with pkg(%s)", ps.packageName);
        AppProceedInfo result = new AppProceedInfo(3, -1);
        result.setApkInfo(new ApkInfo(ps.packageName, ps.apkPath, ps.splitCodePaths));
        putProceedInfo(ps.packageName, result);

        notifyStartProceed(result);
        try {
            if (ps.isInstalledInMirror()) {
                ClientConfigs.startHelper(true);
            }
            packageRegistry.removePackage(ps.packageName);
            GaiaLog.debugFormat(LOG_TAG, "uninstallPackageLocked saved pkg(%s) finished", ps.packageName);
            sendPackageRemoved(ps.packageName);
            result.success();
        } catch (Throwable e) {
            GaiaLog.exception(LOG_TAG, e);
            result.make(AppProceedInfo.Code.FAIL,
                    "Weired fail to uninstall package("
                            + ps.packageName + "): "
                            + e.getMessage());
        } finally {
            notifyFinishProceed(result);
        }
    }

    /**
     * Returns the live package's app info, or null for an unknown name.
     */
    @Override
    public final GuestAppInfo getGuestAppInfo(String pkg) {
        Lock rLock = rwLock.readLock();
        rLock.lock();
        try {
            PackageG pkgInfo = livePackages.get(pkg);
            if (pkgInfo == null) {
                return null;
            }
            return pkgInfo.getAppInfo();
        } finally {
            rLock.unlock();
        }
    }

    /**
     * Returns the package's virtual user ids; an unknown package or one without settings gives an
     * empty array rather than null.
     */
    @Override
    public final int[] getVuserIds(String pkg) {
        Lock rLock = rwLock.readLock();
        rLock.lock();
        try {
            PackageG pkgInfo = livePackages.get(pkg);
            if (pkgInfo == null
                    || pkgInfo.mPackageSettingG == null) {
                return new int[0];
            }
            return pkgInfo.mPackageSettingG.getVuserIds();
        } finally {
            rLock.unlock();
        }
    }

    /**
     * Read-locked lookup; null for unknown names.
     */
    private PackageG getPackageLocked(String pkgName) {
        Lock rLock = rwLock.readLock();
        rLock.lock();
        try {
            PackageG pkgInfo = livePackages.get(pkgName);
            return pkgInfo;
        } finally {
            rLock.unlock();
        }
    }

    /**
     * Tells each observer about an added app, walking from the last registered to the first; a
     * RemoteException from one observer is logged and the loop goes on.
     */
    private void notifyAppAdded(PackageG pkg) {
        GaiaLog.verboseFormat(LOG_TAG, "notifyAppAdded: %s", pkg.packageName);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            int count = observers.beginBroadcast();
            for (int i = count - 1; i >= 0; i--) {
                try {
                    observers.getBroadcastItem(i).onAppAdded(pkg.getAppInfo());
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead observers.
                    GaiaLog.exception(LOG_TAG, e);
                }
            }
            observers.finishBroadcast();
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Same broadcast pattern, for an app whose record was replaced.
     */
    private void notifyAppReplaced(PackageG pkg) {
        GaiaLog.verboseFormat(LOG_TAG, "notifyAppReplaced: %s", pkg.packageName);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            int count = observers.beginBroadcast();
            for (int i = count - 1; i >= 0; i--) {
                try {
                    observers.getBroadcastItem(i).onAppReplaced(pkg.getAppInfo());
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead observers.
                    GaiaLog.exception(LOG_TAG, e);
                }
            }
            observers.finishBroadcast();
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Same broadcast pattern, for a removed package name.
     */
    private void notifyAppRemoved(String pkgName) {
        GaiaLog.verboseFormat(LOG_TAG, "notifyAppRemoved: %s", pkgName);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            int count = observers.beginBroadcast();
            for (int i = count - 1; i >= 0; i--) {
                try {
                    observers.getBroadcastItem(i).onAppRemoved(pkgName);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead observers.
                    GaiaLog.exception(LOG_TAG, e);
                }
            }
            observers.finishBroadcast();
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Same broadcast pattern, announcing that a job started.
     */
    private void notifyStartProceed(AppProceedInfo pi) {
        GaiaLog.verboseFormat(LOG_TAG, "notifyAppStartProceed: %s", pi);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            int count = observers.beginBroadcast();
            for (int i = count - 1; i >= 0; i--) {
                try {
                    observers.getBroadcastItem(i).onProceedStart(pi);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead observers.
                    GaiaLog.exception(LOG_TAG, e);
                }
            }
            observers.finishBroadcast();
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Same broadcast pattern, announcing that a job finished, with its final code.
     */
    private void notifyFinishProceed(AppProceedInfo pi) {
        GaiaLog.verboseFormat(LOG_TAG, "notifyAppFinishProceed: %s", pi);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            int count = observers.beginBroadcast();
            for (int i = count - 1; i >= 0; i--) {
                try {
                    observers.getBroadcastItem(i).onProceedFinish(pi);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead observers.
                    GaiaLog.exception(LOG_TAG, e);
                }
            }
            observers.finishBroadcast();
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Returns the monitor for a name, creating it under the map's own lock so two threads asking
     * for a new name still get the same object.
     */
    private Object getPkgLock(String pkg) {
        synchronized (pkgLocks) {
            Object locker = pkgLocks.get(pkg);
            if (locker == null) {
                locker = new Object();
                pkgLocks.put(pkg, locker);
            }
            return locker;
        }
    }

    private void putProceedInfo(String pkg, AppProceedInfo ai) {
        proceedInfos.put(pkg, ai);
    }

    /**
     * Last job stored for the package, or null.
     */
    @Override
    public final AppProceedInfo getProceedInfo(String pkg) {
        return proceedInfos.get(pkg);
    }

    /**
     * The package's last job when it was for the given user or for all users.
     */
    @Override
    public final AppProceedInfo findProceedInfo(String pkg, int userId) {
        AppProceedInfo info = proceedInfos.get(pkg);
        // A stored userId of -1 matches any requested user; a job with userId 0 is returned for
        // user 0 but gives null for user 10.
        return info != null && (info.userId == userId || info.userId == -1) ? info : null;
    }

    /**
     * Uninstalls every guest app.
     */
    @Override
    public final void reset() {
        // Names are copied under the read lock and uninstalled after it is released, because
        // uninstallPackage broadcasts under the write lock, which a thread holding the read lock
        // cannot take.
        List<String> pkgs;
        Lock rLock = rwLock.readLock();
        rLock.lock();
        try {
            pkgs = new LinkedList<>(livePackages.keySet());
        } finally {
            rLock.unlock();
        }
        for (String pkg : pkgs) {
            uninstallPackage(pkg);
        }
    }

    /**
     * Registers under the write lock, so the snapshot of live apps and running jobs sent through
     * onRegistered cannot miss a change broadcast in between. Any failure, including one thrown by
     * the observer, is only logged.
     */
    @Override
    public final void registerObserver(IAppObserver observer) {
        GaiaLog.verboseFormat(LOG_TAG, "registerObserver: %s", observer);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            observers.register(observer);

            List<GuestAppInfo> apps = new LinkedList<>();
            for (PackageG pkg : livePackages.values()) {
                apps.add(pkg.getAppInfo());
            }
            List<AppProceedInfo> infos = new LinkedList<>();
            for (AppProceedInfo info : proceedInfos.values()) {
                if (info.isProceeding()) {
                    infos.add(info);
                }
            }
            observer.onRegistered(apps, infos);
        } catch (Throwable e) {
            GaiaLog.exception(LOG_TAG, e);
        } finally {
            wLock.unlock();
        }
    }

    @Override
    public final void unregisterObserver(IAppObserver observer) {
        GaiaLog.verboseFormat(LOG_TAG, "unregisterObserver: %s", observer);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            observers.unregister(observer);
        } catch (Throwable e) {
            GaiaLog.exception(LOG_TAG, e);
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Returns the shared progress object, or null if the package never started an install.
     */
    @Override
    public final GInstallProgress getInstallProgress(String pkg) {
        GInstallProgress progress = installProgresses.get(pkg);
        GaiaLog.debugFormat(LOG_TAG, "install(%s) progress: %s", pkg, progress);
        return progress;
    }

    /**
     * Merges an update into the stored object for the same package; updates for unknown packages
     * are ignored, and 0 is returned either way.
     */
    @Override
    public final int updateInstallProgress(GInstallProgress installProgress) {
        GInstallProgress progress = installProgresses.get(installProgress.getPkgName());
        if (progress != null) {
            progress.updProgress(installProgress);
        }
        return 0;
    }

    /**
     * Registry callback for a loaded record: stores it, gives its settings to the uid helper, and
     * tells observers only when the package is in the right state.
     */
    @Override
    public final void onPackageLoaded(PackageG packageG) {
        GaiaLog.debugFormat(LOG_TAG, "onLivePackageAdded: %s",
                packageG.packageName);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            livePackages.put(packageG.packageName, packageG);
            activityHelper.keep(packageG.mPackageSettingG);
            if (packageG.isRightState()) {
                notifyAppAdded(packageG);
            }
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Registry callback that stores the new record over the old one and tells observers it was
     * replaced.
     */
    @Override
    public final void onPackageUnloaded(PackageG packageG) {
        GaiaLog.debugFormat(LOG_TAG, "onLivePackageReplaced: %s",
                packageG.packageName);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            livePackages.put(packageG.packageName, packageG);
            notifyAppReplaced(packageG);
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Registry callback that drops the record and tells observers.
     */
    @Override
    public final void onPackageRemoved(String pkgName) {
        GaiaLog.debugFormat(LOG_TAG, "onLivePackageRemoved: %s",
                pkgName);

        Lock wLock = rwLock.writeLock();
        wLock.lock();
        try {
            livePackages.remove(pkgName);
            notifyAppRemoved(pkgName);
        } finally {
            wLock.unlock();
        }
    }

    /**
     * Read-locked lookup used by the install and uninstall paths; null for unknown names.
     */
    private PackageG getPackage(String pkgName) {
        Lock rLock = rwLock.readLock();
        rLock.lock();
        try {
            PackageG pkgInfo = livePackages.get(pkgName);
            return pkgInfo;
        } finally {
            rLock.unlock();
        }
    }

    /**
     * Sends ACTION_PACKAGE_ADDED with a package: URI, such as package:com.example.app, to all
     * virtual users.
     */
    private static void sendPackageAdded(String pkg) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED);
        Uri data = Uri.parse("package:" + pkg);
        intent.setData(data);
        GuestActivityManagerService.get().sendBroadcastAsUser(intent,
                GaiaUserHandle.VUSER_ALL);
    }

    /**
     * Same broadcast, as ACTION_PACKAGE_REMOVED.
     */
    private static void sendPackageRemoved(String pkg) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED);
        Uri data = Uri.parse("package:" + pkg);
        intent.setData(data);
        GuestActivityManagerService.get().sendBroadcastAsUser(intent,
                GaiaUserHandle.VUSER_ALL);
    }

    /**
     * Moves the legacy app directory to its current place, rewrites the stored app, apk, lib,
     * split and dex paths by replacing the old directory prefix with the new one, then saves the
     * registry. srcPath moves along only when it pointed at the apk itself. On I/O failure the
     * result gets DISK_NO_SPACE or FILE_OP_ERROR and false is returned.
     */
    private static boolean migrateAppToLauncher(AppProceedInfo result, PackageSettingG ps) {
        try {
            GFile appDir = GaiaPathHelper.getAppDir(
                    ps.packageName).toLegacy();
            FileCompat.migrate(appDir);

            String oldAppPath = appDir.getAbsolutePath();
            String newAppPath = appDir.toCurrent().getAbsolutePath();
            // Worked out before apkPath is rewritten, since afterwards the two would no longer
            // compare equal.
            boolean isInNeedCopy = ps.srcPath != null
                    && new File(ps.srcPath).equals(new File(ps.apkPath));

            ps.appPath = PathUtils.replacePrefix(ps.appPath, oldAppPath, newAppPath);
            ps.apkPath = PathUtils.replacePrefix(ps.apkPath, oldAppPath, newAppPath);
            ps.libPath = PathUtils.replacePrefix(ps.libPath, oldAppPath, newAppPath);

            if (isInNeedCopy) {
                ps.srcPath = ps.apkPath;
            }

            PathUtils.replacePrefixes(ps.splitCodePaths, oldAppPath, newAppPath);
            PathUtils.replacePrefixes(ps.dexFilePaths, oldAppPath, newAppPath);

            GaiaLog.d(LOG_TAG, "migrateAppToLauncher ps.appPath: " + ps.appPath);
            GaiaLog.d(LOG_TAG, "migrateAppToLauncher ps.apkPath: " + ps.apkPath);
            GaiaLog.d(LOG_TAG, "migrateAppToLauncher ps.libPath: " + ps.libPath);

            GaiaLog.logItems(LOG_TAG, "migrateAppToLauncher ps.splitCodePaths: ", ps.splitCodePaths);
            GaiaLog.logItems(LOG_TAG, "migrateAppToLauncher ps.dexFilePaths: ", ps.dexFilePaths);

            PackageStateManager.getInstance().save();
            return true;
        } catch (IOException e) {
            if (e instanceof DiskNoSpaceException) {
                String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                GaiaLog.error(LOG_TAG, msg, e);
                result.make(AppProceedInfo.Code.DISK_NO_SPACE, msg);
            } else {
                String logErr = "migrate apk-files for package(" + ps.packageName + ") failed: " + e.getMessage();
                GaiaLog.error(LOG_TAG, logErr, e);
                result.make(AppProceedInfo.Code.FILE_OP_ERROR, logErr);
            }
            return false;
        }
    }

    /**
     * Moves the user-0 data, device-data and media directories out of their legacy place; only
     * dataPath is stored in the settings, so only it is rewritten. Failures fill the result as in
     * migrateAppToLauncher.
     */
    private static boolean migrateDataToLauncher(AppProceedInfo result,
                                                 PackageSettingG ps) {
        try {
            GFile dataPath = GaiaPathHelper.getDataDir(0,
                    ps.packageName).toLegacy();
            GFile devicePath = GaiaPathHelper.getDeviceDataDir(0,
                    ps.packageName).toLegacy();
            GFile mediaPath = GaiaPathHelper.getMediaDir(0,
                    ps.packageName).toLegacy();

            FileCompat.migrate(dataPath);
            FileCompat.migrate(devicePath);
            FileCompat.migrate(mediaPath);

            String oldDataPath = dataPath.getAbsolutePath();
            String newDataPath = dataPath.toCurrent().getAbsolutePath();

            ps.dataPath = PathUtils.replacePrefix(ps.dataPath, oldDataPath, newDataPath);

            GaiaLog.d(LOG_TAG, "migrateDataToLauncher ps.dataPath: " + ps.dataPath);

            PackageStateManager.getInstance().save();
            return true;
        } catch (IOException e) {
            if (e instanceof DiskNoSpaceException) {
                String msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                GaiaLog.error(LOG_TAG, msg, e);
                result.make(AppProceedInfo.Code.DISK_NO_SPACE, msg);
            } else {
                String logErr = "migrate data-files for package(" + ps.packageName + ") failed: " + e.getMessage();
                GaiaLog.error(LOG_TAG, logErr, e);
                result.make(AppProceedInfo.Code.FILE_OP_ERROR, logErr);
            }
            return false;
        }
    }

    /**
     * Clears the legacy app directory and always reports true.
     */
    private static boolean clearAppDir(PackageSettingG ps) {
        GFile appDir = GaiaPathHelper.getAppDir(
                ps.packageName).toLegacy();
        FileCompat.clear(appDir);
        return true;
    }

    /**
     * Clears the legacy user-0 data, device-data and media directories and always reports true.
     */
    private static boolean clearAllDirs(PackageSettingG ps) {
        GFile dataPath = GaiaPathHelper.getDataDir(0,
                ps.packageName).toLegacy();
        GFile devicePath = GaiaPathHelper.getDeviceDataDir(0,
                ps.packageName).toLegacy();
        GFile mediaPath = GaiaPathHelper.getMediaDir(0,
                ps.packageName).toLegacy();

        FileCompat.clear(dataPath);
        FileCompat.clear(devicePath);
        FileCompat.clear(mediaPath);
        return true;
    }

    /**
     * State of one install, built by doInstall and passed through every step. Steps fill the
     * public fields in order, and fail or succeed close the session; fail may also save a
     * placeholder record so the package shows its error.
     */
    private static final class InstallTask {
        public final ApkInfo apkInfo;
        public final ApkInfo apkInfoSys;
        /**
         * Caller flags tested by hasFlag; separate from installFlags, which beginSession sets.
         */
        public final int flags;
        /**
         * The same object doInstall returns; fail and succeed write the code and message into it.
         */
        private AppProceedInfo result;
        public final GInstallProgress progress;
        private GaiaAppManagerService service;

        public int installFlags;
        public PackageG parsedPackage;
        public GFile apkFile;
        public NativeLibraryHelperCompat.ABIHelper abiHelper;
        public Uri uri;
        public boolean installToMirror;
        // install directories
        public GFile appDir;
        public GFile libDir;
        public boolean dependSystem;
        public boolean dependSystemApk;
        public boolean dependSystemOat;
        public boolean hasExtDex;
        public GFile oatFile;
        public GFile apkDestFile;
        public List<String> splitDestPaths;

        public List<String> filesToCopy;
        public Map<String, String> copyPathMap;
        public long totalCopySize;
        public List<String> dexFilePaths;
        public long dexTotalSize;
        private boolean notifyEnabled;
        private boolean finished;
        private StopWatch logger;
        private long startTime;
        /**
         * On updates this is the old package's own settings object, so changes made here, such as
         * clearing srcPath, apply to the existing record.
         */
        private PackageSettingG pkgSettings;
        /**
         * Picks which package fail records: the parsed one when true, the existing one otherwise;
         * prepareInstall sets it once the old code is removed.
         */
        private boolean newPackage;
        /**
         * NEED_DELETE keeps fail from saving any record; NEED_FIX lets it save one.
         */
        public PackageG.State state;
        public PackageG existingPackage;

        /**
         * The new source path goes into the settings straight away, and a failure path may clear
         * it again through clearSrcPath. A brand-new package without flag 0x80 starts as
         * NEED_DELETE; updates, and any install with 0x80, start as NEED_FIX.
         */
        public InstallTask(ApkInfo apkInfo, ApkInfo apkInfoSys,
                           int flags, AppProceedInfo result,
                           GInstallProgress progress,
                           GaiaAppManagerService service,
                           PackageG existingPackage) {
            this.apkInfo = apkInfo;
            this.apkInfoSys = apkInfoSys;
            this.flags = flags;
            this.result = result;
            this.progress = progress;
            this.service = service;
            this.existingPackage = existingPackage;
            this.pkgSettings = existingPackage == null
                    ? new PackageSettingG() : existingPackage.mPackageSettingG;
            this.pkgSettings.srcPath = apkInfo.apkPathOrig;
            this.newPackage = existingPackage == null;
            if(existingPackage == null
                    && (flags & 0x80) == 0) {
                this.state = PackageG.State.NEED_DELETE;
            } else {
                this.state = PackageG.State.NEED_FIX;
            }
        }

        /**
         * Starts the session: notifies observers at once when asked, clears finished, and starts
         * timing.
         */
        private void beginSession(String sessionName, int flags, boolean isNotified) {
            if (isNotified) {
                // notify install progress begins ASAP
                GaiaAppManagerService.getInstance().notifyStartProceed(result);
            }
            notifyEnabled = isNotified;

            finished = false;
            installFlags = flags;
            logger = new StopWatch(sessionName);
            startTime = System.currentTimeMillis();
            logger.start();
        }

        private void setNeedDelete() {
            state = PackageG.State.NEED_DELETE;
        }

        private void markNewPackage() {
            newPackage = true;
        }

        private void clearSrcPath() {
            pkgSettings.srcPath = null;
        }

        /**
         * Sends the finish notice at most once and only if the start was notified; later calls
         * just mark the task finished and the progress ended.
         */
        private void finishSession() {
            // notify proceed
            if (notifyEnabled && !finished) {
                result.setNotifiedFinish(true);
                GaiaAppManagerService.getInstance().notifyFinishProceed(result);
            }
            finished = true;
            progress.setProceedEnd(true);
        }

        public boolean isFinished() {
            return finished;
        }

        public void succeed() {
            GaiaLog.infoFormat(LOG_TAG, "install package(%s) finished OK", result.apkInfo.pkgName);
            result.make(AppProceedInfo.Code.SUCCESS, null);
            finishSession();
        }

        /**
         * Ends the task with a failure. Unless the state is NEED_DELETE, a record is saved so the
         * package shows the error: an update that has not yet removed its old code keeps the
         * existing record and settings, otherwise settings are rebuilt from the default paths for
         * the chosen placement. Nothing is saved when the chosen package is null, as when parsing
         * a new install fails. A save failure replaces the original code and message.
         */
        public void fail(AppProceedInfo.Code code, String msg) {
            GaiaLog.logItems(LOG_TAG, "install package(%s) failed: %s",
                    result.apkInfo.pkgName, msg);
            PackageG pkg = newPackage ? this.parsedPackage : this.existingPackage;
            if (pkg != null && this.state != PackageG.State.NEED_DELETE) {
                if (this.existingPackage == null || this.newPackage) {
                    // abiHelper is null when the failure came before prepareInstall set it; a
                    // default one is built from the VM's native library path.
                    if (abiHelper == null) {
                        abiHelper = new NativeLibraryHelperCompat.ABIHelper(
                                GaiaConfig.getNativeLibPathForVm());
                    }
                    pkgSettings.packageName = apkInfo.pkgName;
                    pkgSettings.appPath = GaiaPathHelper.getAppDir(apkInfo.pkgName).forMirror(installToMirror).getAbsolutePath();
                    pkgSettings.apkPath = GaiaPathHelper.getBaseApk(apkInfo.pkgName).forMirror(installToMirror).getAbsolutePath();
                    pkgSettings.libPath = pkgSettings.appPath + File.separator + "lib"
                            + (SdkVersionCompat.isAtLeastApi21() ? (File.separator + abiHelper.getPrimaryAbiDirName()) : "");
                    pkgSettings.dataPath = GaiaPathHelper.getDataDir(0,
                            apkInfo.pkgName).forMirror(installToMirror)
                            .getAbsolutePath();
                    pkgSettings.dexFilePaths = new String[0];
                    pkgSettings.primaryAbi = abiHelper.getPrimaryAbi();
                    pkgSettings.supportedAbis = abiHelper.getSupportedAbis();
                    pkgSettings.secondaryAbi = abiHelper.getSecondaryAbi();
                    pkgSettings.runningAbi = pkgSettings.primaryAbi;
                    pkgSettings.dependSystem = dependSystem;
                }
                pkg.mPackageSettingG = pkgSettings;
                pkg.stateCode = toStateCode(code);
                pkg.stateMsg = msg;
                try {
                    service.packageRegistry.addPackage(pkg);
                } catch (Exception e) {
                    if (e instanceof DiskNoSpaceException) {
                        code = AppProceedInfo.Code.DISK_NO_SPACE;
                        msg = GaiaCore.get().getString(GaiaStrings.string.disk_no_space);
                        GaiaLog.error(LOG_TAG, msg, e);
                    } else {
                        code = AppProceedInfo.Code.FILE_OP_ERROR;
                        msg = "Unable to save installing package temp info";
                        GaiaLog.error(LOG_TAG, "Unable to save installing package temp info", e);
                    }
                }
            }
            result.make(code, msg);
            finishSession();
        }

        public boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }

        public void logStep(String desc) {
            String log = logger.splitAndRestart(desc).describe();
            GaiaLog.d(LOG_TAG, log);
        }

        /**
         * Maps the two helper codes to matching package states; every other code becomes
         * INSTALL_ERROR.
         */
        private static PackageG.StateCode toStateCode(AppProceedInfo.Code code) {
            switch (code) {
                case HELPER_NO_INSTALL:
                    return PackageG.StateCode.HELPER_NO_INSTALL;
                case HELPER_NO_REL_START:
                    return PackageG.StateCode.HELPER_NO_REL_START;
                default:
                    return PackageG.StateCode.INSTALL_ERROR;
            }
        }

        private static void setNeedDeleteFor(InstallTask task) {
            task.state = PackageG.State.NEED_DELETE;
        }
    }

    /**
     * Parcelable job that copies native libraries into libDir and makes them readable; exec starts
     * it with the task's provider URI and turns a negative result into FILE_OP_ERROR using the
     * message left in the result bundle.
     */
    private static class ChkInstallCopyLibraries extends MirrorRunnable {

        private static final String RESULT_MESSAGE = "result_message";

        public static final Creator<ChkInstallCopyLibraries> CREATOR =
                new Creator<ChkInstallCopyLibraries>() {
                    @Override
                    public ChkInstallCopyLibraries createFromParcel(
                            Parcel source) {
                        return new ChkInstallCopyLibraries(source);
                    }

                    @Override
                    public ChkInstallCopyLibraries[] newArray(
                            int size) {
                        return new ChkInstallCopyLibraries[size];
                    }
                };

        private String pkgName;
        private GFile libDir;
        private NativeLibraryHelperCompat.ABIHelper abiHelper;

        private static void exec(InstallTask task) {
            ChkInstallCopyLibraries runner = new ChkInstallCopyLibraries();
            runner.pkgName = task.apkInfo.pkgName;
            runner.libDir = task.libDir;
            runner.abiHelper = task.abiHelper;
            // fallback from runtime
            if (task.filesToCopy.size() > 0) {
                // Without an ABI helper, onMirrorRun rebuilds one from the base apk path.
                runner.abiHelper = null;
            }
            if (runner.start(task.uri) < 0) {
                Bundle bundle = runner.getResultBundle();
                String resultMsg = bundle.getString(RESULT_MESSAGE);
                task.fail(AppProceedInfo.Code.FILE_OP_ERROR, resultMsg);
                GaiaIpcClient.get()
                        .reportPackageError(new RuntimeException(resultMsg), task.parsedPackage.packageName,
                                "supervisor",
                                "INSTALL_FAIL", null);
            }
        }

        /**
         * Copies the libraries; a negative return from copyNativeLibrary becomes the result code
         * with the helper's error text, and a permission failure afterwards gives -1.
         */
        @Override
        protected void onMirrorRun() {
            if (abiHelper == null) {
                abiHelper = NativeLibraryHelperCompat.getAbiHelper(
                        ApkInfo.getApkInfo(
                                GaiaPathHelper.getBaseApk(pkgName).getAbsolutePath()));
            }
            int ret = abiHelper.copyNativeLibrary(libDir);
            if (ret < 0) {
                setResultCode(ret);
                getResultBundle().putString(RESULT_MESSAGE,
                        "copy native library failed: " + abiHelper.getError());
                return;
            }
            try {
                // Makes the parent of libDir accessible and everything under libDir 0755.
                FileUtils2.ensureAccessible(libDir.getParent());
                FileUtils2.chmodAll(libDir.getAbsolutePath(), 0755, true);
            } catch (IOException e) {
                setResultCode(-1);
                getResultBundle().putString(RESULT_MESSAGE,
                        "copy libraries failed: " + e.getMessage());
            }
        }

        private ChkInstallCopyLibraries() {
            // do nothing
        }

        /**
         * Reads fields in the order writeToParcel writes them (name, libDir, abiHelper); the two
         * must change together.
         */
        private ChkInstallCopyLibraries(Parcel source) {
            super(source);
            pkgName = source.readString();
            libDir = FileUtils2.readFile(source);
            abiHelper = source.readParcelable(
                    NativeLibraryHelperCompat.ABIHelper.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(pkgName);
            FileUtils2.writeFile(dest, libDir);
            dest.writeParcelable(abiHelper, flags);
        }

    }

    /**
     * Parcelable job that hands a guest's apk to the platform installer. unhide looks up the
     * guest, starts the helper for apps launched in it, and starts the job with that choice;
     * unknown guests are ignored.
     */
    private static class UnHideGuest extends MirrorRunnable {

        private static final String TAG = GaiaConfig.getTagFor(
                UnHideGuest.class);

        public static final Creator<UnHideGuest> CREATOR =
                new Creator<UnHideGuest>() {
                    @Override
                    public UnHideGuest createFromParcel(Parcel source) {
                        return new UnHideGuest(source);
                    }

                    @Override
                    public UnHideGuest[] newArray(int size) {
                        return new UnHideGuest[size];
                    }
                };

        private String guestPkgName;

        public static void unhide(String pkgName) {
            GuestAppInfo info = AppManager.getInstance().getAppInfo(pkgName);
            if (info == null) {
                return;
            }
            GaiaLog.debugFormat(TAG, "unhide guest(%s), apkPath=%s", pkgName, info.apkPath);

            boolean needSupportMirror = info.isLaunchInHelper();
            if (needSupportMirror) {
                ClientConfigs.startHelper(true);
            }

            UnHideGuest runner = new UnHideGuest();
            runner.guestPkgName = pkgName;
            runner.start(needSupportMirror);
        }

        /**
         * A single apk is installed through this app's file provider; split apks go to
         * SplitUnhideThread on API 21 and later, and nothing happens for them on older versions.
         */
        @Override
        protected void onMirrorRun() {
            Context context = GaiaCore.get().getContext();
            GuestAppInfo info = AppManager.getInstance().getAppInfo(guestPkgName);
            if (info.splitCodePaths == null
                    || info.splitCodePaths.length == 0) {
                File apkFile = new File(info.apkPath);
                ApkUtils.install(context,
                        FileProviderHost.getAuthority(context),
                        apkFile);
            } else if (info.splitCodePaths != null
                    && info.splitCodePaths.length > 0) {
                if (SdkVersionCompat.isAtLeastApi21()) {
                    GaiaLog.d(TAG,
                            "to unhide split guest:" + info.toString());
                    new SplitUnhideThread(context, info).start();
                }
            }
        }

        private UnHideGuest() {

        }

        /**
         * Reads the package name after the base fields, matching writeToParcel.
         */
        private UnHideGuest(Parcel source) {
            super(source);
            guestPkgName = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(guestPkgName);
        }
    }


    @Override
    public final void unhideGuest(String pkgName) {
        UnHideGuest.unhide(pkgName);
    }

    /**
     * Parent of the per-package staging directories used by reinstallPackage; a package's
     * directory existing there is that package's reinstall guard.
     */
    private static GFile getTmpInstallDir() {
        return new GFile(GaiaPathHelper.getRootDir(), ".install.tmp");
    }

    /**
     * Boot-time scan: resets the uid helper, removes staging directories left by an interrupted
     * reinstall, and has the registry load its records with this service as listener.
     */
    public static void scanAppsAtBoot() {
        GaiaAppManagerService muService = GaiaAppManagerService.sInstance;

        activityHelper.reset();

        try {
            FileUtils2.delete(getTmpInstallDir());
        } catch (Throwable e) {
            // ignore
        }
        GaiaLog.d(LOG_TAG, "scanApps start ");
        muService.packageRegistry.initialize(muService);
        GaiaLog.d(LOG_TAG, "scanApps over ");
    }

    /**
     * Instance form of the boot scan.
     */
    private void scanApps() {
        activityHelper.reset();

        try {
            FileUtils2.delete(getTmpInstallDir());
        } catch (Throwable e) {
            // ignore
        }
        GaiaLog.d(LOG_TAG, "scanApps start ");
        packageRegistry.initialize(this);
        GaiaLog.d(LOG_TAG, "scanApps over ");
    }

    /**
     * Reloads the registry without resetting the uid helper or clearing staging directories.
     */
    private void rescanApps() {
        GaiaLog.d(LOG_TAG, "scanApps start ");
        packageRegistry.initialize(this);
        GaiaLog.d(LOG_TAG, "scanApps over ");
    }

}
