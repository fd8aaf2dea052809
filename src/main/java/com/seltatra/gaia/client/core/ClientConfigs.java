package com.seltatra.gaia.client.core;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.seltatra.commons.permission.PermissionDispatcher;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.ipc.PackageManagerClient;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.remote.AppMustPermission;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's settings as the client sees them: the helper app (which runs guests of the other
 * ABI), the permissions a guest needs before it starts, and which packages are hidden.
 */
public final class ClientConfigs {
    private static final String TAG = GaiaConfig.getTagFor(ClientConfigs.class);
    private static final ClientConfigs INSTANCE = new ClientConfigs();

    private static volatile boolean helperStarted;
    private static volatile boolean helperProcessUsed;

    public static ClientConfigs get() {
        return INSTANCE;
    }

    public static ClientConfigs getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return GaiaCore.get().getContext();
    }

    /**
     * A package is hidden once the engine holds it.
     */
    public boolean isPackageHidden(String packageName) {
        return packageName != null && AppManager.getInstance().isInstalled(packageName);
    }

    public boolean isPackageInstalled(String packageName) {
        return GaiaCore.get().isPackageInstalled(packageName);
    }

    /**
     * The helper is used on devices that run both 32- and 64-bit apps.
     */
    public boolean isHelperEnabled() {
        return Build.SUPPORTED_32_BIT_ABIS.length > 0 && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /**
     * The helper's label when it is installed, else its package name.
     */
    public String getHelperAppName() {
        PackageManager pm = getContext().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(GaiaConfig.HIDER32_HELPER_PACKAGE, 0);
            return ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return GaiaConfig.HIDER32_HELPER_PACKAGE;
        }
    }

    /**
     * Opens the helper's store page from the activity the dispatcher serves.
     */
    public void installHelperApp(PermissionDispatcher dispatcher) {
        Context ctx = dispatcher != null && dispatcher.getActivity() != null ? dispatcher.getActivity() : getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + GaiaConfig.HIDER32_HELPER_PACKAGE));
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            GaiaLog.error(TAG, "installHelperApp", e);
        }
    }

    /**
     * Before a package is fetched: one that must run in the helper gets the helper started.
     */
    public void preparePackage(String packageName) {
        for (AppMustPermission p : getAppMustPermissions(packageName)) {
            if (p.mustRunInHelper) {
                startHelper(false);
            }
        }
    }

    /**
     * The permissions the package must hold before it starts, as the engine holds them; empty
     * when none are set.
     */
    public List<AppMustPermission> getAppMustPermissions(String packageName) {
        List<AppMustPermission> list = PackageManagerClient.get().getMustPermissions(packageName);
        return list == null ? new ArrayList<AppMustPermission>() : list;
    }

    /**
     * Starts the helper's process by reaching its provider; true when it answered.
     */
    public static void startHelper(boolean wait) {
        if (!GaiaCore.get().isPackageInstalled(GaiaConfig.HIDER32_HELPER_PACKAGE)) {
            helperStarted = false;
            return;
        }
        ContentProviderClient client = null;
        try {
            client = GaiaCore.get().getContext().getContentResolver()
                    .acquireUnstableContentProviderClient(Gaia32bit64bitProvider.MIRROR_URI.getAuthority());
            helperStarted = client != null;
        } catch (Exception e) {
            GaiaLog.error(TAG, "startHelper", e);
            helperStarted = false;
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    public static boolean isHelperStarted() {
        return helperStarted;
    }

    public static void setHelperProcessUsed(boolean used) {
        helperProcessUsed = used;
    }

    /**
     * The helper may be started by the host once one of its processes has run.
     */
    public static boolean isHelperRelStartAllowed() {
        return helperProcessUsed || helperStarted;
    }

    public static Bitmap getDualIcon(String packageName) {
        return getGuestIcon(packageName);
    }

    public static Bitmap getHiddenIcon(String packageName) {
        return getGuestIcon(packageName);
    }

    private static Bitmap getGuestIcon(String packageName) {
        GuestAppInfo info = AppManager.getInstance().getAppInfo(packageName);
        return info == null || info.getApkInfo() == null ? null : info.getApkInfo().getIcon();
    }

    /**
     * The label and icon of a guest's launcher shortcut.
     */
    public static final class ShortcutExtras {
        private final String label;
        private final Bitmap icon;

        public ShortcutExtras(String label, Bitmap icon) {
            this.label = label;
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public Bitmap getIcon() {
            return icon;
        }
    }
}
