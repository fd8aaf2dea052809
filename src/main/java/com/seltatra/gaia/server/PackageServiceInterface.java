/*
 * Declares the Binder calls a client sends to the guest package service, together with a Stub base
 * class through which one side implements them and the other wraps a binder. Every call may throw
 * RemoteException. Most calls take platform flags and a guest user id (vuserId) and return the
 * platform's package types. Some are keyed only by a package name, a permission name or a uid.
 * Calls that return several items use either a plain List or a ParceledListSliceG.
 */
package com.seltatra.gaia.server;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.AppMustPermission;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.remote.RemoteBinder;

import java.util.List;

/**
 * The guests' package manager ("package" service) as PackageManagerClient reaches it: packages,
 * components, intent resolution, permissions and uids, each as the engine holds them for a guest
 * user.
 */
public interface PackageServiceInterface extends IInterface {

    /**
     * Takes only a package name, with no guest user id, unlike the package queries that follow it.
     */
    boolean isPackageInstalled(String packageName) throws RemoteException;

    /**
     * Unlike the permission-info queries further down, this one is scoped to both a package and a
     * guest user.
     */
    int checkPermission(String permName, String pkgName, int vuserId) throws RemoteException;

    int getPackageUid(String packageName, int vuserId) throws RemoteException;

    /**
     * @param systemCopy true for the device's own copy of the package, as it was when cloned
     */
    PackageInfo getPackageInfo(String packageName, int flags, int vuserId, boolean systemCopy)
            throws RemoteException;

    ActivityInfo getActivityInfo(ComponentName componentName, int flags, int vuserId) throws RemoteException;

    ActivityInfo getReceiverInfo(ComponentName componentName, int flags, int vuserId) throws RemoteException;

    ServiceInfo getServiceInfo(ComponentName componentName, int flags, int vuserId) throws RemoteException;

    ProviderInfo getProviderInfo(ComponentName componentName, int flags, int vuserId) throws RemoteException;

    /**
     * Takes neither flags nor a user id: the component, the intent and the resolved type are the
     * whole query.
     */
    boolean canHandleIntent(ComponentName componentName, Intent intent, String resType) throws RemoteException;

    ResolveInfo resolveActivity(Intent intent, String resType, int flags, int vuserId) throws RemoteException;

    ResolveInfo resolveService(Intent intent, String resType, int flags, int vuserId) throws RemoteException;

    ProviderInfo resolveContentProvider(String authority, int flags, int vuserId) throws RemoteException;

    List<ResolveInfo> queryIntentActivities(Intent intent, String resType, int flags, int vuserId)
            throws RemoteException;

    List<ResolveInfo> queryIntentReceivers(Intent intent, String resType, int flags, int vuserId)
            throws RemoteException;

    List<ResolveInfo> queryIntentServices(Intent intent, String resType, int flags, int vuserId)
            throws RemoteException;

    List<ResolveInfo> queryIntentProviders(Intent intent, String resType, int flags, int vuserId)
            throws RemoteException;

    /**
     * Keyed by a process name and a uid instead of a guest user id. The result comes back as a
     * ParceledListSliceG, like the installed-package and installed-application lists.
     */
    ParceledListSliceG<ProviderInfo> queryContentProviders(String processName, int uid, int flags)
            throws RemoteException;

    void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int vuserId)
            throws RemoteException;

    int getComponentEnabledSetting(ComponentName componentName, int vuserId) throws RemoteException;

    /**
     * This call and the two guest-app calls after it take only a package name, or nothing, and no
     * guest user id.
     */
    boolean isPackageHidden(String packageName) throws RemoteException;

    GuestAppInfo getGuestAppInfo(String packageName) throws RemoteException;

    List<GuestAppInfo> getInstalledApps() throws RemoteException;

    ParceledListSliceG<PackageInfo> getInstalledPackages(int flags, int vuserId) throws RemoteException;

    ApplicationInfo getApplicationInfo(String packageName, int flags, int vuserId) throws RemoteException;

    ParceledListSliceG<ApplicationInfo> getInstalledApplications(int flags, int vuserId) throws RemoteException;

    /**
     * Keyed by package name alone, like the other guest-app calls.
     */
    List<AppMustPermission> getMustPermissions(String packageName) throws RemoteException;

    /**
     * The permission queries take a name and flags but no guest user id.
     */
    PermissionInfo getPermissionInfo(String name, int flags) throws RemoteException;

    PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws RemoteException;

    List<PermissionGroupInfo> getAllPermissionGroups(int flags) throws RemoteException;

    int getPackageFlags(String packageName, int vuserId) throws RemoteException;

    /**
     * Both uid lookups use the uid as their only key; no guest user id is passed.
     */
    String getNameForUid(int uid) throws RemoteException;

    String[] getPackagesForUid(int uid) throws RemoteException;

    PackageHelper getPackageHelper() throws RemoteException;

    /** The Binder side; see RemoteBinder. */
    abstract class Stub extends RemoteBinder implements PackageServiceInterface {
        /**
         * Passes the interface class to RemoteBinder. asInterface below gives RemoteBinder the
         * same class, so both sides agree on the interface the binder carries.
         */
        public Stub() {
            super(PackageServiceInterface.class);
        }

        /**
         * Wraps a binder as this interface through RemoteBinder, matched by the same class object
         * that the constructor passes.
         */
        public static PackageServiceInterface asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, PackageServiceInterface.class);
        }
    }
}
