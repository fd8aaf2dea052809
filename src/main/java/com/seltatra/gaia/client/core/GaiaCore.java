package com.seltatra.gaia.client.core;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Process;
import android.os.RemoteException;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.BuildConfig;
import com.seltatra.gaia.client.GuestClient;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * This process as the engine sees it: the host app it runs in, the kind of engine process it is
 * (the host's main process, which also holds the supervisor, a guest process or the helper's),
 * and, in a guest process, the guest it runs (package, process name, virtual uid and pid).
 */
public final class GaiaCore {
    private static final String TAG = TagUtils.makeTag(GaiaCore.class.getSimpleName());
    private static final GaiaCore INSTANCE = new GaiaCore();
    /** A guest process is named after the host with this suffix and its vpid. */
    private static final String GUEST_PROCESS_MARK = ":p";

    /**
     * The kinds of engine process.
     */
    public enum ProcessType {
        MAIN, SERVER, GUEST, HELPER
    }

    private volatile String guestPackage;
    private volatile String guestProcessName;
    private volatile int vuid = -1;
    private volatile int vpid = -1;
    private volatile GuestClient client;
    private volatile Context currentContext;

    public static GaiaCore get() {
        return INSTANCE;
    }

    public static GaiaCore getInstance() {
        return INSTANCE;
    }

    /**
     * A remote call to the supervisor failed: the supervisor is gone, so this process cannot go
     * on with the state it held. The caller's return value is never reached.
     */
    public static Object onRemoteException(RemoteException e) {
        GaiaLog.error(TAG, "remote call failed", e);
        throw new RuntimeException(e);
    }

    public static Object handleRemoteException(RemoteException e) {
        return onRemoteException(e);
    }

    public static Object handleRemoteError(RemoteException e) {
        return onRemoteException(e);
    }

    /**
     * The vpid in a guest process's name, -1 for any other process.
     */
    public static int getVpidForProcess(String processName) {
        if (processName == null) {
            return -1;
        }
        int at = processName.lastIndexOf(GUEST_PROCESS_MARK);
        if (at < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(processName.substring(at + GUEST_PROCESS_MARK.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The guest this process runs, as the supervisor handed it when it started the process.
     */
    public void bindGuest(String packageName, String processName, int vuid, int vpid, GuestClient client) {
        this.guestPackage = packageName;
        this.guestProcessName = processName;
        this.vuid = vuid;
        this.vpid = vpid;
        this.client = client;
    }

    /**
     * The guest's application once the guest process has created it.
     */
    public void setCurrentContext(Context guestContext) {
        this.currentContext = guestContext;
    }

    /**
     * The running guest's context in a guest process, the host's elsewhere.
     */
    public Context getCurrentContext() {
        return currentContext != null ? currentContext : getContext();
    }

    /**
     * The package this process acts for: the guest's in a guest process, else the host's.
     */
    public String getPackageName() {
        return guestPackage != null ? guestPackage : getHostPackageName();
    }

    public int getPid() {
        return Process.myPid();
    }

    public Context getContext() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : app.getApplicationContext();
    }

    public Context getHostContext() {
        return getContext();
    }

    public Context getAppContext() {
        return getContext();
    }

    public Resources getHostResources() {
        return getContext().getResources();
    }

    public PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public String getHostPackageName() {
        return getContext().getPackageName();
    }

    public String getAppPackageName() {
        return getHostPackageName();
    }

    public String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public Object getMainThread() {
        return ActivityThread.currentActivityThread();
    }

    public Object getActivityThread() {
        return getMainThread();
    }

    /**
     * The host's process name; a guest process reports its guest's process name.
     */
    public String getProcessName() {
        if (guestProcessName != null) {
            return guestProcessName;
        }
        String name = ActivityThread.currentProcessName();
        return name != null ? name : getHostPackageName();
    }

    public ProcessType getProcessType() {
        if (isGuestProcess()) {
            return ProcessType.GUEST;
        }
        if (isHelperProcess()) {
            return ProcessType.HELPER;
        }
        return isServerProcess() ? ProcessType.SERVER : ProcessType.MAIN;
    }

    public boolean isGuestProcess() {
        return vpid >= 0;
    }

    public boolean isHelperProcess() {
        String host = getHostPackageName();
        return (BuildConfig.HIDER_PACKAGE.equals(host) || BuildConfig.HIDER_PACKAGE_64.equals(host)) && !isGuestProcess();
    }

    /**
     * The supervisor runs in the host's main process.
     */
    public boolean isServerProcess() {
        return !isGuestProcess() && getHostPackageName().equals(getProcessName());
    }

    public boolean isSupervisorMode() {
        return isServerProcess();
    }

    public int getVpid() {
        return vpid;
    }

    public int getVuid() {
        return vuid;
    }

    public int getUid() {
        return Process.myUid();
    }

    public int getUserId() {
        return Process.myUid() / 100000;
    }

    /**
     * The guest's virtual user: its vuid's user part, 0 outside a guest.
     */
    public int getVuserId() {
        return vuid < 0 ? 0 : vuid / 100000;
    }

    public String getCurrentPackage() {
        return guestPackage;
    }

    /**
     * The package this process runs as: the guest's in a guest process, else the host's.
     */
    public String getCurrentPackageName() {
        return getPackageName();
    }

    /**
     * This process's own application info, as a process record names it.
     */
    public ProcessInfo getProcessInfo() {
        ProcessInfo info = new ProcessInfo();
        info.applicationInfo = getContext().getApplicationInfo();
        info.processName = getProcessName();
        return info;
    }

    public GuestClient getClient() {
        return client;
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The 32-bit helper app, which runs the guests of the other ABI.
     */
    public boolean isHelperInstalled() {
        return isPackageInstalled(BuildConfig.HIDER_PACKAGE);
    }

    /**
     * A dual package is a guest copy of an app also installed on the device.
     */
    public boolean isDualPackage(String packageName) {
        return isPackageInstalled(packageName);
    }

    /**
     * Asks for the notification listener only where notifications are reported at all.
     */
    public boolean shouldAskForNotificationObserver() {
        return isServerProcess();
    }

    /**
     * The supervisor's environment: the engine's directories exist before its services start.
     */
    public void initSystemEnv() {
        getContext().getDir("gaia", Context.MODE_PRIVATE).mkdirs();
    }

    /**
     * The application info of a process and its name.
     */
    public static final class ProcessInfo {
        public ApplicationInfo applicationInfo;
        public String processName;
    }
}
