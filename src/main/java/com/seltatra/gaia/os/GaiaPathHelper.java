package com.seltatra.gaia.os;

import android.content.Context;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.io.GFile;

import java.io.File;

/**
 * Where the engine keeps its files, under the host app's data directory:
 * <pre>
 * gaia/app/&lt;pkg&gt;/base.apk, splits   installed guest APKs (getAppDir)
 * gaia/data/user/&lt;user&gt;/&lt;pkg&gt;        guest app data (getDataDir)
 * gaia/data/user_de/&lt;user&gt;/&lt;pkg&gt;     device-protected data (getDeviceDataDir)
 * gaia/media/&lt;user&gt;/&lt;pkg&gt;            media (getMediaDir)
 * gaia/system/packages.settings    the package table (getPackageSettingsFile)
 * gaia/system/package/&lt;pkg&gt;/       per-package files, user states (getPackageDir)
 * gaia/system/pid_dist/&lt;vpid&gt;       vpid assignments (getPidDistFile)
 * </pre>
 */
public final class GaiaPathHelper {

    private static final String ROOT_NAME = "gaia";
    private static final String SETTINGS_NAME = "packages.settings";

    private GaiaPathHelper() {
    }

    private static Context context() {
        return GaiaCore.get().getContext();
    }

    public static GFile getRootDir() {
        return new GFile(new File(context().getApplicationInfo().dataDir), ROOT_NAME);
    }

    private static GFile getSystemDir() {
        return new GFile(getRootDir(), "system");
    }

    public static GFile getAppDir(String pkg) {
        return new GFile(new GFile(getRootDir(), "app"), pkg);
    }

    public static GFile getBaseApk(String pkg) {
        return new GFile(getAppDir(pkg), "base.apk");
    }

    /**
     * A split APK of the package, by file name (a path keeps only its name).
     */
    public static GFile getSplitApk(String pkg, String splitName) {
        return new GFile(getAppDir(pkg), new File(splitName).getName());
    }

    public static GFile getTmpOatFile(String pkg) {
        return new GFile(new GFile(getRootDir(), "tmp"), pkg + ".odex");
    }

    public static GFile getDataDir(int vuserId, String pkg) {
        return new GFile(new GFile(new GFile(getRootDir(), "data/user"), String.valueOf(vuserId)), pkg);
    }

    public static GFile getDeviceDataDir(int vuserId, String pkg) {
        return new GFile(new GFile(new GFile(getRootDir(), "data/user_de"), String.valueOf(vuserId)), pkg);
    }

    public static GFile getMediaDir(int vuserId, String pkg) {
        return new GFile(new GFile(new GFile(getRootDir(), "media"), String.valueOf(vuserId)), pkg);
    }

    public static GFile getPackageSettingsFile() {
        return new GFile(getSystemDir(), SETTINGS_NAME);
    }

    /**
     * Deletes the leftovers of earlier writes of the settings file (its backups and temporary
     * copies), leaving the file itself.
     */
    public static void cleanPackageSettingsFiles() {
        File[] files = getSystemDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(SETTINGS_NAME)
                    && !file.getName().equals(SETTINGS_NAME)) {
                file.delete();
            }
        }
    }

    public static GFile getPackageDir(String pkg) {
        return new GFile(new GFile(getSystemDir(), "package"), pkg);
    }

    public static GFile getPackageUserStateFile(String pkg) {
        return new GFile(getPackageDir(pkg), "user_state");
    }

    public static GFile getPidDistDir() {
        return new GFile(getSystemDir(), "pid_dist");
    }

    public static GFile getPidDistFile(int vpid) {
        return new GFile(getPidDistDir(), String.valueOf(vpid));
    }

    /**
     * The guest apps' external storage.
     */
    public static File getSdcardDir() {
        File external = context().getExternalFilesDir(null);
        return new File(external != null ? external : context().getFilesDir(), "gaia_sdcard");
    }

    /**
     * Creates the guest apps' external storage once storage access is granted.
     */
    public static void refreshStorage() {
        getSdcardDir().mkdirs();
    }
}
