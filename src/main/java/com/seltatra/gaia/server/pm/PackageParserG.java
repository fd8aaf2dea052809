/*
 * Turns guest APKs into PackageG objects through the framework's PackageParser. parse reads an APK
 * fresh, and readPackage reads the APK of a stored setting, reusing a parse kept by savePackage
 * while the APK's modification time still matches. deletePackage drops the kept parse and removes
 * the package's app directory. preparePackage rewrites the parsed ApplicationInfo with the
 * setting's paths and the user-0 guest uid, and hands that same object to every component.
 */
package com.seltatra.gaia.server.pm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.remote.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads guest APKs with the framework's package parser into PackageG, and keeps the parses of
 * installed packages so a package is not parsed again while its APK is unchanged.
 */
public final class PackageParserG {
    private static final String TAG = GaiaConfig.getTagFor(PackageParserG.class);

    /**
     * Kept parses and the APK modification time each was kept with, keyed by package name; both
     * maps are only touched under the lock on saved.
     */
    private static final Map<String, PackageParser.Package> saved = new HashMap<>();
    private static final Map<String, Long> savedStamp = new HashMap<>();

    private PackageParserG() {
    }

    /**
     * Parses the APK; throws when it is no valid package.
     */
    public static PackageG parse(ApkInfo apkInfo) throws Exception {
        PackageParser.Package p = new PackageParser().parsePackage(new File(apkInfo.apkPath), 0);
        return toPackageG(p);
    }

    private static PackageG toPackageG(PackageParser.Package p) {
        PackageG g = new PackageG(p.packageName, PackageG.State.DEFAULT);
        g.mVersionCode = p.mVersionCode;
        g.mVersionCodeMajor = p.mVersionCodeMajor;
        g.mVersionName = p.mVersionName;
        g.applicationInfo = p.applicationInfo;
        g.splitCodePaths = p.splitCodePaths;
        g.usesLibraries = p.usesLibraries;
        g.usesLibrariesOptional = p.usesOptionalLibraries;
        g.parsedPackage = p;
        // The package is launchable when any activity has a filter carrying both MAIN and
        // LAUNCHER.
        for (PackageParser.Activity a : p.activities) {
            for (PackageParser.ActivityIntentInfo filter : a.intents) {
                if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    g.launchable = true;
                }
            }
        }
        return g;
    }

    /**
     * The installed package of a stored setting, read from its APK; null when the APK is missing
     * or damaged.
     */
    public static PackageG readPackage(PackageSettingG ps) {
        if (ps.apkPath == null) {
            return null;
        }
        File apk = new File(ps.apkPath);
        if (!apk.isFile()) {
            GaiaLog.warn(TAG, "readPackage %s: apk missing %s", ps.packageName, apk);
            return null;
        }
        PackageParser.Package p;
        // A kept parse counts only when its stamp equals the APK's current lastModified. For
        // example, kept at 1000 with the file now at 2000, p becomes null and the APK is parsed
        // again.
        synchronized (saved) {
            p = saved.get(ps.packageName);
            Long stamp = savedStamp.get(ps.packageName);
            if (p != null && (stamp == null || stamp != apk.lastModified())) {
                p = null;
            }
        }
        try {
            // A fresh parse here is not kept; only savePackage stores one.
            if (p == null) {
                p = new PackageParser().parsePackage(apk, 0);
            }
        } catch (Exception e) {
            GaiaLog.warn(TAG, "readPackage %s: %s", ps.packageName, e);
            return null;
        }
        // An APK that parses as a different package gives null, like a damaged one.
        if (!ps.packageName.equals(p.packageName)) {
            return null;
        }
        PackageG g = toPackageG(p);
        g.mPackageSettingG = ps;
        return g;
    }

    /**
     * Keeps the package's parse for later reads.
     */
    public static void savePackage(PackageG g) {
        // Nothing is kept without a framework parse and an APK path, since the stamp is read from
        // that path's file.
        if (!(g.parsedPackage instanceof PackageParser.Package) || g.mPackageSettingG == null
                || g.mPackageSettingG.apkPath == null) {
            return;
        }
        synchronized (saved) {
            saved.put(g.packageName, (PackageParser.Package) g.parsedPackage);
            // The stamp is taken now, so the kept parse goes stale as soon as the APK file is
            // rewritten.
            savedStamp.put(g.packageName, new File(g.mPackageSettingG.apkPath).lastModified());
        }
    }

    /**
     * Forgets the package and deletes its installed code.
     */
    public static void deletePackage(PackageG g) {
        synchronized (saved) {
            saved.remove(g.packageName);
            savedStamp.remove(g.packageName);
        }
        delete(GaiaPathHelper.getAppDir(g.packageName));
    }

    /**
     * Points the package's application info at its installed files and guest uid, as the guest
     * process will see it.
     */
    public static void preparePackage(PackageG g) {
        PackageSettingG ps = g.mPackageSettingG;
        if (g.applicationInfo == null || ps == null) {
            return;
        }
        ApplicationInfo ai = g.applicationInfo;
        // Source, split and native-library paths point at the installed copy rather than wherever
        // the parse came from.
        ai.sourceDir = ps.apkPath;
        ai.publicSourceDir = ps.apkPath;
        ai.splitSourceDirs = ps.splitCodePaths;
        ai.splitPublicSourceDirs = ps.splitCodePaths;
        ai.nativeLibraryDir = ps.libPath;
        ai.dataDir = ps.dataPath;
        ai.uid = GaiaUserHandle.getVuid(0, ps.appId);
        if (g.parsedPackage instanceof PackageParser.Package) {
            PackageParser.Package p = (PackageParser.Package) g.parsedPackage;
            ArrayList<PackageParser.Component<?>> all = new ArrayList<>();
            all.addAll(p.activities);
            all.addAll(p.receivers);
            all.addAll(p.services);
            all.addAll(p.providers);
            // Receivers are Activity objects in the framework parse, so they take the first
            // branch. Every component ends up sharing this one rewritten ApplicationInfo.
            for (PackageParser.Component<?> c : all) {
                Object info = c instanceof PackageParser.Activity ? ((PackageParser.Activity) c).info
                        : c instanceof PackageParser.Service ? ((PackageParser.Service) c).info
                        : ((PackageParser.Provider) c).info;
                ((android.content.pm.ComponentInfo) info).applicationInfo = ai;
            }
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete removes only empty
     * directories.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
