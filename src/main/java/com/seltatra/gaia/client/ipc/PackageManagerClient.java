/*
 * Client-side wrapper that forwards package queries for guest apps to a remote package service,
 * reached through a RemoteServiceHolder named "package". On top of those queries it builds launch
 * intents, resources and home-screen shortcuts. Each service call follows one pattern: fetch the
 * proxy, make the call, and on RemoteException return whatever GaiaCore.onRemoteException yields
 * in place of the result. Shortcut creation resolves the guest app, picks a label and icon, and
 * finds a launch intent through getLaunchIntent. It then wraps that intent in one aimed at the
 * host's shortcut activity and takes one of three paths by API level.
 */
package com.seltatra.gaia.client.ipc;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.seltatra.commons.utils.BitmapConverter;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.compat.CompatUtils;
import com.seltatra.gaia.helper.utils.BitmapTextUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.content.res.AssetManagerCAG;
import com.seltatra.gaia.remote.AppMustPermission;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.PackageHelper;
import com.seltatra.gaia.server.PackageServiceInterface;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class PackageManagerClient {


    /**
     * Assigned in the static block below, after the compatibility check has run.
     */
    public static final int DEFAULT_QUERY_FLAGS;


    private static final String TAG = GaiaConfig.getTagFor(PackageManagerClient.class);
    /**
     * Shared instance returned by both getInstance() and get(); the public constructor still
     * allows separate instances, each with its own service holder.
     */
    private static final PackageManagerClient INSTANCE;

    static {
        // Runs before INSTANCE is created, so the check precedes construction of the shared
        // instance; TAG is already set here because its initializer appears earlier in the class
        // text.
        CompatUtils.checkCompat();
        DEFAULT_QUERY_FLAGS = 512;
        INSTANCE = new PackageManagerClient();
    }

    /**
     * Holds the binder for the service registered as "package"; the adapter turns a raw IBinder
     * into the typed AIDL interface. Every remote call in this class goes through
     * getPackageService(), so each one sees whatever the holder currently returns.
     */
    private RemoteServiceHolder<PackageServiceInterface> packageProxy =
            new RemoteServiceHolder<>(
                    "package",
                    PackageServiceInterface.class,
                    new RemoteServiceHolder.BinderAdapter<PackageServiceInterface>() {
                        @Override
                        public PackageServiceInterface asInterface(IBinder binder) {
                            return PackageServiceInterface.Stub.asInterface(binder);
                        }
                    }

            );

    public static PackageManagerClient getInstance() {
        return INSTANCE;
    }

    public static PackageManagerClient get() {
        return INSTANCE;
    }

    public PackageManagerClient() {
    }

    /**
     * Asks the holder for the proxy on every call rather than caching it in this class.
     */
    public final PackageServiceInterface getPackageService() {
        return packageProxy.getService();
    }

    //////////////////////////////////////////////////////
    //PackageManager Services
    /////////////////////////////////////////////////////

    public final boolean isPackageInstalled(String packageName) {
        boolean result = false;

        try {
            result = getPackageService().isPackageInstalled(packageName);
        } catch (RemoteException e) {
            // The fallback from onRemoteException must be a Boolean here; unboxing null or a value
            // of another type would throw instead of returning.
            result = (Boolean) GaiaCore.onRemoteException(e);
        }

        return result;
    }

    public final int checkPermission(String permName, String pkgName, int vuserId) {
        int rst = PackageManager.PERMISSION_DENIED;

        try {
            rst = getPackageService().checkPermission(permName, pkgName, vuserId);
        } catch (RemoteException e) {
            // Same contract for ints: the fallback must be a non-null Integer, and the initial
            // PERMISSION_DENIED is overwritten on both the success and the failure path.
            rst = (Integer) GaiaCore.onRemoteException(e);
        }

        return rst;
    }

    /**
     * @param packageName to be queried
     * @param vuserId     vuserId to be queried
     * @return the guest Uid
     */
    public final int getPackageUid(String packageName, int vuserId) {
        // Only a placeholder; both the call and the catch assign rst before it is returned.
        int rst = -1;

        try {
            rst = getPackageService().getPackageUid(packageName, vuserId);
        } catch (RemoteException e) {
            rst = (Integer) GaiaCore.onRemoteException(e);
        }

        return rst;
    }

    public final PackageInfo getPackageInfo(String packageName, int flags, int vuserId) {
        PackageInfo pkg = null;

        try {
            pkg = getPackageService().getPackageInfo(packageName, flags, vuserId, false);
            if (pkg == null) {
                return null;
            }

            // Points every activity, receiver, service and provider at the package's own
            // ApplicationInfo object, so callers reading component.applicationInfo see the same
            // instance as pkg.applicationInfo, whatever came over the binder.
            if (pkg.activities != null) {
                for (ActivityInfo ai : pkg.activities) {
                    ai.applicationInfo = pkg.applicationInfo;
                }
            }
            if (pkg.receivers != null) {
                for (ActivityInfo ai : pkg.receivers) {
                    ai.applicationInfo = pkg.applicationInfo;
                }
            }
            if (pkg.services != null) {
                for (ServiceInfo si : pkg.services) {
                    si.applicationInfo = pkg.applicationInfo;
                }
            }
            if (pkg.providers != null) {
                for (ProviderInfo pi : pkg.providers) {
                    pi.applicationInfo = pkg.applicationInfo;
                }
            }

        } catch (RemoteException e) {
            pkg = (PackageInfo) GaiaCore.onRemoteException(e);
        }
        return pkg;
    }

    public final ActivityInfo getActivityInfo(ComponentName componentName, int flags, int vuserId) {
        ActivityInfo aInfo = null;

        try {
            aInfo = getPackageService().getActivityInfo(componentName, flags, vuserId);
        } catch (RemoteException e) {
            aInfo = (ActivityInfo) GaiaCore.onRemoteException(e);
        }
        return aInfo;
    }

    public final ActivityInfo getReceiverInfo(ComponentName componentName, int flags, int vuserId) {
        ActivityInfo aInfo = null;

        try {
            aInfo = getPackageService().getReceiverInfo(componentName, flags, vuserId);
        } catch (RemoteException e) {
            aInfo = (ActivityInfo) GaiaCore.onRemoteException(e);
        }
        return aInfo;
    }

    public final ServiceInfo getServiceInfo(ComponentName componentName, int flags, int vuserId) {
        ServiceInfo sInfo = null;

        try {
            sInfo = getPackageService().getServiceInfo(componentName, flags, vuserId);
        } catch (RemoteException e) {
            sInfo = (ServiceInfo) GaiaCore.onRemoteException(e);
        }
        return sInfo;
    }

    public final ProviderInfo getProviderInfo(ComponentName componentName, int flags, int vuserId) {
        ProviderInfo pInfo = null;

        try {
            pInfo = getPackageService().getProviderInfo(componentName, flags, vuserId);
        } catch (RemoteException e) {
            pInfo = (ProviderInfo) GaiaCore.onRemoteException(e);
        }
        return pInfo;
    }

    public final boolean canHandleIntent(ComponentName componentName, Intent intent, String resType) {
        boolean canHandle = false;

        try {
            canHandle = getPackageService().canHandleIntent(componentName, intent, resType);
        } catch (RemoteException e) {
            canHandle = (Boolean) GaiaCore.onRemoteException(e);
        }

        return canHandle;
    }

    public final ResolveInfo resolveActivity(Intent intent, String resType, int flags, int vuserId) {
        ResolveInfo rInfo = null;

        try {
            rInfo = getPackageService().resolveActivity(intent, resType, flags, vuserId);
        } catch (RemoteException e) {
            rInfo = (ResolveInfo) GaiaCore.onRemoteException(e);
        }

        return rInfo;
    }

    public final ResolveInfo resolveService(Intent intent, String resType, int flags, int vuserId) {
        ResolveInfo rInfo = null;

        try {
            rInfo = getPackageService().resolveService(intent, resType, flags, vuserId);
        } catch (RemoteException e) {
            rInfo = (ResolveInfo) GaiaCore.onRemoteException(e);
        }

        return rInfo;
    }

    private ServiceInfo resolveServiceInfo(Intent intent, int vuserId) {
        // Uses the intent's own MIME type and a flag value of 0; a null ResolveInfo, including a
        // null fallback after a remote failure, gives null.
        ResolveInfo resInfo = resolveService(intent, intent.getType(), 0, vuserId);
        return resInfo != null ? resInfo.serviceInfo : null;
    }

    public final ProviderInfo resolveContentProvider(String authority, int flags, int vuserId) {
        ProviderInfo pInfo = null;

        try {
            pInfo = getPackageService().resolveContentProvider(authority, flags, vuserId);
        } catch (RemoteException e) {
            pInfo = (ProviderInfo) GaiaCore.onRemoteException(e);
        }

        return pInfo;
    }

    public final List<ResolveInfo> queryIntentActivities(Intent intent, String resType, int flags, int vuserId) {
        List<ResolveInfo> resolves = null;

        try {
            resolves = getPackageService().queryIntentActivities(intent, resType, flags, vuserId);
        } catch (RemoteException e) {
            resolves = (List<ResolveInfo>) GaiaCore.onRemoteException(e);
        }

        return resolves;
    }

    public final List<ResolveInfo> queryIntentReceivers(Intent intent, String resType, int flags, int vuserId) {
        List<ResolveInfo> resolves = null;

        try {
            resolves = getPackageService().queryIntentReceivers(intent, resType, flags, vuserId);
        } catch (RemoteException e) {
            resolves = (List<ResolveInfo>) GaiaCore.onRemoteException(e);
        }

        return resolves;
    }

    public final List<ResolveInfo> queryIntentServices(Intent intent, String resType, int flags, int vuserId) {
        List<ResolveInfo> resolves = null;

        try {
            resolves = getPackageService().queryIntentServices(intent, resType, flags, vuserId);
        } catch (RemoteException e) {
            resolves = (List<ResolveInfo>) GaiaCore.onRemoteException(e);
        }

        return resolves;
    }


    public final List<ResolveInfo> queryIntentProviders(Intent intent, String resType, int flags, int vuserId) {
        List<ResolveInfo> resolves = null;

        try {
            resolves = getPackageService().queryIntentProviders(intent, resType, flags, vuserId);
        } catch (RemoteException e) {
            resolves = (List<ResolveInfo>) GaiaCore.onRemoteException(e);
        }

        return resolves;
    }


    public final List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> pInfos = null;

        try {
            // The service hands back a list wrapper that getList() unpacks; installed packages and
            // applications are fetched the same way.
            pInfos = getPackageService().queryContentProviders(processName, uid, flags).getList();
        } catch (RemoteException e) {
            pInfos = (List<ProviderInfo>) GaiaCore.onRemoteException(e);
        }

        return pInfos;
    }


    private void setComponentEnabled(ComponentName componentName, int newState, int flags, int vuserId) {
        try {
            getPackageService().setComponentEnabledSetting(componentName, newState, flags, vuserId);
        } catch (RemoteException e) {
            GaiaCore.onRemoteException(e);
        }
    }


    public final int getComponentEnabledState(ComponentName componentName) {
        try {
            // Always queries for the virtual user of the current GaiaCore, unlike most lookups
            // here, which take vuserId as an argument.
            return getPackageService().getComponentEnabledSetting(componentName, GaiaCore.get().getVuserId());
        } catch (RemoteException e) {
            return (Integer) GaiaCore.onRemoteException(e);
        }
    }

    public final boolean isPackageHidden(String pkgName) {
        try {
            return getPackageService().isPackageHidden(pkgName);
        } catch (RemoteException e) {
            return (Boolean) GaiaCore.onRemoteException(e);
        }
    }

    public final GuestAppInfo getGuestAppInfo(String packageName) {
        GuestAppInfo guestAppInfo = null;

        try {
            guestAppInfo = getPackageService().getGuestAppInfo(packageName);
        } catch (RemoteException e) {
            guestAppInfo = (GuestAppInfo) GaiaCore.onRemoteException(e);
        }

        return guestAppInfo;
    }

    public final List<GuestAppInfo> getInstalledApps() {
        List<GuestAppInfo> apps = null;

        try {
            apps = getPackageService().getInstalledApps();
        } catch (RemoteException e) {
            apps = (List<GuestAppInfo>) GaiaCore.onRemoteException(e);
        }

        return apps;
    }

    public final List<PackageInfo> getInstalledPackages(int flags, int vuserId) {
        List<PackageInfo> packages = null;

        try {
            packages = getPackageService().getInstalledPackages(flags, vuserId).getList();
        } catch (RemoteException e) {
            packages = (List<PackageInfo>) GaiaCore.onRemoteException(e);
        }

        return packages;
    }


    public final ApplicationInfo getApplicationInfo(String packageName, int flags, int vuserId) {
        ApplicationInfo ai = null;

        try {
            ai = getPackageService().getApplicationInfo(packageName, flags, vuserId);
        } catch (RemoteException e) {
            ai = (ApplicationInfo) GaiaCore.onRemoteException(e);
        }
        return ai;
    }


    public final List<ApplicationInfo> getInstalledApplications(int flags, int vuserId) {
        List<ApplicationInfo> apps = null;

        try {
            apps = getPackageService().getInstalledApplications(flags, vuserId).getList();
        } catch (RemoteException e) {
            apps = (List<ApplicationInfo>) GaiaCore.onRemoteException(e);
        }

        return apps;
    }

    public final List<AppMustPermission> getMustPermissions(String packageName) {
        List<AppMustPermission> mustPermission = null;
        try {
            mustPermission = getPackageService().getMustPermissions(packageName);
        } catch (RemoteException e) {
            mustPermission = (List<AppMustPermission>) GaiaCore.onRemoteException(e);
        }
        return mustPermission;
    }

    private PermissionInfo getPermissionInfo(String name, int flags) {
        PermissionInfo permissionInfo = null;

        try {
            permissionInfo = getPackageService().getPermissionInfo(name, flags);
        } catch (RemoteException e) {
            permissionInfo = (PermissionInfo) GaiaCore.onRemoteException(e);
        }

        return permissionInfo;
    }

    public final PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        PermissionGroupInfo permissionGroupInfo = null;

        try {
            permissionGroupInfo = getPackageService().getPermissionGroupInfo(name, flags);
        } catch (RemoteException e) {
            permissionGroupInfo = (PermissionGroupInfo) GaiaCore.onRemoteException(e);
        }

        return permissionGroupInfo;
    }

    private List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        List<PermissionGroupInfo> permissionGroupInfos = null;

        try {
            permissionGroupInfos = getPackageService().getAllPermissionGroups(flags);
        } catch (RemoteException e) {
            permissionGroupInfos = (List<PermissionGroupInfo>) GaiaCore.onRemoteException(e);
        }

        return permissionGroupInfos;
    }

    public final int getPackageFlags(String packageName) {
        int flags = 0;

        try {
            // Always passes 0 as the second argument to the service.
            flags = getPackageService().getPackageFlags(packageName, 0);
        } catch (RemoteException e) {
            flags = (Integer) GaiaCore.onRemoteException(e);
        }

        return flags;
    }


    private String getNameForUid(int uid) {
        String name = null;
        try {
            name = getPackageService().getNameForUid(uid);
        } catch (RemoteException e) {
            name = (String) GaiaCore.onRemoteException(e);
        }
        return name;
    }

    public final String[] getPackagesForUid(int uid) {
        String[] packages = null;

        try {
            packages = getPackageService().getPackagesForUid(uid);
        } catch (RemoteException e) {
            packages = (String[]) GaiaCore.onRemoteException(e);
        }

        return packages;
    }

    public final PackageHelper getPackageHelper() {
        PackageHelper helper = null;

        try {
            helper = getPackageService().getPackageHelper();
        } catch (RemoteException e) {
            helper = (PackageHelper) GaiaCore.onRemoteException(e);
        }

        return helper;
    }


    //////////////////////////////////////////////////////
    //PackageManager Implementation
    /////////////////////////////////////////////////////

    public final Intent getLaunchIntent(String pkgName, int vuserId) {

        // Looks first for an ACTION_MAIN activity in CATEGORY_INFO within pkgName, then, if none
        // is found, for CATEGORY_LAUNCHER; the first match of whichever query succeeds becomes the
        // explicit target. Example: an app with only a launcher activity gets an empty first
        // result, so the second query finds it, and the returned intent carries CATEGORY_LAUNCHER
        // and that activity's class name.
        Context context = GaiaCore.get().getHostContext();
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_INFO);
        intent.setPackage(pkgName);
        // Resolved against the host context; the intent has no data or type set, so this gives
        // null.
        List<ResolveInfo> infoList = queryIntentActivities(intent, intent.resolveType(context), 0, vuserId);

        GaiaLog.verbose(TAG, "getLaunchIntent for intent: %s, result=%s", intent, infoList);

        if (infoList == null || infoList.size() <= 0) {
            // Swaps the category in place, so the copy made below reflects whichever query
            // produced the match.
            intent.removeCategory(Intent.CATEGORY_INFO);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkgName);

            infoList = queryIntentActivities(intent, intent.resolveType(context), 0, vuserId);
        }

        if (infoList != null && infoList.size() > 0) {
            Intent launchIntent = new Intent(intent);
            // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK; the copy keeps action,
            // category and package, and setClassName pins the first resolved activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setClassName(infoList.get(0).activityInfo.packageName, infoList.get(0).activityInfo.name);
            return launchIntent;
        }

        return null;
    }

    public final Resources getResources2(String packageName) {
        GaiaCore gaia = GaiaCore.get();

        // For the package running in this process, reuses the live context's resources instead of
        // building new ones.
        if (gaia.getCurrentPackageName() != null && gaia.getCurrentPackageName().equals(packageName)) {

            return gaia.getCurrentContext().getResources();
        }

        Resources res = null;

        GuestAppInfo app = getGuestAppInfo(packageName);
        if (app == null) {
            // Unknown packages raise Resources.NotFoundException carrying the package name rather
            // than returning null.
            throw new Resources.NotFoundException(packageName);
        }

        // Builds a fresh asset manager through reflection helpers and adds the base APK, then
        // every split APK path, so resources stored in splits resolve too.
        Object asset = AssetManagerCAG.G.ctor().newInstance();
        AssetManagerCAG.G.addAssetPath().call(asset, app.apkPath);
        if (app.splitCodePaths != null) {
            for (String path : app.splitCodePaths) {
                AssetManagerCAG.G.addAssetPath().call(asset, path);
            }
        }

        // Display metrics and configuration come from the host, so density and locale follow the
        // host process.
        Resources host = GaiaCore.get().getHostResources();
        res = new Resources((AssetManager) asset,
                host.getDisplayMetrics(), host.getConfiguration());

        return res;
    }


    private boolean removeShortcut(int vuserId, String packageName, ClientConfigs.ShortcutExtras shortcutExtras) {
        return sendRemoveShortcutBroadcast(vuserId, packageName, shortcutExtras);
    }


    private boolean sendRemoveShortcutBroadcast(int vuserId, String pkgName, ClientConfigs.ShortcutExtras shortcutExtras) {
        // Rebuilds the same name and shortcut intent that the legacy broadcast path of
        // createShortcut sends, since the launcher has to match what it installed. Returns false
        // when the app, its label or its launch intent cannot be found.
        GuestAppInfo setting = getGuestAppInfo(pkgName);
        if (setting == null) {
            return false;
        }

        ApplicationInfo applicationInfo = setting.getApplicationInfo(vuserId);

        PackageManager pm = GaiaCore.get().getHostContext().getPackageManager();
        String appName;
        try {
            appName = applicationInfo.loadLabel(pm).toString();
        } catch (Throwable e) {
            return false;
        }

        if (shortcutExtras != null) {
            String name = shortcutExtras.getLabel();
            if (name != null) {
                appName = name;
            }
        }

        Intent targetIntent = getLaunchIntent(pkgName, vuserId);
        if (targetIntent == null) {
            return false;
        }

        Intent shortcutIntent = new Intent();
        shortcutIntent.setClassName(GaiaCore.get().getHostPackageName(), GaiaConfig.GUEST_SHORTCUT_ACTIVITY_CLASS);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.putExtra("GaiaKey@_guest_intent_", targetIntent);
        shortcutIntent.putExtra("GaiaKey@_target_uri_", targetIntent.toUri(0));
        // The user extra comes from the current GaiaCore, not from the vuserId argument used for
        // the lookups above.
        shortcutIntent.putExtra("GaiaKey@_vuser_id_", GaiaCore.get().getVuserId());

        Intent mIntent = new Intent();
        mIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        mIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

        mIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

        // An ordinary broadcast through the host context; true only means it was sent, not that a
        // launcher acted on it.
        GaiaCore.get().getHostContext().sendBroadcast(mIntent);

        return true;
    }

    @android.support.annotation.RequiresApi(Build.VERSION_CODES.O)
    private static boolean createPinnedShortcut(Bitmap iconBitmap, String shortcutLabel, Intent shortcutIntent) {

        // Asks the launcher to pin a shortcut whose id and label are both shortcutLabel and whose
        // icon is an adaptive bitmap; the caller's intent has its action forced to ACTION_VIEW.
        // The outcome of requestPinShortcut is only logged: true is returned whenever pinning is
        // supported, false otherwise.
        Context context = GaiaCore.get().getHostContext();
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(
                Context.SHORTCUT_SERVICE);
        GaiaLog.debug(TAG, "create short cut. after Build.VERSION_CODES.O");
        if (shortcutManager.isRequestPinShortcutSupported()) {
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, shortcutLabel)
                            .setIcon(Icon.createWithAdaptiveBitmap(iconBitmap))
                            .setShortLabel(shortcutLabel)
                            .setIntent(shortcutIntent)
                            .build();

            Intent pinnedShortcutCallbackIntent =
                    new Intent();
            // The callback is a broadcast PendingIntent over an empty intent with request code 0
            // and FLAG_UPDATE_CURRENT, so every request reuses the same PendingIntent.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            boolean rlt = shortcutManager.requestPinShortcut(
                    pinShortcutInfo, successCallback.getIntentSender());

            GaiaLog.debug(TAG, "create shortcut. over: rlt=" + rlt);

        } else {
            GaiaLog.debug(TAG, "create shortcut. shortcutManager.isRequestPinShortcutSupported() == false");
            return false;
        }
        return true;
    }

    @android.support.annotation.RequiresApi(Build.VERSION_CODES.N_MR1)
    private static boolean createDynamicShortcut(Bitmap iconBitmap, String shortcutLabel, Intent shortcutIntent) {
        // Publishes a dynamic shortcut on the host's ShortcutManager, with shortcutLabel as id,
        // short label and long label. Because the label is the id, adding a second shortcut with
        // the same label updates the first rather than adding another. The boolean from
        // addDynamicShortcuts is only logged, and true is returned.
        Context context = GaiaCore.get().getHostContext();
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(
                Context.SHORTCUT_SERVICE);
        GaiaLog.debug(TAG, "createDynamicShortcutNMR1, lable:" + shortcutLabel + "; getMaxShortcutCountPerActivity=" + shortcutManager.getMaxShortcutCountPerActivity());


        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutLabel)
                .setShortLabel(shortcutLabel)
                .setLongLabel(shortcutLabel)
                .setIcon(Icon.createWithBitmap(iconBitmap))
                .setIntent(shortcutIntent)
                .build();

        // Existing dynamic shortcuts are read only for the count logged below.
        List<ShortcutInfo> oldshortcuts = shortcutManager.getDynamicShortcuts();

        GaiaLog.debug(TAG, "shortcuts count=" + (oldshortcuts == null ? 0 : oldshortcuts.size()));

        // Hidden API, only used for logging; failures are ignored.
        try {
            Method toSt = ShortcutInfo.class.getMethod("toInsecureString");
            toSt.setAccessible(true);
            GaiaLog.verbose(TAG, " to add shortcut: " + (String) toSt.invoke(shortcutInfo));
        } catch (Exception e) {
        }

        boolean rlt = shortcutManager.addDynamicShortcuts(Arrays.asList(new ShortcutInfo[]{shortcutInfo}));
        GaiaLog.debug(TAG, "createDynamicShortcutNMR1: rlt=" + rlt);

        return true;
    }

    private boolean createShortcut(int userId, String pkg, ClientConfigs.ShortcutExtras shortcutExtras) {
        // Label and icon come from the guest's ApplicationInfo, loaded with the host
        // PackageManager; non-null values in shortcutExtras override either one.
        Context context = GaiaCore.get().getHostContext();
        GuestAppInfo setting = getGuestAppInfo(pkg);
        GaiaLog.info(TAG, "enter createShortcut: target: " + (setting == null ? "null" : setting.toString()));
        if (setting == null) {
            GaiaLog.info(TAG, "createShortcut; setting == null");
            return false;
        }
        // The same userId selects the ApplicationInfo and the launch intent, and it is stored in
        // the shortcut extras.
        ApplicationInfo applicationInfo = setting.getApplicationInfo(userId);

        PackageManager pm = context.getPackageManager();
        String appName;
        Bitmap appIcon;
        try {
            appName = applicationInfo.loadLabel(pm).toString();
            appIcon = BitmapConverter.toBitmap(applicationInfo.loadIcon(pm));
        } catch (Throwable e) {
            GaiaLog.error(TAG, "createShortcut; exception", e);
            return false;
        }

        if (shortcutExtras != null) {
            String name = shortcutExtras.getLabel();
            if (name != null) {
                appName = name;
            }
            Bitmap icon = shortcutExtras.getIcon();
            if (icon != null) {
                appIcon = icon;
            }
        }

        Intent targetIntent = getLaunchIntent(pkg, userId);
        if (targetIntent == null) {
            GaiaLog.info(TAG, "createShortcut; targetIntent == null");
            return false;
        }

        // Targets the host's guest-shortcut activity and carries the guest launch intent as a URI
        // plus the user id, so the launcher only ever starts the host activity, and the guest
        // target travels as extras.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(GaiaCore.get().getHostPackageName(), GaiaConfig.GUEST_SHORTCUT_ACTIVITY_CLASS);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.putExtra("GaiaKey@_target_uri_", targetIntent.toUri(0));
        shortcutIntent.putExtra("GaiaKey@_vuser_id_", userId);

        GaiaLog.info(TAG, "shortcutIntent:", shortcutIntent);

        // Three paths by API level: exactly N_MR1 (API 25) gets a dynamic shortcut, O and later a
        // pin request, and anything older the launcher broadcast. On O and later, true is returned
        // whatever the pin helper reports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return createDynamicShortcut(appIcon, appName, shortcutIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createPinnedShortcut(appIcon, appName, shortcutIntent);
            return true;
        } else {
            // Shrink the icon until it fits the broadcast size limit. A discarded icon ends the
            // loop, and the shortcut goes without one.
            for (int iterations = 0;
                 appIcon != null && (appIcon.getRowBytes() * appIcon.getHeight()) > GaiaConfig.DEFAULT_SIZE_BYTES && iterations < 8;
                 iterations++) {
                // Each pass first checks shouldDiscard; otherwise it re-encodes as JPEG at quality
                // 50, which drops transparency, and decodes at a sample size of 2. Example: a
                // 192x192 icon becomes 96x96, then 48x48, each step needing a quarter of the
                // bytes. The loop stops once the size is within the limit or after 8 passes.
                if (BitmapTextUtils.shouldDiscard(appIcon)) {
                    appIcon = null;
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    appIcon.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] byteArray = baos.toByteArray();
                    // Re-encoding keeps the pixel size, so each pass also halves width and height.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    appIcon = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                }
            }

            // An icon still over the limit after the passes aborts with false; a null icon passes
            // this check.
            if (appIcon != null && (appIcon.getRowBytes() * appIcon.getHeight()) > GaiaConfig.DEFAULT_SIZE_BYTES) {
                return false;
            }

            // Only this path also carries the full guest intent as a parcelable extra, alongside
            // the URI set earlier.
            shortcutIntent.putExtra("GaiaKey@_guest_intent_", targetIntent);

            Intent mIntent = new Intent();
            mIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // The label goes unchanged, as on the other paths, so that the removal broadcast,
            // which the launcher matches by name, finds the shortcut.
            mIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            mIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, appIcon);

            mIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            /* Create the shortcut Intent and broadcast it so that Launcher creates
             * the shortcut, if allowed.
             */
            context.sendBroadcast(mIntent);
            GaiaLog.debug(TAG, "createShortcut sendBroadcast");
        }

        return true;
    }

    private boolean createShortcutDelegate(int userId, String pkg, ClientConfigs.ShortcutExtras shortcutExtras) {
        // Forwards its arguments unchanged to createShortcut.
        return createShortcut(userId, pkg, shortcutExtras);
    }
}
