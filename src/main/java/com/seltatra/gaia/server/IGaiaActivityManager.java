/*
 * Declares the activity-manager calls that RemoteBinder carries between guest processes and the
 * supervisor. Each method's transaction code is its index in these methods sorted by
 * toGenericString, which puts return type before name. So every boolean method sorts ahead of
 * every int method, and retyping or renaming one method can renumber others. IBinder parameters
 * such as activity and service tokens travel as raw binders, while IInterface values become
 * binders and return as proxies. Caller and supervisor must load the same interface class.
 */
package com.seltatra.gaia.server;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.client.stub.ServiceConnectionStub;
import com.seltatra.gaia.client.stub.StubCallback;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.remote.GuestProcessInfo;
import com.seltatra.gaia.remote.RemoteBinder;

import java.util.List;

/**
 * The engine's activity manager ("activity" service): guest processes, activities, services,
 * broadcasts, pending intents and badges. Implemented by GuestActivityManagerService.
 */
public interface IGaiaActivityManager extends IInterface {

    /**
     * Every int or boolean result comes back boxed through readValue; if the reply carries null,
     * the proxy throws RemoteException instead of unboxing it.
     */
    int startActivity(Intent paramIntent, IBinder paramIBinder1, IBinder paramIBinder2, Bundle paramBundle, int paramInt) throws RemoteException;

    GuestProcessInfo getProcessInfo(int paramInt) throws RemoteException;

    int startActivityWithResolvedType(Intent paramIntent, IBinder paramIBinder1, String paramString, int paramInt1, Bundle paramBundle, int paramInt2) throws RemoteException;

    int startActivities(Intent[] paramArrayOfIntent, String[] paramArrayOfString, IBinder paramIBinder, Bundle paramBundle, int paramInt) throws RemoteException;

    /**
     * A token arrives as the binder object itself, and within one process the same remote binder
     * is always represented by the same proxy object, so tokens can be compared and used as keys.
     */
    String getPackageForToken(IBinder paramIBinder) throws RemoteException;

    int getPackageUid(IBinder paramIBinder) throws RemoteException;

    PendingIntent getIntentSender(int paramInt1, int paramInt2, String paramString1, String paramString2, int paramInt3, Intent[] paramArrayOfIntent, String[] paramArrayOfString, int paramInt4, Bundle paramBundle) throws RemoteException;

    /**
     * Declares no RemoteException, so when the proxy's transact fails, java.lang.reflect.Proxy
     * wraps it in UndeclaredThrowableException; the same holds for acquireProviderClient.
     */
    void sendIntentSender(IBinder paramIBinder1, Intent paramIntent, String paramString1, IBinder paramIBinder2, String paramString2, int paramInt1, int paramInt2, int paramInt3, Bundle paramBundle);

    void cancelIntentSender(IBinder paramIBinder) throws RemoteException;

    boolean isIntentSenderAnonymous(IBinder paramIBinder) throws RemoteException;

    void setActivityIntent(String paramString, IBinder paramIBinder, int paramInt, Intent paramIntent) throws RemoteException;

    void finishActivity(int paramInt, IBinder paramIBinder) throws RemoteException;

    void activityDestroyed(int paramInt, IBinder paramIBinder) throws RemoteException;

    void activityStopped(int paramInt, IBinder paramIBinder) throws RemoteException;

    boolean isActivityAlive(int paramInt, IBinder paramIBinder) throws RemoteException;

    int getTaskIdForActivity(IBinder paramIBinder) throws RemoteException;

    GaiaTaskInfo getTaskInfo(int paramInt) throws RemoteException;

    String getActivityPackageName(int paramInt, IBinder paramIBinder) throws RemoteException;

    ComponentName getActivityComponent(int paramInt, IBinder paramIBinder) throws RemoteException;

    String getActivityName(int paramInt, IBinder paramIBinder) throws RemoteException;

    ComponentName getCallingActivity(int paramInt, IBinder paramIBinder) throws RemoteException;

    IBinder acquireProviderClient(int paramInt, ProviderInfo paramProviderInfo);

    boolean isServiceToken(IBinder paramIBinder) throws RemoteException;

