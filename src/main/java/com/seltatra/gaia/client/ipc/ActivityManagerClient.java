/*
 * Client-side front for the guest activity manager service, reached over Binder. Most instance
 * methods get the remote IGaiaActivityManager from a RemoteServiceHolder and forward their
 * arguments. On RemoteException they either pass the exception to GaiaCore.handleRemoteException
 * and cast its result to the return type, log it, or print its stack trace. Two local maps keyed
 * by binder token are kept: activity records, locked on their own map, and services created in
 * this process, whose map also locks the attached host Service and its token. Static helpers build
 * reflective argument arrays for the platform startActivity/startActivities and drive the main
 * thread's service lifecycle handlers.
 */
package com.seltatra.gaia.client.ipc;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.commons.utils.ArrayUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.ClientAppThread;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.privilege.PrivilegeChecker;
import com.seltatra.gaia.client.resolve.IntentResolver;
import com.seltatra.gaia.client.stub.HostSupervisorDaemonService;
import com.seltatra.gaia.client.stub.ServiceConnectionStub;
import com.seltatra.gaia.client.stub.StubCallback;
import com.seltatra.gaia.helper.compat.ActivityFinishCompat;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.helper.utils.ReflectArgs;
import com.seltatra.gaia.naked.compat.android.app.ActivityThreadCompat2;
import com.seltatra.gaia.naked.compat.android.app.ServiceCompat2;
import com.seltatra.gaia.naked.compat.android.content.res.CompatibilityInfoCompat2;
import com.seltatra.gaia.naked.metadata.android.app.ActivityCAG;
import com.seltatra.gaia.naked.metadata.android.app.ActivityManagerNativeCAG;
import com.seltatra.gaia.naked.metadata.android.app.ActivityThreadCAG;
import com.seltatra.gaia.naked.metadata.android.app.IActivityManagerCAG;
import com.seltatra.gaia.naked.metadata.android.app.IApplicationThreadCAG;
import com.seltatra.gaia.naked.metadata.android.content.ContentProviderNativeCAG;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.remote.GuestProcessInfo;
import com.seltatra.gaia.server.IGaiaActivityManager;
import com.seltatra.gaia.service.GuestServiceIntents;
import com.seltatra.gaia.service.ServiceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityManagerClient {

    private static final String TAG = GaiaConfig.getTagFor(ActivityManagerClient.class);

    /**
     * Created once when the class loads; getInstance and get both return this same object.
     */
    private static final ActivityManagerClient INSTANCE = new ActivityManagerClient();
    /**
     * Activity records keyed by activity token. The capacity 6 is only a sizing hint. Every read
     * and write is done while synchronized on this map.
     */
    private final Map<IBinder, ActivityRecord> activityRecords = new HashMap<>(6);
    /**
     * Services created by createService, keyed by the token they were created with. Synchronizing
     * on this map also guards service and token below.
     */
    private final Map<IBinder, Service> services = new HashMap<>();
    /**
     * Host Service set by attachService and cleared by onServiceDestroyed. enableForeground and
     * disableForeground act on it only while it is non-null.
     */
    private Service service;
    /**
     * Token read from the attached host service through ServiceCompat2; set and cleared together
     * with service.
     */
    private IBinder token;
    /**
     * Holder for the remote service registered under the name "activity". The adapter turns the
     * raw binder into an IGaiaActivityManager proxy through the stub's asInterface.
     */
    private RemoteServiceHolder<IGaiaActivityManager> activityManager = new RemoteServiceHolder<>("activity", IGaiaActivityManager.class, new RemoteServiceHolder.BinderAdapter() {
        @Override
        public IInterface asInterface(IBinder iBinder) {
            return IGaiaActivityManager.ActivityManagerStub.asInterface(iBinder);
        }

        private static IGaiaActivityManager toManager(IBinder iBinder) {
            return IGaiaActivityManager.ActivityManagerStub.asInterface(iBinder);
        }

    });


    public static ActivityManagerClient getInstance() {
        return INSTANCE;
    }

    public static ActivityManagerClient get() {
        return INSTANCE;
    }

    /**
     * Every remote call in this class goes through here, so the holder alone decides how and when
     * the binder is obtained.
     */
    private IGaiaActivityManager getActivityManagerService() {
        return activityManager.get();
    }

    /**
     * On a RemoteException the value from handleRemoteException is cast to GuestProcessInfo and
     * returned. Methods returning int or boolean unbox that cast result, so a null from it would
     * surface as a NullPointerException.
     */
    public final GuestProcessInfo getProcessInfo(int pid) {
        try {
            return getActivityManagerService().getProcessInfo(pid);
        } catch (RemoteException e) {
            return (GuestProcessInfo) GaiaCore.handleRemoteException(e);
        }
    }


    /**
     * Forwards to startActivity with null in the fourth position; responseBinder, token and
     * requestCode go through unchanged.
     */
    public final int startActivityInternal(Intent intent, IBinder responseBinder, IBinder token, int requestCode) {
        try {
            return getActivityManagerService().startActivity(intent, responseBinder, token, null, requestCode);
        } catch (RemoteException e) {
            return (Integer) GaiaCore.handleRemoteException(e);
        }
    }

    /**
     * Forwards all six arguments unchanged to startActivityWithResolvedType. The int it returns is
     * the server's start result.
     */
    public final int startActivityByIntent(Intent intent, IBinder resultWho, String resolvedType, int requestCode, Bundle options, int guestUserId) {
        try {
            return getActivityManagerService().startActivityWithResolvedType(intent, resultWho, resolvedType, requestCode, options, guestUserId);
        } catch (RemoteException e) {
            return (Integer) GaiaCore.handleRemoteException(e);
        }
    }

    /**
     * Starts a batch; intent and resolvedType arrays are passed as given, so their pairing by
     * index is the caller's job.
     */
    public final int startActivities(Intent[] intent, String[] resolvedType, IBinder resultTo, Bundle options, int guestUserId) {
        try {
            return getActivityManagerService().startActivities(intent, resolvedType, resultTo, options, guestUserId);
        } catch (RemoteException e) {
            return (Integer) GaiaCore.handleRemoteException(e);
        }
    }


    /**
     * 真正启动插件activity
     */
    public final int startGuestActivity(Intent guestIntent, int guestUserId) {

        // A negative user id is rejected before any resolution or remote call is made.
        if (guestUserId < 0) {

            return ActivityFinishCompat.START_NOT_CURRENT_USER_ACTIVITY;
        }
        // Resolves locally first, so an intent that matches no guest activity fails fast with
        // START_INTENT_NOT_RESOLVED instead of costing a remote call. The resolved info is only
        // logged, never passed on.
        ActivityInfo resolvedActivity = IntentResolver.InvocationHook.resolveActivity(guestIntent, guestUserId);
        GaiaLog.debug(TAG, "startGuestActivity ", resolvedActivity);
        if (resolvedActivity == null) {
            return ActivityFinishCompat.START_INTENT_NOT_RESOLVED;
        }

        // Starts with no result target, no resolved type, request code -1 and no options for the
        // given user.
        return startActivityByIntent(guestIntent, null, null, -1, null, guestUserId);
    }


    /**
     * 系统根据intent启动的Activity
     */
    public static int startActivityNative(String who, Intent intent, IBinder token, String resultWho, int requestCode, Bundle options) {
        // The platform startActivity signature is read at run time, so each slot is located by
        // parameter type rather than by a fixed position.
        Class[] paramTypes = IActivityManagerCAG.G.startActivity().paramList();
        Object[] map = new Object[paramTypes.length];
        // Only when the first parameter is IApplicationThread does slot 0 receive the main
        // thread's application thread object.
        if (paramTypes[0] == IApplicationThreadCAG.G.ORG_CLASS()){
            map[0] = ActivityThreadCAG.G.getApplicationThread().call(GaiaCore.get().getMainThread());
        }
        // Despite its name, this first holds the index of the first Intent parameter; it is moved
        // back one slot further down.
        int callingPackage = ArrayUtils.indexOfFirst(paramTypes, Intent.class);
        // The second IBinder parameter is taken as the result-to slot, with result-who and request
        // code in the next two. For example, IBinder parameters at 0 and 4 give resultTo 4,
        // resultWho at 5 and requestCode at 6.
        int resultTo = ArrayUtils.indexOfNth(paramTypes, IBinder.class, 2);
        // The Bundle slot is optional; indexOfFirst gives -1 when the signature has none, and
        // options are then dropped.
        int opt = ArrayUtils.indexOfFirst(paramTypes, Bundle.class);
        // The resolved type is expected directly after the intent; it is filled from
        // intent.getType().
        int resolvedTypeIndex = callingPackage + 1;
        map[callingPackage] = intent;
        map[resultTo] = token;
        map[resultTo + 1] = resultWho;
        map[resultTo + 2] = requestCode;
        if (opt != -1) {
            map[opt] = options;
        }
        map[resolvedTypeIndex] = intent.getType();
        // the calling package sits right before the intent
        if(SdkVersionCompat.isAtLeastApi18()) map[--callingPackage] = who;
        // Runs after every known slot is set, so it sees the final array for this signature.
        ReflectArgs.fillDefaults(paramTypes, map);
        // Invoked on the object from ActivityManagerNative.getDefault(), and the boxed result is
        // cast straight to Integer.
        return (Integer) IActivityManagerCAG.G.startActivity().call(ActivityManagerNativeCAG.G.getDefault()
                .call(), (Object[]) map);
    }


    /**
     * Same reflective approach as startActivityNative, but the calling package is the first String
     * parameter, and it is written only when such a parameter exists.
     */
    public static int startActivitiesNative(String who, Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options) {
        Class[] paramTypes = IActivityManagerCAG.G.startActivities().paramList();
        Object[] params = new Object[paramTypes.length];
        if (paramTypes[0] == IApplicationThreadCAG.G.ORG_CLASS()) {
            params[0] = ActivityThreadCAG.G.getApplicationThread().call(GaiaCore.get().getMainThread());
        }
        int callingPackageIndex = ArrayUtils.indexOfFirst(paramTypes, String.class);
        int intentArrIndex = ArrayUtils.indexOfFirst(paramTypes, Intent[].class);
        // The resolved types array is expected in the slot directly after the intent array.
        int intentArrTypeIndex = intentArrIndex + 1;
        // As in startActivityNative, the second IBinder parameter is the result-to slot.
        int resultToIndex = ArrayUtils.indexOfNth(paramTypes, IBinder.class, 2);
        int startOptionsIndex = ArrayUtils.indexOfFirst(paramTypes, Bundle.class);
        if (callingPackageIndex != -1) {
            params[callingPackageIndex] = who;
        }
        params[intentArrIndex] = intents;
        params[intentArrTypeIndex] = resolvedTypes;
        params[resultToIndex] = resultTo;
        params[startOptionsIndex] = options;
        ReflectArgs.fillDefaults(paramTypes, params);
        return (Integer) IActivityManagerCAG.G.startActivities().call(ActivityManagerNativeCAG.G.getDefault().call(), (Object[]) params);
    }






    // ----------ActivityRecord：

    public final ActivityRecord getActivityRecord(IBinder token) {
        // A null token returns null without looking in the map.
        synchronized (activityRecords) {
            return token == null ? null : (ActivityRecord) activityRecords.get(token);
        }
    }

    /**
     * The record is stored locally before the server is told. If setActivityIntent fails, the
     * failure is only logged and the local record stays. Only info is set here; the record's
     * activity field is left as constructed.
     */
    public final void addActivityRecord(String callingPackage, IBinder token, int resultToUserId, Intent resultTo, ActivityInfo info) {
        ActivityRecord activityRecord = new ActivityRecord();
        activityRecord.info = info;
        synchronized (activityRecords) {
            activityRecords.put(token, activityRecord);
        }

        try {
            getActivityManagerService().setActivityIntent(callingPackage, token, resultToUserId, resultTo);
        } catch (RemoteException e) {
            GaiaLog.logException(TAG, e);
        }
    }


    /**
     * Reports the token to the server's finishActivity together with this process's virtual pid.
     * Failures are only logged.
     */
    public final void onActivityAttached(IBinder token) {
        try {
            getActivityManagerService().finishActivity(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            GaiaLog.logException(TAG, e);
        }

    }

    /**
     * Tells the server through activityDestroyed, keyed by virtual pid and token. The local record
     * is not touched here.
     */
    public final void releaseActivity(IBinder token) {
        try {
            getActivityManagerService().activityDestroyed(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            GaiaLog.logException(TAG, e);
        }
    }


    /**
     * Reports through activityStopped with the virtual pid. Failures are only logged.
     */
    public final void markActivityDone(IBinder token) {
        try {
            getActivityManagerService().activityStopped(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            GaiaLog.logException(TAG, e);
        }
    }




    /**
     * The local record is dropped first, whatever the server answers. The result is the server's
     * isActivityAlive for this token, or false if the call fails.
     */
    public final boolean removeActivityRecord(IBinder token) {
        synchronized (activityRecords) {
            activityRecords.remove(token);
        }
        try {
            return getActivityManagerService().isActivityAlive(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            GaiaLog.logException(TAG, e);
            return false;
        }

    }


    /**
     * Task id comes from the server's getTaskIdForActivity.
     */
    public final int getTaskIdForToken(IBinder token) {
        try {
            return getActivityManagerService().getTaskIdForActivity(token);
        } catch (RemoteException e) {
            return (Integer) GaiaCore.handleRemoteException(e);
        }

    }


    public final GaiaTaskInfo getTaskInfo(int taskId) {
        try {
            return getActivityManagerService().getTaskInfo(taskId);
        } catch (RemoteException e) {
            return (GaiaTaskInfo) GaiaCore.handleRemoteException(e);
        }
    }


    /**
     * The next three lookups pass this process's virtual pid along with the token, so the server
     * answers for this process's activities.
     */
    public final String getPackageNameForToken(IBinder token) {
        try {
            return getActivityManagerService().getActivityPackageName(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            return (String) GaiaCore.handleRemoteException(e);
        }
    }


    public final ComponentName getComponentForToken(IBinder token) {
        try {
            return getActivityManagerService().getActivityComponent(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            return (ComponentName) GaiaCore.handleRemoteException(e);
        }
    }


    public final String getProcessNameForToken(IBinder token) {
        try {
            return getActivityManagerService().getActivityName(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            return (String) GaiaCore.handleRemoteException(e);
        }
    }


    /**
     * Returns the component that started the activity for this token, as reported by
     * getCallingActivity.
     */
    public final ComponentName getCallingComponent(IBinder token) {
        try {
            return getActivityManagerService().getCallingActivity(GaiaCore.get().getVpid(), token);
        } catch (RemoteException e) {
            return (ComponentName) GaiaCore.handleRemoteException(e);
        }
    }


    /**
     * Returns the server's isServiceToken answer for the token.
     */
    public final boolean isTokenValid(IBinder token) {
        try {
            return getActivityManagerService().isServiceToken(token);
        } catch (RemoteException e) {
            return (Boolean) GaiaCore.handleRemoteException(e);
        }
    }

    /**
     * Returns the intent the server builds through retrieveServiceShellIntent for the given user.
     */
    public final Intent resolveIntent(Intent intent, int userId) {
        try {
            return getActivityManagerService().retrieveServiceShellIntent(intent, userId);
        } catch (RemoteException e) {
            return (Intent) GaiaCore.handleRemoteException(e);
        }
    }


    /**
     * A null interface is sent as a null binder. The component returned is whatever the server's
     * startGuestService yields.
     */
    public final ComponentName getComponentForIntent(IInterface token, Intent intent, int userId) {
        try {
            IBinder binder = token != null ? token.asBinder() : null;
            return getActivityManagerService().startGuestService(binder, intent, userId);
        } catch (RemoteException e) {
            return (ComponentName) GaiaCore.handleRemoteException(e);
        }
    }

    /**
     * Forwards to stopGuestService and returns its int result.
     */
    public final int getIntentFlags(IInterface iTokenInterface, Intent intent) {
        try {
            // A null token interface is passed on as a null binder. The caller's user goes with
            // it, as the engine resolves the service for it (as at the start).
            IBinder binder = iTokenInterface != null ? iTokenInterface.asBinder() : null;
            return getActivityManagerService().stopGuestService(binder, intent, GaiaCore.get().getUserId());
        } catch (RemoteException re) {
            return (Integer) GaiaCore.handleRemoteException(re);
        }
    }


    /**
     * Returns the stopServiceToken result for the component and token, sent with the caller's user
     * id and this process's virtual pid.
     */
    public final boolean attachServiceToken(ComponentName component, IBinder token, int userId) {
        try {
            return getActivityManagerService().stopServiceToken(component, token, userId, GaiaCore.get().getVpid());
        } catch (RemoteException re) {
            return (Boolean) GaiaCore.handleRemoteException(re);
        }
    }

    // -------------Service

    public final int startServiceInternal(IBinder serviceInfoStub, IBinder token, Intent intent, ServiceConnectionStub connStub, int flag, int guestUserId) {
        // Forwards to bindGuestService, passing the connection stub so the server can call back on
        // it.
        try {
            return this.getActivityManagerService().bindGuestService(serviceInfoStub, token, intent, connStub, flag, guestUserId);
        } catch (RemoteException re) {
            return (Integer) GaiaCore.handleRemoteException(re);
        }
    }

    public final boolean handleReceiver(ServiceConnectionStub connectionStub) {
        try {
            // Returns the server's unbindGuestService result for this connection stub.
            return getActivityManagerService().unbindGuestService(connectionStub);
        } catch (RemoteException re) {
            return (Boolean) GaiaCore.handleRemoteException(re);
        }
    }


    // ----------Service Stub
    public final void bindGuestService(IBinder serviceToken, Intent originIntent, boolean hasBind) {
        try {
            // Reports through unbindFinished; hasBind is passed through unchanged.
            getActivityManagerService().unbindFinished(serviceToken, originIntent, hasBind);
        } catch (RemoteException re) {
            GaiaCore.handleRemoteException(re);
        }
    }


    public final void updateProcessState(IBinder serviceToken, int pid, int vpid, int appProcessState) {
        try {
            // Reports serviceDoneExecuting with both the real and the virtual pid. A
            // RemoteException only prints its stack trace.
            getActivityManagerService().serviceDoneExecuting(serviceToken, pid, vpid, appProcessState);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }


    public final void publishService(IBinder token, Intent originIntent, IBinder binder) {
        try {
            // Hands the service binder to the server for the given token and intent; failures only
            // print the stack trace.
            getActivityManagerService().publishService(token, originIntent, binder);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    public final IBinder getServiceBinder(Intent intent, int guestUserId) {

        try {
            // Returns the binder from peekService. This asks the server for the binder only and
            // sends no bind request.
            return getActivityManagerService().peekService(intent, guestUserId);
        } catch (RemoteException e) {
            return (IBinder) GaiaCore.handleRemoteException(e);
        }
    }


    public final ParceledListSliceG getRunningServices(int maxNum, int flag, int guestUserId) {
        try {
            // maxNum and flag are passed unchanged to getServices; the result is a parcelled list
            // slice.
            return getActivityManagerService().getServices(maxNum, flag, guestUserId);
        } catch (RemoteException e) {
            return (ParceledListSliceG) GaiaCore.handleRemoteException(e);
        }
    }



    private void setServiceNotification(ComponentName component, IBinder token, int id, Notification notification, boolean removeNotification, int flag) {
        try {
            // Forwards foreground state, notification id and removal flag through
            // setServiceForeground; failures only print the stack trace.
            getActivityManagerService().setServiceForeground(component, token, id, notification, removeNotification, flag);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }


    // ----------客户端的Service


    /**
     *
     * 客户端的服务对象
     *
     */
    public final void attachService(Service service) {
        // Both fields are set under the services lock. In a process whose name PrivilegeChecker
        // accepts, the service is promoted at once. enableForeground takes the same lock again,
        // which Java monitors allow because they are reentrant.
        synchronized (services) {
            this.service = service;
            this.token = ServiceCompat2.Util.getToken(this.service);
            String hostPackageName = GaiaCore.get().getProcessName();
            if (PrivilegeChecker.isPrivileged(hostPackageName)) {
                GaiaLog.info(TAG, "process(%s) privilege foreground create", hostPackageName);
                enableForeground();
            }
        }
    }

    /**
     *
     * 客户端的服务结束
     *
     */
    public final void onServiceDestroyed() {
        synchronized (services) {
            // Every service this process created is stopped on the main thread before the map is
            // cleared.
            for (IBinder token : services.keySet()) {
                ActivityThreadCompat2.Util.handleStopService(GaiaCore.get().getMainThread(), token);
            }
            services.clear();
            Intent stubIntent = GuestServiceIntents.getStubIntent();
            // The stub service is stopped only when GuestServiceIntents yields an intent.
            if(stubIntent != null) GaiaCore.get().getContext().stopService(stubIntent);
            String hostPackageName = GaiaCore.get().getProcessName();

            if (PrivilegeChecker.isPrivileged(hostPackageName)) {
                GaiaLog.info(TAG, "process(%s) privilege foreground destroy", hostPackageName);
                // Demotion runs before service is nulled; disableForeground does nothing once
                // service is null.
                disableForeground();
            }
            this.service = null;
            this.token = null;
        }
    }

    /**
     * From API 26 up this uses startForegroundService, and below that plain startService. Any
     * Throwable is logged and reported under the "SERVICE_FOREGROUND" label, never rethrown.
     */
    public static void startForegroundService(Context context, Intent intent) {
        try {
            GaiaLog.verbose(TAG, "startForegroundCompat: %s", intent);
            if (SdkVersionCompat.isAtLeastApi26()) context.startForegroundService(intent);
            else {
                context.startService(intent);
            }

        } catch (Throwable e) {
            String tips = "startForegroundService failed with intent: " + intent;
            GaiaLog.error(TAG, tips, e);
            BugReportClient.get().report(new RuntimeException(tips, e), "SERVICE_FOREGROUND", null);
        }
    }

    public static void enterForeground(Service service) {
        // Static form that works on a given Service instead of the attached one.
        HostSupervisorDaemonService.promoteToForeground(service);
    }

    public static void exitForeground(Service service) {
        HostSupervisorDaemonService.demoteFromForeground(service);

    }

    public final void enableForeground() {
        // Does nothing unless a host service is attached; it holds the same lock that
        // attachService and onServiceDestroyed use.
        synchronized (services) {
            if (service != null)
                HostSupervisorDaemonService.promoteToForeground(service);
        }
    }

    public final void disableForeground() {
        synchronized (services) {
            if (service != null)
                HostSupervisorDaemonService.demoteFromForeground(service);
        }
    }


    public static IBinder extractServiceToken(Intent intent) {
        // The next five extras are read under fixed keys. A missing user-id extra gives -1.
        Intent guestIntent = intent.getParcelableExtra("GaiaKey@_guest_intent_");
        String resolvedType = intent.getStringExtra("GaiaKey@_guest_resolved_type_");
        ServiceInfo serviceInfo = intent.getParcelableExtra("GaiaKey@_guest_component_info_");
        int guestUserId = intent.getIntExtra("GaiaKey@_vpid_", -1);
        IBinder serviceInfoStub = BundleCompat.getBinder(intent.getExtras(), "GaiaKey@_guest_component_token_");
        // Only the request's token is returned; the other fields are used solely to build the
        // ServiceRequest.
        ServiceRequest sr = new ServiceRequest(guestIntent, resolvedType, serviceInfo, guestUserId, serviceInfoStub);
        return sr.token;

    }

    private IBinder getToken() {
        return token;
    }


    // ------------------------客户端的Service Stub：


    public final Service createService(IBinder token, ServiceInfo serviceInfo) {
        // Builds create-service data with the default compatibility info and runs the main
        // thread's handler directly in this thread. It then looks the new instance up by the same
        // token. Whatever that lookup returns, including null, is stored and returned.
        synchronized (services) {
            Object mainThread = GaiaCore.get().getMainThread();
            Object createData = ActivityThreadCompat2.Util.ctorCreateServiceData(token, serviceInfo, CompatibilityInfoCompat2.Util.DEFAULT_COMPATIBILITY_INFO);
            GaiaLog.verbose(TAG, "stub handleCreateService: %s", createData);
            ActivityThreadCompat2.Util.handleCreateService(mainThread, createData);
            Service createdService = ActivityThreadCompat2.Util.getServiceByToken(mainThread, token);
            services.put(token, createdService);
            return createdService;
        }
    }

    public final void stopService2(IBinder token) {
        synchronized (services) {

            GaiaLog.verbose(TAG, "stub handleStopService: %s", token);
            // Stops the service on the main thread before forgetting it.
            ActivityThreadCompat2.Util.handleStopService(GaiaCore.get().getMainThread(), token);
            services.remove(token);
            // Once the last tracked service is gone, the stub service is stopped. This check also
            // runs when the token was never in the map.
            if (services.size() == 0) {
                Intent serviceStubIntent = GuestServiceIntents.getStubIntent();
                GaiaCore.get().getContext().stopService(serviceStubIntent);
            }
        }
    }

    public static void sendServiceArgs(IBinder token, ServiceInfo serviceInfo, int startId, int startFlag, Intent intent) {
        Object mainThread = GaiaCore.get().getMainThread();
        // The second argument is true only when application info exists and its target SDK is
        // below 5. For example, target 4 gives true, target 28 gives false, and missing app info
        // gives false.
        Object serviceArgs = ActivityThreadCompat2.Util.ctorServiceArgsData(token, serviceInfo.applicationInfo != null && serviceInfo.applicationInfo.targetSdkVersion < 5, startId, startFlag, intent);
        GaiaLog.verbose(TAG, "stub handleServiceArgs: %s", serviceArgs);
        ActivityThreadCompat2.Util.handleServiceArgs(mainThread, serviceArgs);
    }

    public static void bindServiceNative(IBinder token, Intent intent, boolean rebind) {
        Object mainThread = GaiaCore.get().getMainThread();
        // The rebind flag goes into the bind data unchanged.
        Object bindData = ActivityThreadCompat2.Util.ctorBindServiceData(token, intent, rebind);
        GaiaLog.verbose(TAG, "stub handleBindService: %s", bindData);
        ActivityThreadCompat2.Util.handleBindService(mainThread, bindData);

    }

    public static void unbindServiceNative(IBinder token, Intent intent) {
        Object mainThread = GaiaCore.get().getMainThread();
        // Unbind reuses the bind-data constructor with rebind false.
        Object unbindData = ActivityThreadCompat2.Util.ctorBindServiceData(token, intent, false);
        GaiaLog.verbose(TAG, "stub handleUnbindService: %s", unbindData);
        ActivityThreadCompat2.Util.handleUnbindService(mainThread, unbindData);
    }


    public final Intent dispatchIntent(Intent originIntent, StubCallback resultCallback) {
        GaiaCore par = GaiaCore.get();
        try {
            // Sends this process's uid, pid and package name with the intent, so the server knows
            // the broadcast sender. The callback receives results.
            return getActivityManagerService().broadcastIntent(originIntent, resultCallback, par.getUid(), par.getPid(), par.getPackageName());
        } catch (RemoteException e) {
            return (Intent) GaiaCore.handleRemoteException(e);
        }

    }

    /**
     * Returns the package the server reports for this guest process id.
     */
    public final String getProcessPackage(int guestProcessId) {
        try {
            return getActivityManagerService().getProcessPackageName(guestProcessId);
        } catch (RemoteException e) {
            return (String) GaiaCore.handleRemoteException(e);
        }
    }


    /**
     * Returns the process name the server reports for this guest process id.
     */
    private String getProcessNameById(int guestProcessId) {
        try {
            return getActivityManagerService().getProcessName(guestProcessId);
        } catch (RemoteException e) {
            return (String) GaiaCore.handleRemoteException(e);
        }
    }


    public final void updateGuestPackage(String packageName, int userId) {
        try {
            // Forwards to killGuestAppByProcess for the package and user; failures only print the
            // stack trace.
            getActivityManagerService().killGuestAppByProcess(packageName, userId);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }


    public final void removeGuestPackage(String packageName, int userId) {
        try {
            // Forwards to killGuestAppsByPackage; failures only print the stack trace.
            getActivityManagerService().killGuestAppsByPackage(packageName, userId);
        } catch (RemoteException re) {
            re.printStackTrace();
        }

    }


    private void dispatchOperation(Intent operation) {
        // Delegates straight to handleOperation with no added checks.
        handleOperation(operation);
    }

    /**
     * Builds an operation with opType 1, opCode 1 and the message, addressed to a fixed internal
     * package. It carries no opTarget entry.
     */
    private static Intent createErrorIntent(String message) {
        Bundle b = new Bundle();
        b.putInt("opType", 1);
        b.putInt("opCode", 1);
        b.putString("msg", message);
        Intent invalidIntent = new Intent();
        invalidIntent.setPackage("com.seltatra.internal.invalid");
        invalidIntent.putExtras(b);
        return invalidIntent;
    }

    /**
     * Operations without a target binder are handled locally, others are forwarded to the server.
     */
    public final void handleOperation(Intent operation) {
        // The opTarget binder in the extras decides where the operation goes.
        IBinder target = BundleCompat.getBinder(operation.getExtras(), "opTarget");

        if (target == null) {
            // Handled in this process by the ClientAppThread instance.
            ClientAppThread.getInstance().handleInternalIntent(operation);
        } else {
            try {
                // Sent to the server with the target binder; a RemoteException is only logged.
                getActivityManagerService().unbindServiceOnClient(target, operation);
            } catch (RemoteException re) {
                GaiaLog.logException(TAG, re);
            }
        }
    }


    public final void clearGuestState() {
        try {
            // Asks the server to kill every guest app; failures only print the stack trace.
            getActivityManagerService().killAllGuestApps();
        } catch (RemoteException re) {
            re.printStackTrace();
        }

    }


    public final List<String> getPackageList(int guestUserId) {
        try {
            // Returns the package list the server reports for the guest user.
            return getActivityManagerService().getProcessPackages(guestUserId);
        } catch (RemoteException re) {
            return (List<String>) GaiaCore.handleRemoteException(re);
        }
    }


    public final boolean isProcessAlive(int virtualPid) {
        try {
            // Returns the server's hasProcess answer for the virtual pid.
            return getActivityManagerService().hasProcess(virtualPid);
        } catch (RemoteException re) {
            return (Boolean) GaiaCore.handleRemoteException(re);
        }
    }

    public final int getRunningProcessCount(int guestUserId) {
        try {
            // Returns the int that getProcessVuid gives for this user.
            return getActivityManagerService().getProcessVuid(guestUserId);
        } catch (RemoteException re) {
            return (Integer) GaiaCore.handleRemoteException(re);
        }
    }

    public final void setActivityResult(IBinder token, String resultValue, int serverResultCode) {
        ActivityRecord activityRecord;
        // Only the lookup is done under the lock; the result is delivered outside it.
        synchronized (activityRecords) {
            activityRecord = activityRecords.get(token);
        }
        // A result is delivered only when the record exists and an activity is attached to it. It
        // goes through the main thread's sendActivityResult, with 0 and null as the last two
        // arguments.
        if (activityRecord != null && activityRecord.activity != null) {
            Object mainThread = GaiaCore.get().getMainThread();
            ActivityThreadCAG.G.sendActivityResult().call(mainThread, token, resultValue, serverResultCode, 0, null);
        }
    }


    public final IInterface getContentProvider(int guestUserId, ProviderInfo providerInfo) {
        // The binder from acquireProviderClient is wrapped in a provider interface through
        // ContentProviderNative.asInterface.
        return (IInterface) ContentProviderNativeCAG.G.asInterface().call(getActivityManagerService().acquireProviderClient(guestUserId, providerInfo));
    }

    public final PendingIntent getIntentSender(int intentType, int guestUserId, String packageName, String theirToken, int theirRequestCode, Intent[] intents, String[] resolvedTypes, int flags, Bundle options) {
        try {
            // All nine arguments go to the server unchanged; the PendingIntent it returns is
            // passed back as is.
            return getActivityManagerService().getIntentSender(intentType, guestUserId, packageName, theirToken, theirRequestCode, intents, resolvedTypes, flags, options);
        } catch (RemoteException re) {
            return (PendingIntent) GaiaCore.handleRemoteException(re);
        }
    }


    public final void sendResultToTarget(IBinder serviceStubToken, Intent targetIntent, String resolvedType, IBinder resultTo, String resultWho, int requestCode, int resultCode, int requestType, Bundle options) {
        // Forwards every argument to sendIntentSender and returns nothing.
        getActivityManagerService().sendIntentSender(serviceStubToken, targetIntent, resolvedType, resultTo, resultWho, requestCode, resultCode, requestType, options);
    }


    public final void onActivityFinished(IBinder token) {
        try {
            // Asks the server to cancel the intent sender for this token; a RemoteException is
            // dropped without logging.
            getActivityManagerService().cancelIntentSender(token);
        } catch (RemoteException re) {
            // ignored
        }
    }


    public final boolean isIntentSenderAnonymous(IBinder token) {
        try {
            // Returns whether the server considers this token an anonymous intent sender.
            return getActivityManagerService().isIntentSenderAnonymous(token);
        } catch (RemoteException re) {
            return (Boolean) GaiaCore.handleRemoteException(re);
        }
    }


    /**
     * Walks the mParent chain to the top activity and uses that activity's result code and data.
     * The stub token itself is what gets finished.
     */
    private void finishRootActivity(IBinder stubToken) {
        ActivityRecord activityRecord = getActivityRecord(stubToken);
        if (activityRecord != null) {
            Activity rootActivity = activityRecord.activity;
            while (true) {
                Object parent = ActivityCAG.G.mParent().get(rootActivity);
                if (parent == null) {
                    break;
                }
                rootActivity = ((Activity) parent);
            }
            if (!ActivityCAG.G.mFinished().get(rootActivity)) {
                ActivityFinishCompat.finishActivity(stubToken, ActivityCAG.G.mResultCode().get(rootActivity), (Intent) ActivityCAG.G.mResultData().get(rootActivity));
                // Setting mFinished after finishing means a later call on the same chain sees it
                // finished and skips.
                ActivityCAG.G.mFinished().set(rootActivity, (Object) true);
            }
        }
    }


    public final int checkGuestPermission(String guestPackageName, String permission, int guestUserId) {
        try {
            // Returns the int from initGuestProcess for the package, permission string and user.
            return getActivityManagerService().initGuestProcess(guestPackageName, permission, guestUserId);
        } catch (RemoteException re) {
            return (Integer) GaiaCore.handleRemoteException(re);

        }
    }


    public final int invokeBundleCommand(Bundle data) {
        try {
            // The bundle goes to ensureGuestProcessAttached, and its int result is returned.
            return getActivityManagerService().ensureGuestProcessAttached(data);
        } catch (RemoteException re) {
            return (Integer) GaiaCore.handleRemoteException(re);
        }
    }


    public final String getCallerPackage(IBinder token) {
        try {
            // Returns the package the server associates with this token.
            return getActivityManagerService().getPackageForToken(token);
        } catch (RemoteException re) {
            return (String) GaiaCore.handleRemoteException(re);
        }
    }

    public final int getUidForToken(IBinder token) {
        try {
            // Returns the uid the server reports for the package behind this token.
            return getActivityManagerService().getPackageUid(token);
        } catch (RemoteException re) {
            return (Integer) GaiaCore.handleRemoteException(re);
        }
    }


    public final void updateBadge(BadgerInfo badgerInfo) {
        try {
            // Passes the badge info on to the server; failures go to handleRemoteException and its
            // result is ignored.
            getActivityManagerService().notifyBadgerChanged(badgerInfo);
        } catch (RemoteException re) {
            GaiaCore.handleRemoteException(re);
        }
    }


    public final void clearBadge(IBinder token) {
        try {
            // Registers the token with the server through setBadgerListener.
            getActivityManagerService().setBadgerListener(token);
        } catch (RemoteException re) {
            GaiaCore.handleRemoteException(re);
        }
    }

    /**
     * Builds the same kind of operation as createErrorIntent, with the package name as the
     * message. With no opTarget put in, it is handled on the local path in handleOperation.
     */
    private void sendMessageOp(String packageName) {
        Bundle b = new Bundle();
        b.putInt("opType", 1);
        b.putInt("opCode", 1);
        b.putString("msg", packageName);
        Intent operation = new Intent();
        operation.setPackage("com.seltatra.internal.invalid");
        operation.putExtras(b);
        handleOperation(operation);

    }

    private static int getProtocolVersion() {
        // Fixed value 2.
        return 2;
    }

    private static void reset() {


    }

    private static boolean isForegroundSupported() {
        // Always reports false.
        return false;
    }




}