    Intent retrieveServiceShellIntent(Intent paramIntent, int paramInt) throws RemoteException;

    ComponentName startGuestService(IBinder paramIBinder, Intent paramIntent, int paramInt) throws RemoteException;

    int stopGuestService(IBinder paramIBinder, Intent paramIntent, int paramInt) throws RemoteException;

    boolean stopServiceToken(ComponentName paramComponentName, IBinder paramIBinder, int paramInt1, int paramInt2) throws RemoteException;

    /**
     * ServiceConnectionStub travels as a binder only if it implements IInterface; otherwise
     * Parcel.writeValue must handle it by its own type. The same holds for StubCallback in
     * broadcastIntent.
     */
    int bindGuestService(IBinder paramIBinder1, IBinder paramIBinder2, Intent paramIntent, ServiceConnectionStub paramServiceConnectionStub, int paramInt1, int paramInt2) throws RemoteException;

    /**
     * If the connection travels as a binder, the supervisor gets a fresh proxy on each call, whose
     * equals is identity, so matching the earlier bind needs asBinder().
     */
    boolean unbindGuestService(ServiceConnectionStub paramServiceConnectionStub) throws RemoteException;

    void unbindFinished(IBinder paramIBinder, Intent paramIntent, boolean paramBoolean) throws RemoteException;

    void serviceDoneExecuting(IBinder paramIBinder, int paramInt1, int paramInt2, int paramInt3) throws RemoteException;

    void publishService(IBinder paramIBinder1, Intent paramIntent, IBinder paramIBinder2) throws RemoteException;

    IBinder peekService(Intent paramIntent, int paramInt) throws RemoteException;

    /**
     * If this slice is Parcelable, readValue loads its class with this interface's class loader,
     * so the class must be visible to it.
     */
    ParceledListSliceG<ActivityManager.RunningServiceInfo> getServices(int paramInt1, int paramInt2, int paramInt3) throws RemoteException;

    void setServiceForeground(ComponentName paramComponentName, IBinder paramIBinder, int paramInt1, Notification paramNotification, boolean paramBoolean, int paramInt2) throws RemoteException;

    Intent broadcastIntent(Intent paramIntent, StubCallback paramStubCallback, int paramInt1, int paramInt2, String paramString) throws RemoteException;

    boolean hasProcess(int paramInt) throws RemoteException;

    int getProcessVuid(int paramInt) throws RemoteException;

    String getProcessName(int paramInt) throws RemoteException;

    String getProcessPackageName(int paramInt) throws RemoteException;

    /**
     * Parcel.readValue rebuilds a List as a new ArrayList, so callers get a copy, not the
     * supervisor's list.
     */
    List<String> getProcessPackages(int paramInt) throws RemoteException;

    int getFreeStubCount(boolean paramBoolean) throws RemoteException;

    int initGuestProcess(String paramString1, String paramString2, int paramInt) throws RemoteException;

    int ensureGuestProcessAttached(Bundle paramBundle) throws RemoteException;

    void killGuestAppByProcess(String paramString, int paramInt) throws RemoteException;

    void killGuestAppsByPackage(String paramString, int paramInt) throws RemoteException;

    void unbindServiceOnClient(IBinder paramIBinder, Intent paramIntent) throws RemoteException;

    void notifyBadgerChanged(BadgerInfo paramBadgerInfo) throws RemoteException;

    void setBadgerListener(IBinder paramIBinder) throws RemoteException;

    void killAllGuestApps() throws RemoteException;

    /** The Binder side; see RemoteBinder. Started and stopped with the supervisor. */
    abstract class ActivityManagerStub extends RemoteBinder implements IGaiaActivityManager {
        /**
         * Passes the interface class, not this abstract class, so the descriptor and the method
         * list are those of IGaiaActivityManager.
         */
        public ActivityManagerStub() {
            super(IGaiaActivityManager.class);
        }

        public static IGaiaActivityManager asInterface(IBinder binder) {
            return RemoteBinder.asInterface(binder, IGaiaActivityManager.class);
        }

        /**
         * onStart and onStop are not in IGaiaActivityManager, so they get no transaction code and
         * can be called only on the local object.
         */
        public abstract void onStart();

        public abstract void onStop();
    }
}
