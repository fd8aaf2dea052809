/*
 * Runs the activity-manager side of a guest-app engine, serving guest processes over a binder
 * interface. Guests call it to start activities, start, bind and stop services, send broadcasts,
 * create pending intents and acquire content providers, and all the resulting state is kept in the
 * shared RunningData singleton. A guest process runs in a host process slot numbered by vpid:
 * startProcessIfNeededLocked picks a free slot and calls that slot's provider to initialise it,
 * then attachClient records the returned client and links to its death, so handleProcessDeath can
 * later clear that process's services, connections and activities. Service records are themselves
 * binder tokens handed to guests, bindings are keyed by Intent.FilterComparison, and create, bind,
 * unbind and stop requests are scheduled on the owning guest client. Pending intents and
 * broadcasts are rewritten into host-side intents that the platform delivers back to the host,
 * which passes them to the guest.
 */
package com.seltatra.gaia.server.am;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import com.seltatra.commons.provider.RemoteMethodInvoker;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.StopWatch;
import com.seltatra.gaia.client.BadgerListener;
import com.seltatra.gaia.client.GuestClient;
import com.seltatra.gaia.client.privilege.PrivilegeChecker;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.GaiaIpcClient;
import com.seltatra.gaia.client.ipc.NotificationProxy;
import com.seltatra.gaia.client.stub.ServiceConnectionStub;
import com.seltatra.gaia.client.stub.StubCallback;
import com.seltatra.gaia.helper.collection.BinderMap;
import com.seltatra.gaia.helper.collection.SparseMap;
import com.seltatra.gaia.helper.compat.ApplicationThreadCompat;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.ProcessListCompat;
import com.seltatra.gaia.helper.utils.ComponentUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.compat.android.app.PendingIntentCompat2;
import com.seltatra.gaia.naked.metadata.android.app.ActivityThreadCAG;
import com.seltatra.gaia.naked.metadata.android.content.pm.ApplicationInfoCAG;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.outsider.OutsiderIntentUtils;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.remote.GuestIntentExtras;
import com.seltatra.gaia.remote.GuestProcessInfo;
import com.seltatra.gaia.remote.PendingResultData;
import com.seltatra.gaia.server.BinderUtils;
import com.seltatra.gaia.server.pm.GaiaPackageManagerService;
import com.seltatra.gaia.server.pm.GaiaUserManagerService;
import com.seltatra.gaia.server.pm.PackageG;
import com.seltatra.gaia.server.pm.PackageParserG;
import com.seltatra.gaia.server.pm.PackageSettingG;
import com.seltatra.gaia.server.pm.PackageStateManager;
import com.seltatra.gaia.server.IGaiaActivityManager.ActivityManagerStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton created eagerly when the class loads, so GaiaCore must already have its context by
 * then, because the field initialisers below fetch system services from it. Most entry points that
 * change process or service state synchronize on this instance; the badger map has its own lock.
 */
public class GuestActivityManagerService
  extends ActivityManagerStub
{
  private static final boolean DEBUG = true;
  private static final String TAG = GaiaConfig.getTagFor(GuestActivityManagerService.class);
  /**
   * Built before any instance field of another instance could be read, and returned by both
   * getInstance and get.
   */
  private static final GuestActivityManagerService sInstance = new GuestActivityManagerService();
  /**
   * Receives this service so the controller can call back into it, for example
   * startProcessForComponent, while the activity-start entry points hold this instance's lock.
   */
  private final GuestActivityController activityController = new GuestActivityController(this);
  private final SparseMap<BinderMap<String, ArrayList<Intent>>> pendingBroadcasts = new SparseMap<>();
  /**
   * Shared registry of process, service, activity and connection records, looked up by vpid, name
   * plus vuid, token or binder.
   */
  private final RunningData runningData = RunningData.getInstance();
  /**
   * Holds one record per pending intent, findable by its uuid and by the binder of the platform
   * PendingIntent created for it.
   */
  private final PendingIntentRegistry pendingIntents = new PendingIntentRegistry();
  /**
   * The literal names are the platform's ACTIVITY_SERVICE and NOTIFICATION_SERVICE keys;
   * notificationManager posts and cancels foreground-service notifications for guests.
   */
  private ActivityManager activityManager = (ActivityManager)GaiaCore.getInstance().getContext().getSystemService("activity");
  private NotificationManager notificationManager = (NotificationManager)GaiaCore.getInstance().getContext().getSystemService("notification");
  private PackageStateManager packageManagerService = PackageStateManager.getInstance();
  /**
   * Badge state per guest package name; reads and writes lock on the map itself, not on the
   * service.
   */
  private HashMap<String, BadgerInfo> badgerInfos = new HashMap<>();
  private BadgerListener badgerListener = null;
  /**
   * Maps a guest package name to the host receivers registered for its manifest receivers, so a
   * later load or unload can unregister exactly those.
   */
  private final HashMap<String, List<BroadcastReceiver>> staticReceivers = new HashMap<>();
  
  public static GuestActivityManagerService getInstance()
  {
    return sInstance;
  }
  
  private static void initStatic() {}
  
  /**
   * Reads the vpid pools back first, then records the current process as a running process, with
   * its own client and the application thread fetched from the current ActivityThread, so lookups
   * by vpid or binder also find it.
   */
  private void registerSelfProcess()
  {
    this.runningData.loadPools();
    RunningData localRunningData = this.runningData;
    ApplicationInfo localApplicationInfo = GaiaCore.getInstance().getProcessInfo().applicationInfo;
    String str = GaiaCore.getInstance().getProcessName();
    int i = GaiaCore.getInstance().getVuid();
    int j = GaiaCore.getInstance().getVpid();
    ProcessRecordG localProcessRecordG = new ProcessRecordG(localApplicationInfo, str, i, j);
    localProcessRecordG.attach(GaiaCore.getInstance().getClient(), null, ApplicationThreadCompat.asApplicationThread((IBinder)ActivityThreadCAG.G.getApplicationThread().call(GaiaCore.getInstance().getActivityThread())));
    localRunningData.addProcessRecord(localProcessRecordG);
  }
  
  /**
   * Every activity start runs under the same monitor as the service and process methods, so a
   * start that has to launch a process can't interleave with another start or a process death. The
   * trailing int is passed on as the controller's first argument.
   */
  @Override
  public final int startActivity(Intent paramIntent, IBinder paramIBinder1, IBinder paramIBinder2, Bundle paramBundle, int paramInt)
  {
    synchronized (this)
    {
      return this.activityController.startActivityLocked(paramInt, paramIntent, paramIBinder1, paramIBinder2, paramBundle);
    }
  }
  
  /**
   * Reads RunningData without taking this lock.
   */
  @Override
  public final GuestProcessInfo getProcessInfo(int paramInt)
  {
    return this.runningData.getGuestProcessInfo(paramInt);
  }
  
  @Override
  public final int startActivityWithResolvedType(Intent paramIntent, IBinder paramIBinder1, String paramString, int paramInt1, Bundle paramBundle, int paramInt2)
  {
    synchronized (this)
    {
      GaiaLog.wtf(TAG, new Object[] { "startGuestActivity  ===========================" });
      return this.activityController.startActivityWithResolvedTypeLocked(paramInt2, paramIntent, paramIBinder1, paramString, paramInt1, paramBundle);
    }
  }
  
  /**
   * The log line reads the array length, so a null intent array fails here before reaching the
   * controller.
   */
  @Override
  public final int startActivities(Intent[] paramArrayOfIntent, String[] paramArrayOfString, IBinder paramIBinder, Bundle paramBundle, int paramInt)
  {
    synchronized (this)
    {
      GaiaLog.info(TAG, "startGuestActivities: " + paramArrayOfIntent.length);
      return this.activityController.startActivitiesLocked(paramInt, paramArrayOfIntent, paramArrayOfString, paramIBinder, paramBundle);
    }
  }
  
  /**
   * The token is the binder of the platform PendingIntent that getIntentSender stored for the
   * record; an unknown token yields null.
   */
  @Override
  public final String getPackageForToken(IBinder paramIBinder)
  {
    PendingIntentRecord localPendingIntentRecord = this.pendingIntents.findByToken(paramIBinder);
    if (localPendingIntentRecord != null) {
      return localPendingIntentRecord.getPackageName();
    }
    return null;
  }
  
  /**
   * Returns -1 for an unknown token; otherwise it asks the package manager for the uid of the
   * record's package with flags 0.
   */
  @Override
  public final int getPackageUid(IBinder paramIBinder)
  {
    PendingIntentRecord localPendingIntentRecord = this.pendingIntents.findByToken(paramIBinder);
    if (localPendingIntentRecord != null) {
      return GaiaPackageManagerService.getInstance().getPackageUid(localPendingIntentRecord.getPackageName(), 0);
    }
    return -1;
  }
  
  /**
   * Turns a guest's request for a PendingIntent into a real platform PendingIntent aimed at a host
   * component. The shell intent carries the guest intent and the record's uuid in
   * GuestIntentExtras, and the returned object's target binder is stored so that later token-based
   * calls can find the record. The type values follow the platform's intent-sender kinds: 1
   * broadcast, 2 activity, 4 service and 5 foreground service.
   */
  @Override
  public final PendingIntent getIntentSender(int paramInt1, int paramInt2, String paramString1, String paramString2, int paramInt3, Intent[] paramArrayOfIntent, String[] paramArrayOfString, int paramInt4, Bundle paramBundle)
  {
    // The record is obtained before the intents are checked; its uuid identifies this pending
    // intent for the rest of the method.
    PendingIntentRecord localPendingIntentRecord = this.pendingIntents.obtainRecord(paramInt1, paramInt2, paramString1, paramString2, paramInt3, paramArrayOfIntent, paramArrayOfString, paramInt4);
    if (localPendingIntentRecord == null) {
      return null;
    }
    if ((paramArrayOfIntent == null) || (paramArrayOfIntent.length == 0)) {
      return null;
    }
    Context localContext = GaiaCore.getInstance().getContext();
    // Only the last intent is wrapped: for intents [A, B] the shell carries B, and the resolved
    // type is taken from the last entry of the types array in the same way.
    Intent localIntent = paramArrayOfIntent[(paramArrayOfIntent.length - 1)];
    String resolvedType = paramArrayOfString == null ? null : paramArrayOfString[(paramArrayOfString.length - 1)];
    String str = localPendingIntentRecord.getUuid();
    PendingIntent localPendingIntent;
    switch (paramInt1)
    {
    case 1: 
    {
      Intent localShellIntent = new Intent();
      localShellIntent.setPackage("com.app.calculator.vault.hider");
      localShellIntent.setClassName("com.app.calculator.vault.hider", GaiaConfig.GUEST_PENDING_RECEIVER_CLASS);
      // Putting the uuid in the action makes shell intents of different records unequal under
      // Intent.filterEquals, so the platform keeps them as separate PendingIntents even though
      // they share package, class and request code.
      localShellIntent.setAction(str);
      new GuestIntentExtras(str, localIntent, false, paramInt2).writeTo(localShellIntent);
      // The guest's request code and flags are passed through unchanged, so the platform applies
      // its usual update, cancel and one-shot rules to the shell intent.
      localPendingIntent = PendingIntent.getBroadcast(localContext, paramInt3, localShellIntent, paramInt4);
      break;
    }
    case 2: 
    {
      Intent localShellIntent = new Intent();
      localShellIntent.setPackage("com.app.calculator.vault.hider");
      localShellIntent.setClassName("com.app.calculator.vault.hider", GaiaConfig.GUEST_PENDING_ACTIVITY_CLASS);
      localShellIntent.setAction(str);
      new GuestIntentExtras(str, localIntent, false, paramInt2).writeTo(localShellIntent);
      // The overload with an options Bundle exists from API 16 onward; older platforms get the
      // call without options.
      if (SdkVersionCompat.isAtLeastApi16()) {
        localPendingIntent = PendingIntent.getActivity(localContext, paramInt3, localShellIntent, paramInt4, paramBundle);
      } else {
        localPendingIntent = PendingIntent.getActivity(localContext, paramInt3, localShellIntent, paramInt4);
      }
      break;
    }
    case 4: 
    case 5: 
    {
      // Writing the caller's resolved type into the guest intent, while keeping its data URI, lets
      // the service side resolve it as the guest resolved it.
      localIntent.setDataAndType(localIntent.getData(), resolvedType);
      Intent localShellIntent = new Intent();
      localShellIntent.setPackage("com.app.calculator.vault.hider");
      localShellIntent.setClassName("com.app.calculator.vault.hider", GaiaConfig.GUEST_PENDING_SERVICE_CLASS);
      localShellIntent.setAction(str);
      // The boolean records whether the sender was requested as a foreground service (type 5)
      // rather than a plain service (type 4).
      new GuestIntentExtras(str, localIntent, paramInt1 == 5, paramInt2).writeTo(localShellIntent);
      localPendingIntent = PendingIntent.getService(localContext, paramInt3, localShellIntent, paramInt4);
      break;
    }
    // Any other type, including 3 (an activity result), is reported to the IPC client as an
    // exception and produces no PendingIntent.
    default: 
    {
      String message = "redirectIntentSender could not handle this type: " + paramInt1;
      GaiaLog.wtf(TAG, message);
      GaiaIpcClient.getInstance().reportException(new RuntimeException(message), "HookedGetIntentSender", null);
      return null;
    }
    }
    if (localPendingIntent != null)
    {
      // The IIntentSender inside the PendingIntent is read reflectively; its binder is the token
      // the platform hands back later in sendIntentSender, cancelIntentSender and the lookups.
      IBinder localIBinder = PendingIntentCompat2.Util.getMTarget(localPendingIntent).asBinder();
      GaiaLog.verbose(TAG, "addPendingIntent: uuid=%s, pkgName=%s, binder=%s", new Object[] { str, paramString1, localIBinder });
      this.pendingIntents.addPendingIntent(str, paramString1, localIBinder, localPendingIntent);
    }
    return localPendingIntent;
  }
  
  /**
   * Does not deliver anything itself: it records the fill-in intent, result target and flag masks
   * in the registry under the token. They can then be fetched by uuid through
   * getPendingIntentSendByUuid.
   */
  @Override
  public final void sendIntentSender(IBinder paramIBinder1, Intent paramIntent, String paramString1, IBinder paramIBinder2, String paramString2, int paramInt1, int paramInt2, int paramInt3, Bundle paramBundle)
  {
    GaiaLog.verbose(TAG, "addPendingIntentSend: binder=%s, fillIntent=%s, resolvedType=%s, resultTo=%s, resultWho=%s, resultCode=%s, flagsMask=%s, flagsValues=%s, options=%s", new Object[] { paramIBinder1, paramIntent, paramString1, paramIBinder2, paramString2, Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), Integer.valueOf(paramInt3), paramBundle });
    this.pendingIntents.addPendingIntentSend(paramIBinder1, paramIntent, paramString1, paramIBinder2, paramString2, paramInt1, paramInt2, paramInt3, paramBundle);
  }
  
  @Override
  public final void cancelIntentSender(IBinder paramIBinder)
  {
    this.pendingIntents.cancel(paramIBinder);
  }
  
  /**
   * A sender counts as anonymous unless at least one of its intents names both a package and a
   * component. For example, a single intent with a component but no package gives true. An unknown
   * token or a record without intents gives false.
   */
  @Override
  public final boolean isIntentSenderAnonymous(IBinder paramIBinder)
  {
    PendingIntentRecord localPendingIntentRecord = this.pendingIntents.findByToken(paramIBinder);
    if (localPendingIntentRecord == null) {
      return false;
    }
    Intent[] arrayOfIntent = localPendingIntentRecord.getIntents();
    if (arrayOfIntent == null) {
      return false;
    }
    for (Intent localIntent : arrayOfIntent) {
      if ((localIntent.getPackage() != null) && (localIntent.getComponent() != null)) {
        return false;
      }
    }
    return true;
  }
  
  private PendingIntentRecord findPendingIntentByToken(IBinder paramIBinder)
  {
    return this.pendingIntents.findByToken(paramIBinder);
  }
  
  public final PendingIntentRecord findPendingIntentByUuid(String paramString)
  {
    return this.pendingIntents.findByUuid(paramString);
  }
  
  private PendingIntentRecord.Sender findPendingIntentSend(IBinder paramIBinder)
  {
    return this.pendingIntents.findSendByToken(paramIBinder);
  }
  
  /**
   * The uuid is the one written into the shell intent's action and extras in getIntentSender.
   */
  public final PendingIntentRecord.Sender getPendingIntentSendByUuid(String paramString)
  {
    GaiaLog.debug(TAG, "getPendingIntentSend by uuid=%s", new Object[] { paramString });
    return this.pendingIntents.findSendByUuid(paramString);
  }
  
  @Override
  public final void setActivityIntent(String paramString, IBinder paramIBinder, int paramInt, Intent paramIntent)
  {
    this.activityController.setActivityIntent(paramString, paramIBinder, paramInt, paramIntent);
  }
  
  @Override
  public final void finishActivity(int paramInt, IBinder paramIBinder)
  {
    this.activityController.finishActivity(paramIBinder);
  }
  
  @Override
  public final void activityDestroyed(int paramInt, IBinder paramIBinder)
  {
    this.activityController.activityDestroyed(paramIBinder);
  }
  
  @Override
  public final void activityStopped(int paramInt, IBinder paramIBinder)
  {
    this.activityController.activityStopped(paramIBinder);
  }
  
  /**
   * An activity counts as alive only while the controller still holds a record for its token; the
   * int argument is not consulted.
   */
  @Override
  public final boolean isActivityAlive(int paramInt, IBinder paramIBinder)
  {
    return this.activityController.findActivityRecord(paramIBinder) != null;
  }
  
  /**
   * Returns -1 both for an unknown token and for an activity that has no task yet.
   */
  @Override
  public final int getTaskIdForActivity(IBinder paramIBinder)
  {
    ActivityRecordG localActivityRecordG = this.runningData.getActivityRecordByToken(paramIBinder);
    if (localActivityRecordG == null) {
      return -1;
    }
    if (localActivityRecordG.task == null)
    {
      GaiaLog.info(TAG, "getTaskIdForActivity null task: %s", new Object[] { localActivityRecordG });
      return -1;
    }
    return localActivityRecordG.task.taskId;
  }
  
  @Override
  public final GaiaTaskInfo getTaskInfo(int paramInt)
  {
    return this.runningData.getTaskInfo(paramInt);
  }
  
  @Override
  public final String getActivityPackageName(int paramInt, IBinder paramIBinder)
  {
    return this.activityController.getActivityPackageName(paramIBinder);
  }
  
  @Override
  public final ComponentName getActivityComponent(int paramInt, IBinder paramIBinder)
  {
    return this.activityController.getActivityComponent(paramIBinder);
  }
  
  @Override
  public final String getActivityName(int paramInt, IBinder paramIBinder)
  {
    return this.activityController.getActivityName(paramIBinder);
  }
  
  @Override
  public final ComponentName getCallingActivity(int paramInt, IBinder paramIBinder)
  {
    return this.activityController.getCallingActivity(paramIBinder);
  }
  
  /**
   * Throws SecurityException unless the binder caller is a known process. It first matches the
   * caller's pid against every recorded guest process. Failing that, it finds the pid among the
   * platform's running app processes and accepts it only if its process name maps to vpid 110 or
   * 300. A pid that matches with any other vpid falls through to the exception.
   */
  private void verifyCallingProcess()
  {
    int i = Binder.getCallingPid();
    for (ProcessRecordG localProcessRecordG : this.runningData.getAllProcessRecords()) {
      if (localProcessRecordG.getPid() == i) {
        return;
      }
    }
    for (ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo : ProcessListCompat.getRunningAppProcesses()) {
      if (i == localRunningAppProcessInfo.pid)
      {
        int j = GaiaCore.getVpidForProcess(localRunningAppProcessInfo.processName);
        if ((j != 110) && (j != 300)) {
          continue;
        }
        return;
      }
    }
    GaiaLog.wtf(TAG, "acquireProviderClient who you are by callingPid(%s)", new Object[] { Integer.valueOf(i) });
    throw new SecurityException("Who are you?");
  }
  
  /**
   * The caller check runs before the provider is looked up, so an unknown pid never causes a guest
   * process to be started.
   */
  @Override
  public final IBinder acquireProviderClient(int paramInt, ProviderInfo paramProviderInfo)
  {
    GaiaLog.verbose(TAG, "acquireProviderClient info: %s", new Object[] { paramProviderInfo });
    verifyCallingProcess();
    return acquireGuestProvider(paramInt, paramProviderInfo);
  }

  /**
   * The guest's provider from its process, started if need be; the engine's own callers (its
   * provider proxy for outside apps) take it without the calling process's check.
   */
  public final IBinder acquireGuestProvider(int paramInt, ProviderInfo paramProviderInfo)
  {
    ProcessRecordG localProcessRecordG;
    // The lock covers only process start-up; the binder call into the guest below runs after it is
    // released, so other callers aren't held while the guest installs its provider.
    synchronized (this)
    {
      localProcessRecordG = startProcessForComponent(paramProviderInfo, paramInt);
    }
    // The client binder is checked again because the process can die between start-up and this
    // call; in that case null is returned rather than a dead binder.
    if ((localProcessRecordG != null) && (BinderUtils.isAlive(localProcessRecordG.getClient())))
    {
      GaiaLog.info(TAG, "acquireProviderClient call guest");
      try
      {
        IBinder localIBinder = localProcessRecordG.getClient().acquireProviderClient(paramProviderInfo);
        GaiaLog.info(TAG, "acquireProviderClient " + localIBinder);
        GaiaLog.wtf(TAG, new Object[] { "acquireProviderClient  return to guest \uff08", localIBinder, ") from another guest:" });
        return localIBinder;
      }
      catch (RemoteException localRemoteException)
      {
        GaiaLog.wtf(TAG, localRemoteException);
        return null;
      }
    }
    GaiaLog.info(TAG, "acquireProviderClient process dead so quickly or start process unsuccessful return null");
    return null;
  }
  
  /**
   * Prints the stack trace of any failure in the generated dispatcher before rethrowing it, so the
   * error shows up in this process's log as well as reaching the binder caller.
   */
  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    try
    {
      boolean bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      return bool;
    }
    catch (Throwable paramThrowable)
    {
      paramThrowable.printStackTrace();
      throw paramThrowable;
    }
  }
  
  /**
   * ServiceRecord is itself a binder, and a local binder passed back to its own process arrives as
   * the same object. A plain instanceof test is therefore enough to recognise tokens this service
   * issued.
   */
  @Override
  public final boolean isServiceToken(IBinder paramIBinder)
  {
    return paramIBinder instanceof ServiceRecord;
  }
  
  private static ServiceRecord toServiceRecord(IBinder paramIBinder)
  {
    if ((paramIBinder instanceof ServiceRecord)) {
      return (ServiceRecord)paramIBinder;
    }
    return null;
  }
  
  /**
   * Builds the host intent that actually starts or binds a guest service: it addresses the
   * guest-service class of the helper package for the record's vpid. The type is set to the
   * flattened guest component so that shells for different guest services compare unequal under
   * filterEquals. The record is created if it doesn't exist yet. The extras carry the original
   * intent, its type, the ServiceInfo, the vpid and the record token.
   */
  @Override
  public final Intent retrieveServiceShellIntent(Intent paramIntent, int paramInt)
  {
    ServiceRecord localServiceRecord = resolveServiceRecord(paramIntent, paramInt, "retrieveServiceShellIntent", true);
    if (localServiceRecord == null) {
      return null;
    }
    String str = paramIntent.getType();
    ServiceInfo localServiceInfo = localServiceRecord.serviceInfo;
    int i = localServiceRecord.vpid;
    Intent localIntent = new Intent();
    localIntent.setClassName(GaiaConfig.getHelperPackageFor(i), GaiaConfig.getGuestServiceName(i));
    localIntent.setType(ComponentUtils.toComponentName(localServiceInfo).flattenToString());
    localIntent.putExtra("GaiaKey@_guest_intent_", paramIntent);
    localIntent.putExtra("GaiaKey@_guest_resolved_type_", str);
    localIntent.putExtra("GaiaKey@_guest_component_info_", localServiceInfo);
    localIntent.putExtra("GaiaKey@_vpid_", i);
    Bundle localBundle = new Bundle();
    // The record goes in as a binder so the receiving process gets a token it can pass back to
    // publishService, serviceDoneExecuting and the other token-based calls.
    BundleCompat.putBinder(localBundle, "GaiaKey@_guest_component_token_", localServiceRecord);
    localIntent.putExtras(localBundle);
    return localIntent;
  }
  
  /**
   * Resolves the intent to a ServiceInfo and returns the existing record for it. When none exists,
   * a record is created on a newly allocated vpid only if the boolean allows it; otherwise it
   * returns null. The string only labels the log lines.
   */
  private ServiceRecord resolveServiceRecord(Intent paramIntent, int paramInt, String paramString, boolean paramBoolean)
  {
    ServiceInfo localServiceInfo = resolveServiceInfo(paramIntent, paramInt);
    if (localServiceInfo == null)
    {
      GaiaLog.info(TAG, "%s serviceInfo not resolved for intent: %s", new Object[] { paramString, paramIntent });
      return null;
    }
    ServiceRecord localServiceRecord = this.runningData.getServiceRecord(localServiceInfo);
    if (localServiceRecord != null)
    {
      GaiaLog.verbose(TAG, "%s resolved service record: %s", new Object[] { paramString, localServiceRecord });
    }
    else if (paramBoolean)
    {
      // A negative vpid means the package isn't installed or no slot could be allocated, so no
      // record is created.
      int i = allocateVpid(localServiceInfo, paramInt);
      if (i < 0)
      {
        GaiaLog.info(TAG, "%s vpid fetch failed: %s", new Object[] { paramString, paramIntent });
        return null;
      }
      localServiceRecord = new ServiceRecord(localServiceInfo, i);
      // The new record is registered before any process is started, so later resolutions of the
      // same service reuse it.
      this.runningData.addService(localServiceRecord);
      GaiaLog.verbose(TAG, "%s create new record: %s", new Object[] { paramString, localServiceRecord });
    }
    return localServiceRecord;
  }
  
  /**
   * Makes sure the service exists in a running guest process, then optionally delivers a start. It
   * returns the service's component, or null if any step fails. The int is the user id used to
   * start the process, and the boolean says whether this is a start (true) or a bind with
   * auto-create (false).
   */
  private ComponentName bringUpServiceLocked(ServiceRecord paramServiceRecord, Intent paramIntent, int paramInt, boolean paramBoolean)
  {
    ProcessRecordG localProcessRecordG = startProcessForComponent(paramServiceRecord.serviceInfo, paramInt);
    if (localProcessRecordG == null)
    {
      GaiaLog.wtf(TAG, "bringUpServiceLocked unable to ensure process for record: %s", new Object[] { paramServiceRecord });
      return null;
    }
    // Creation happens only when the record has no process or was never marked started; startedAt
    // is set only after scheduleCreateService succeeds, so a failed create leaves the record
    // unstarted and the next call tries again.
    if ((paramServiceRecord.process == null) || (paramServiceRecord.startedAt <= 0L))
    {
      if (!paramServiceRecord.attachProcess(localProcessRecordG))
      {
        GaiaLog.wtf(TAG, "bringUpServiceLocked attach process failed: %s", new Object[] { paramServiceRecord });
        return null;
      }
      GaiaLog.debug(TAG, "bringUpServiceLocked scheduleCreateService for record: %s", new Object[] { paramServiceRecord });
      try
      {
        paramServiceRecord.process.getClient().scheduleCreateService(paramServiceRecord, paramServiceRecord.serviceInfo);
        paramServiceRecord.startedAt = SystemClock.elapsedRealtime();
      }
      catch (Exception localException)
      {
        GaiaLog.error(TAG, "bringUpServiceLocked scheduleCreateService failed: " + localException.getMessage(), localException);
        return null;
      }
    }
    // The flag is OR-ed in, so a later bind-only bring-up doesn't clear a start that was requested
    // earlier.
    paramServiceRecord.startRequested |= paramBoolean;
    paramServiceRecord.lastActivityTime = SystemClock.uptimeMillis();
    // Bindings requested while the service didn't exist yet were kept on the record; now that it
    // is created they are sent to the client.
    requestAllBindings(paramServiceRecord);
    if (paramBoolean)
    {
      // Each start carries the record's start id together with the intent, matching the platform's
      // onStartCommand arguments; the flags sent are 0.
      ServiceRecord.StartArgs localStartArgs = new ServiceRecord.StartArgs(paramServiceRecord.getStartId(), paramServiceRecord, paramIntent, paramInt);
      GaiaLog.verbose(TAG, "bringUpServiceLocked scheduleServiceArgs: %s", new Object[] { localStartArgs });
      try
      {
        paramServiceRecord.process.getClient().scheduleServiceArgs(paramServiceRecord, paramServiceRecord.serviceInfo, localStartArgs.startId, 0, localStartArgs.intent);
      }
      catch (Exception localException)
      {
        GaiaLog.error(TAG, "bringUpServiceLocked scheduleServiceArgs failed: " + localException.getMessage(), localException);
        return null;
      }
    }
    return ComponentUtils.toComponentName(paramServiceRecord.serviceInfo);
  }
  
  /**
   * Returns false and leaves everything running while the service is still started or has an
   * auto-create binding. Otherwise it tells every client it is disconnected and, if the service
   * was created in a live process, unbinds and stops it. It returns true.
   */
  private boolean bringDownServiceLocked(ServiceRecord paramServiceRecord)
  {
    // Still started or bound with BIND_AUTO_CREATE: keep it running.
    if (isServiceActive(paramServiceRecord)) {
      return false;
    }
    GaiaLog.verbose(TAG, "bringDownServiceLocked real stop for serviceRecord: %s", new Object[] { paramServiceRecord });
    ComponentName localComponentName = ComponentUtils.toComponentName(paramServiceRecord.serviceInfo);
    // Each connection is marked disconnected first, so removeConnectionLocked later skips the
    // unbind and bring-down work for it.
    for (int i = paramServiceRecord.connections.size() - 1; i >= 0; i--)
    {
      ArrayList<ServiceConnectionRecord> localArrayList = paramServiceRecord.connections.valueAt(i);
      for (int j = 0; j < localArrayList.size(); j++)
      {
        ServiceConnectionRecord localServiceConnectionRecord = localArrayList.get(j);
        localServiceConnectionRecord.disconnected = true;
        GaiaLog.verbose(TAG, "disconnect conn(%s) for compName(%s)", new Object[] { localServiceConnectionRecord.connection, localComponentName });
        // The trailing true makes the client's connection report death with a null binder rather
        // than a new connection.
        connectService(localServiceConnectionRecord.connection, localComponentName, null, true);
      }
    }
    // Unbind and stop requests are sent only when there is a live application thread and the
    // service was actually created; otherwise there is nothing in the guest to stop.
    if ((paramServiceRecord.process != null) && (paramServiceRecord.process.getThread() != null) && (paramServiceRecord.startedAt > 0L))
    {
      for (int i = paramServiceRecord.bindings.size() - 1; i >= 0; i--)
      {
        ServiceIntentBinding localServiceIntentBinding = (ServiceIntentBinding)paramServiceRecord.bindings.valueAt(i);
        if (localServiceIntentBinding.bindRequested)
        {
          localServiceIntentBinding.bindRequested = false;
          localServiceIntentBinding.requested = false;
          Intent localIntent = localServiceIntentBinding.filter.getIntent();
          GaiaLog.debug(TAG, "bringDownServiceLocked scheduleUnbindService for record: %s, intent: %s", new Object[] { paramServiceRecord, localIntent });
          try
          {
            paramServiceRecord.process.getClient().scheduleUnbindService(paramServiceRecord, localIntent);
          }
          catch (Exception localException)
          {
            GaiaLog.warn(TAG, "bringDownServiceLocked scheduleUnbindService exception: ", localException);
            // If the client can't be reached, the record is reset at once (bindings cleared,
            // process detached) instead of waiting for a completion that will not come.
            resetServiceRecord(paramServiceRecord, true, true);
          }
        }
      }
      // The record is removed by component and the virtual user id derived from the app uid, so a
      // new start creates a fresh record.
      this.runningData.removeService(ComponentUtils.toComponentName(paramServiceRecord.serviceInfo), GaiaUserHandle.getVuserId(paramServiceRecord.serviceInfo.applicationInfo.uid));
      paramServiceRecord.foregroundId = 0;
      GaiaLog.debug(TAG, "bringDownServiceLocked scheduleStopService for record: %s", new Object[] { paramServiceRecord });
      try
      {
        // stopping is set before the call because serviceDoneExecuting with type 2 resets the
        // record only when this flag is set.
        paramServiceRecord.stopping = true;
        paramServiceRecord.process.getClient().scheduleStopService(paramServiceRecord);
      }
      catch (Exception localException)
      {
        GaiaLog.warn(TAG, "bringDownServiceLocked scheduleStopService exception: ", localException);
        resetServiceRecord(paramServiceRecord, true, true);
      }
    }
    // Bindings are cleared even when no process was running, so a later bind starts from an empty
    // binding table.
    paramServiceRecord.bindings.clear();
    return true;
  }
  
  /**
   * Creates the record if needed and brings the service up as a start, returning its component or
   * null.
   */
  @Override
  public final ComponentName startGuestService(IBinder paramIBinder, Intent paramIntent, int paramInt)
  {
    synchronized (this)
    {
      ServiceRecord localServiceRecord = resolveServiceRecord(paramIntent, paramInt, "startGuestService", true);
      if (localServiceRecord == null) {
        return null;
      }
      return bringUpServiceLocked(localServiceRecord, paramIntent, paramInt, true);
    }
  }
  
  /**
   * Does not create a record. It returns 0 when the service is unknown or still has an auto-create
   * binding after the start flag is cleared, and 1 when it was brought down.
   */
  @Override
  public final int stopGuestService(IBinder paramIBinder, Intent paramIntent, int paramInt)
  {
    synchronized (this)
    {
      ServiceRecord localServiceRecord = resolveServiceRecord(paramIntent, paramInt, "stopGuestService", false);
      if (localServiceRecord == null) {
        return 0;
      }
      localServiceRecord.startRequested = false;
      return bringDownServiceLocked(localServiceRecord) ? 1 : 0;
    }
  }
  
  /**
   * The caller's vuid must match the record's vuid, or be -1 to match any; a token that isn't a
   * ServiceRecord returns false.
   */
  @Override
  public final boolean stopServiceToken(ComponentName paramComponentName, IBinder paramIBinder, int paramInt1, int paramInt2)
  {
    synchronized (this)
    {
      ServiceRecord localServiceRecord = toServiceRecord(paramIBinder);
      GaiaLog.verbose(TAG, "stopGuestServiceToken resolved serviceRecord: %s", new Object[] { localServiceRecord });
      if ((localServiceRecord != null) && ((localServiceRecord.getVuid() == paramInt1) || (paramInt1 == -1)))
      {
        localServiceRecord.startRequested = false;
        return bringDownServiceLocked(localServiceRecord);
      }
      return false;
    }
  }
  
  /**
   * Records a binding and connects it as soon as the service publishes a binder. It returns -1
   * when the calling process is unknown and 0 when the calling activity or the service can't be
   * resolved or bring-up fails; otherwise it returns 1. The records nest as service, then one
   * binding per distinct intent filter, then one request per client process, then one connection
   * per call.
   */
  @Override
  public final int bindGuestService(IBinder paramIBinder1, IBinder paramIBinder2, Intent paramIntent, ServiceConnectionStub paramServiceConnectionStub, int paramInt1, int paramInt2)
  {
    GaiaLog.verbose(TAG, "bindGuestService: %s", new Object[] { paramIntent });
    GaiaLog.debug(TAG, "bindGuestService callingUid=%d callingPid=%d", new Object[] { Integer.valueOf(Binder.getCallingUid()), Integer.valueOf(Binder.getCallingPid()) });
    synchronized (this)
    {
      ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByBinder(paramIBinder1);
      if (localProcessRecordG == null)
      {
        GaiaLog.info(TAG, "bindGuestService callerApp record not found: %s", new Object[] { paramIBinder1 });
        return -1;
      }
      ActivityRecordG localActivityRecordG = null;
      if (paramIBinder2 != null)
      {
        localActivityRecordG = this.runningData.getActivityRecordByToken(paramIBinder2);
        if (localActivityRecordG == null)
        {
          GaiaLog.info(TAG, "bindGuestService callerActivity record not found: %s", new Object[] { paramIBinder2 });
          return 0;
        }
      }
      ServiceRecord localServiceRecord = resolveServiceRecord(paramIntent, paramInt2, "bindGuestService", true);
      if (localServiceRecord == null) {
        return 0;
      }
      ComponentName localComponentName = ComponentUtils.toComponentName(localServiceRecord.serviceInfo);
      // Intents that differ only in extras compare equal here, so two binds with the same action
      // and component but different extras share one binding and one onBind call.
      Intent.FilterComparison localFilterComparison = new Intent.FilterComparison(paramIntent);
      ServiceIntentBinding localServiceIntentBinding = (ServiceIntentBinding)localServiceRecord.bindings.get(localFilterComparison);
      if (localServiceIntentBinding == null)
      {
        localServiceIntentBinding = new ServiceIntentBinding(localServiceRecord, localFilterComparison);
        localServiceRecord.bindings.put(localFilterComparison, localServiceIntentBinding);
      }
      ServiceBindingRequest localServiceBindingRequest = (ServiceBindingRequest)localServiceIntentBinding.apps.get(localProcessRecordG);
      if (localServiceBindingRequest == null)
      {
        localServiceBindingRequest = new ServiceBindingRequest(localServiceRecord, localServiceIntentBinding, localProcessRecordG);
        localServiceIntentBinding.apps.put(localProcessRecordG, localServiceBindingRequest);
      }
      ServiceConnectionRecord localServiceConnectionRecord = new ServiceConnectionRecord(localServiceBindingRequest, localActivityRecordG, paramServiceConnectionStub, paramInt1);
      this.runningData.addConnection(localServiceConnectionRecord);
      // Bit 0x1 is BIND_AUTO_CREATE: only such binds create the service; without it the binding
      // waits until something else starts the service.
      if (((paramInt1 & 0x1) != 0) && (bringUpServiceLocked(localServiceRecord, paramIntent, paramInt2, false) == null)) {
        return 0;
      }
      // If the service already published a binder for this filter, the new connection gets it
      // immediately; a sole remaining app with unbindPending also triggers a rebind, because the
      // earlier onUnbind asked for one.
      if ((localServiceRecord.process != null) && (localServiceRecord.startedAt > 0L) && (localServiceBindingRequest.binding.connected))
      {
        connectService(localServiceConnectionRecord.connection, localComponentName, localServiceBindingRequest.binding.binder, false);
        if ((localServiceBindingRequest.binding.apps.size() == 1) && (localServiceBindingRequest.binding.unbindPending)) {
          requestServiceBindingLocked(localServiceRecord, localServiceBindingRequest.binding, true);
        }
      }
      else if (!localServiceBindingRequest.binding.requested)
      {
        requestServiceBindingLocked(localServiceRecord, localServiceBindingRequest.binding, false);
      }
      return 1;
    }
  }
  
  /**
   * Removes every connection registered for this client stub; returns false only when the stub has
   * none.
   */
  @Override
  public final boolean unbindGuestService(ServiceConnectionStub paramServiceConnectionStub)
  {
    synchronized (this)
    {
      ArrayList localArrayList = this.runningData.getConnectionRecords(paramServiceConnectionStub);
      if (localArrayList == null)
      {
        GaiaLog.warn(TAG, "unbindGuestService connections not found for: %s", new Object[] { paramServiceConnectionStub.asBinder() });
        return false;
      }
      GaiaLog.debug(TAG, "unbindGuestService unbind conn(%s) for records: %s", new Object[] { paramServiceConnectionStub.asBinder(), Integer.valueOf(localArrayList.size()) });
      // Each pass removes the head record. If removeConnectionLocked didn't take it out of this
      // list, it is dropped by hand, so the loop always ends.
      while (localArrayList.size() > 0)
      {
        ServiceConnectionRecord localServiceConnectionRecord = (ServiceConnectionRecord)localArrayList.get(0);
        removeConnectionLocked(localServiceConnectionRecord, null);
        if ((localArrayList.size() > 0) && (localArrayList.get(0) == localServiceConnectionRecord))
        {
          GaiaLog.warn(TAG, "unbindGuestService %s not remove for binder(%s)", new Object[] { localServiceConnectionRecord, paramServiceConnectionStub.asBinder() });
          localArrayList.remove(0);
        }
      }
      return true;
    }
  }
  
  /**
   * Called after the guest's onUnbind. If apps are bound again by then, a rebind is requested at
   * once; if not, unbindPending makes the next bind request the rebind.
   */
  @Override
  public final void unbindFinished(IBinder paramIBinder, Intent paramIntent, boolean paramBoolean)
  {
    synchronized (this)
    {
      ServiceRecord localServiceRecord = toServiceRecord(paramIBinder);
      if (localServiceRecord == null)
      {
        GaiaLog.warn(TAG, "unbindFinished call with unknown service token(%s) for intent: %s", new Object[] { paramIBinder, paramIntent });
        return;
      }
      Intent.FilterComparison localFilterComparison = new Intent.FilterComparison(paramIntent);
      ServiceIntentBinding localServiceIntentBinding = (ServiceIntentBinding)localServiceRecord.bindings.get(localFilterComparison);
      if (localServiceIntentBinding != null)
      {
        if (localServiceIntentBinding.apps.size() > 0) {
          requestServiceBindingLocked(localServiceRecord, localServiceIntentBinding, true);
        } else {
          localServiceIntentBinding.unbindPending = true;
        }
      }
    }
  }
  
  /**
   * The first int is the kind of completion: 1 is a finished start and 2 a finished stop. For a
   * start, the result must be one of the platform's start modes 0 to 3; any other value is
   * reported as an exception but changes nothing.
   */
  @Override
  public final void serviceDoneExecuting(IBinder paramIBinder, int paramInt1, int paramInt2, int paramInt3)
  {
    synchronized (this)
    {
      ServiceRecord localServiceRecord = toServiceRecord(paramIBinder);
      if (localServiceRecord == null)
      {
        GaiaLog.warn(TAG, "serviceDoneExecuting(%d) for token(%s) found empty record", new Object[] { Integer.valueOf(paramInt1), paramIBinder });
        return;
      }
      GaiaLog.debug(TAG, "serviceDoneExecuting(%d) for record: %s", new Object[] { Integer.valueOf(paramInt1), localServiceRecord });
      if (1 == paramInt1)
      {
        switch (paramInt3)
        {
        case 0: 
        case 1: 
        case 2: 
        case 3: 
          break;
        default: 
          GaiaIpcClient.getInstance().reportException(new RuntimeException("Unknown service start result: " + paramInt3), "SERVICE_DONE_EXECUTING", null);
          break;
        }
      }
      else if (2 == paramInt1)
      {
        // After a stop, the record is reset only when bringDownServiceLocked set stopping; a stale
        // completion with stopping false leaves it as it is.
        resetServiceRecord(localServiceRecord, localServiceRecord.stopping, localServiceRecord.stopping);
      }
    }
  }
  
  /**
   * The first flag clears the stopping state and all bindings; the second detaches the process and
   * clears startedAt, so the next bring-up creates the service again.
   */
  private static void resetServiceRecord(ServiceRecord paramServiceRecord, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramBoolean1)
    {
      paramServiceRecord.stopping = false;
      paramServiceRecord.bindings.clear();
    }
    if (paramBoolean2)
    {
      paramServiceRecord.process = null;
      paramServiceRecord.startedAt = 0L;
    }
  }
  
  private static void clearServiceRecord(ServiceRecord paramServiceRecord)
  {
    resetServiceRecord(paramServiceRecord, true, true);
  }
  
  /**
   * Stores the binder returned by the guest's onBind for this intent filter and marks the binding
   * requested and connected. It then delivers the binder to every connection of the service bound
   * with an equal filter; connections bound with other intents are left waiting. Unknown tokens or
   * filters are ignored.
   */
  @Override
  public final void publishService(IBinder paramIBinder1, Intent paramIntent, IBinder paramIBinder2)
  {
    synchronized (this)
    {
      ServiceRecord localServiceRecord = toServiceRecord(paramIBinder1);
      if (localServiceRecord != null)
      {
        Intent.FilterComparison localFilterComparison = new Intent.FilterComparison(paramIntent);
        ServiceIntentBinding localServiceIntentBinding = (ServiceIntentBinding)localServiceRecord.bindings.get(localFilterComparison);
        ComponentName localComponentName = ComponentUtils.toComponentName(localServiceRecord.serviceInfo);
        if (localServiceIntentBinding != null)
        {
          localServiceIntentBinding.binder = paramIBinder2;
          localServiceIntentBinding.requested = true;
          localServiceIntentBinding.connected = true;
          int i = localServiceRecord.connections.size() - 1;
          while (i >= 0)
          {
            ArrayList<ServiceConnectionRecord> localArrayList = localServiceRecord.connections.valueAt(i);
            int j = 0;
            while (j < localArrayList.size())
            {
              ServiceConnectionRecord localServiceConnectionRecord = localArrayList.get(j);
              if (localFilterComparison.equals(localServiceConnectionRecord.binding.binding.filter)) {
                connectService(localServiceConnectionRecord.connection, localComponentName, paramIBinder2, false);
              }
              j += 1;
            }
            i -= 1;
          }
        }
      }
    }
  }
  
  /**
   * Never creates or starts anything: it returns the binder only if one was already published for
   * exactly this intent filter, and null otherwise.
   */
  @Override
  public final IBinder peekService(Intent paramIntent, int paramInt)
  {
    synchronized (this)
    {
      ServiceInfo localServiceInfo = resolveServiceInfo(paramIntent, paramInt);
      if (localServiceInfo == null)
      {
        GaiaLog.warn(TAG, "peekService serviceInfo not resolved for intent: %s", new Object[] { paramIntent });
        return null;
      }
      GaiaLog.debug(TAG, "peekService resolved serviceInfo: %s", new Object[] { localServiceInfo });
      ServiceRecord localServiceRecord = this.runningData.getServiceRecord(localServiceInfo);
      if (localServiceRecord == null)
      {
        GaiaLog.warn(TAG, "peekService service record not found for serviceInfo: %s", new Object[] { localServiceInfo });
        return null;
      }
      ServiceIntentBinding localServiceIntentBinding = (ServiceIntentBinding)localServiceRecord.bindings.get(new Intent.FilterComparison(paramIntent));
      if (localServiceIntentBinding != null) {
        return localServiceIntentBinding.binder;
      }
      return null;
    }
  }
  
  /**
   * A service stays needed while a start is outstanding or while any connection was made with
   * BIND_AUTO_CREATE (bit 0x1); a bind without that flag doesn't keep it alive.
   */
  private static boolean isServiceActive(ServiceRecord paramServiceRecord)
  {
    if (paramServiceRecord.startRequested) {
      return true;
    }
    for (int i = paramServiceRecord.connections.size() - 1; i >= 0; i--)
    {
      ArrayList<ServiceConnectionRecord> localArrayList = paramServiceRecord.connections.valueAt(i);
      for (int j = 0; j < localArrayList.size(); j++) {
        if ((localArrayList.get(j).flags & 0x1) != 0) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Unregisters one connection. Unless the connection was already marked disconnected by a
   * bring-down, it sends onUnbind when this leaves the binding with no apps while the service is
   * running. An auto-create connection also lets the service stop if nothing else needs it.
   */
  private void removeConnectionLocked(ServiceConnectionRecord paramServiceConnectionRecord, ProcessRecordG paramProcessRecordG)
  {
    this.runningData.removeConnection(paramServiceConnectionRecord, paramProcessRecordG);
    if (!paramServiceConnectionRecord.disconnected)
    {
      ServiceBindingRequest localServiceBindingRequest = paramServiceConnectionRecord.binding;
      ServiceRecord localServiceRecord = localServiceBindingRequest.service;
      if ((localServiceRecord.process != null) && (localServiceRecord.process.getThread() != null) && (localServiceRecord.startedAt > 0L) && (localServiceBindingRequest.binding.apps.size() == 0) && (localServiceBindingRequest.binding.bindRequested))
      {
        localServiceBindingRequest.binding.bindRequested = false;
        localServiceBindingRequest.binding.unbindPending = false;
        Intent localIntent = localServiceBindingRequest.binding.filter.getIntent();
        GaiaLog.debug(TAG, "removeConnectionLocked scheduleUnbindService for record: %s, intent: %s", new Object[] { localServiceRecord, localIntent });
        try
        {
          localServiceRecord.process.getClient().scheduleUnbindService(localServiceRecord, localIntent);
        }
        catch (Exception localException)
        {
          GaiaLog.warn(TAG, "removeConnectionLocked scheduleUnbindService exception: ", localException);
          resetServiceRecord(localServiceRecord, true, true);
        }
      }
      // bringDownServiceLocked rechecks isServiceActive, so this stops the service only when no
      // start and no other auto-create connection remains.
      if ((paramServiceConnectionRecord.flags & 0x1) != 0) {
        bringDownServiceLocked(paramServiceConnectionRecord.binding.service);
      }
    }
  }
  
  /**
   * Drops every service connection that was made on behalf of the given activity, under this
   * instance's lock.
   */
  private void removeActivityConnections(ActivityRecordG paramActivityRecordG)
  {
    synchronized (this)
    {
      for (ServiceConnectionRecord localServiceConnectionRecord : paramActivityRecordG.connections) {
        removeConnectionLocked(localServiceConnectionRecord, null);
      }
    }
  }
  
  /**
   * Sends pending onBind requests for all bindings of the record and stops at the first binding
   * for which the request returns false. Bindings that need nothing return true, so for bindings A
   * (no apps), B (failing) and C, A is skipped, B fails and C is not tried.
   */
  private static void requestAllBindings(ServiceRecord paramServiceRecord)
  {
    Iterator localIterator = paramServiceRecord.bindings.values().iterator();
    while ((localIterator.hasNext()) && (requestServiceBindingLocked(paramServiceRecord, (ServiceIntentBinding)localIterator.next(), false))) {}
  }
  
  /**
   * Returns false when the service isn't created or the client call fails. It returns true when
   * the request was sent or when nothing needed sending: no apps, or already requested and this
   * isn't a rebind. A rebind doesn't set requested but does mark bindRequested, which the unbind
   * paths check before sending onUnbind.
   */
  private static boolean requestServiceBindingLocked(ServiceRecord paramServiceRecord, ServiceIntentBinding paramServiceIntentBinding, boolean paramBoolean)
  {
    if ((paramServiceRecord.process != null) && (paramServiceRecord.startedAt > 0L))
    {
      if (((paramServiceIntentBinding.requested) && (!paramBoolean)) || (paramServiceIntentBinding.apps.size() <= 0)) {
        return true;
      }
      Intent localIntent = paramServiceIntentBinding.filter.getIntent();
      GaiaLog.debug(TAG, "requestServiceBindingLocked scheduleBindService for record: %s, intent: %s", new Object[] { paramServiceRecord, localIntent });
      try
      {
        paramServiceRecord.process.getClient().scheduleBindService(paramServiceRecord, localIntent, paramBoolean);
        if (!paramBoolean) {
          paramServiceIntentBinding.requested = true;
        }
        paramServiceIntentBinding.bindRequested = true;
        paramServiceIntentBinding.unbindPending = false;
        return true;
      }
      catch (RemoteException localRemoteException)
      {
        GaiaLog.error(TAG, "requestServiceBindingLocked scheduleBindService exception: ", localRemoteException);
        return false;
      }
    }
    return false;
  }
  
  @Override
  public final ParceledListSliceG<ActivityManager.RunningServiceInfo> getServices(int paramInt1, int paramInt2, int paramInt3)
  {
    return this.runningData.getRunningServices(paramInt3);
  }
  
  /**
   * The token is cast straight to ServiceRecord. A non-zero id requires a notification and
   * replaces any earlier foreground notification with a different id: for example id 5 followed by
   * id 7 cancels 5 and posts 7. Id 0 with the remove flag cancels the current one and clears the
   * fields; id 0 without it keeps the notification showing.
   */
  @Override
  public final void setServiceForeground(ComponentName paramComponentName, IBinder paramIBinder, int paramInt1, Notification paramNotification, boolean paramBoolean, int paramInt2)
  {
    ServiceRecord localServiceRecord = (ServiceRecord)paramIBinder;
    GaiaLog.verbose(TAG, "setServiceForeground: id=%s, remove=%s, notification=%s, record=%s", new Object[] { Integer.valueOf(paramInt1), Boolean.valueOf(paramBoolean), paramNotification, localServiceRecord });
    if (localServiceRecord != null)
    {
      if (paramInt1 != 0)
      {
        if (paramNotification == null) {
          throw new IllegalArgumentException("null notification");
        }
        if (localServiceRecord.foregroundId != paramInt1)
        {
          if (localServiceRecord.foregroundId != 0) {
            cancelNotification(paramInt2, localServiceRecord.foregroundId, localServiceRecord.serviceInfo.packageName);
          }
          localServiceRecord.foregroundId = paramInt1;
        }
        localServiceRecord.foregroundNotification = paramNotification;
        notifyNotification(paramInt2, paramInt1, localServiceRecord.serviceInfo.packageName, paramNotification);
        return;
      }
      if (paramBoolean)
      {
        cancelNotification(paramInt2, localServiceRecord.foregroundId, localServiceRecord.serviceInfo.packageName);
        localServiceRecord.foregroundId = 0;
        localServiceRecord.foregroundNotification = null;
      }
    }
  }
  
  /**
   * The guest's id, package and user are translated into the host notification id and tag, the
   * same translation notifyNotification uses, so the cancel hits the notification that was posted.
   */
  private void cancelNotification(int paramInt1, int paramInt2, String paramString)
  {
    int i = NotificationProxy.getInstance().getRealNotificationId(paramInt2, paramString, null, paramInt1);
    String str = NotificationProxy.getInstance().getRealNotificationTag(i, paramString, null, paramInt1);
    GaiaLog.debug(TAG, "cancelNotification: id=%d, tag=%s", new Object[] { Integer.valueOf(i), str });
    this.notificationManager.cancel(str, i);
  }
  
  /**
   * Records the guest notification with NotificationProxy under the translated id and tag before
   * posting it; any Throwable from the platform is printed and swallowed, so the binder call still
   * returns normally.
   */
  private void notifyNotification(int paramInt1, int paramInt2, String paramString, Notification paramNotification)
  {
    paramInt2 = NotificationProxy.getInstance().getRealNotificationId(paramInt2, paramString, null, paramInt1);
    String str = NotificationProxy.getInstance().getRealNotificationTag(paramInt2, paramString, null, paramInt1);
    NotificationProxy.getInstance().addNotification(paramInt2, str, paramString, paramInt1, paramNotification);
    try
    {
      GaiaLog.debug(TAG, "notifyNotification: id=%s, tag=%s, notification=%s", new Object[] { Integer.valueOf(paramInt2), str, paramNotification });
      this.notificationManager.notify(str, paramInt2, paramNotification);
      return;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }
  
  /**
   * Works on a copy, so the caller's intent doesn't gain the virtual user extra; the flag value 21
   * includes bit 0x1, BIND_AUTO_CREATE.
   */
  public static boolean bindServiceAsUser(Intent paramIntent, ServiceConnection paramServiceConnection, GaiaUserHandle paramGaiaUserHandle)
  {
    Intent localIntent = new Intent(paramIntent);
    localIntent.putExtra("GaiaKey@_vuser_id_", paramGaiaUserHandle.getIdentifier());
    return GaiaCore.getInstance().getContext().bindService(localIntent, paramServiceConnection, 21);
  }
  
  /**
   * The boolean true reports a disconnect. A RemoteException from a dead client is only logged, so
   * loops over many connections in publishService and bringDownServiceLocked carry on with the
   * rest.
   */
  private static void connectService(ServiceConnectionStub paramServiceConnectionStub, ComponentName paramComponentName, IBinder paramIBinder, boolean paramBoolean)
  {
    try
    {
      paramServiceConnectionStub.connected(paramComponentName, paramIBinder, paramBoolean);
      GaiaLog.verbose(TAG, "%s service(%s, %s, %s) with IBinder(%s) success", new Object[] { paramBoolean ? "disconnect" : "connect", paramServiceConnectionStub, paramComponentName, Boolean.valueOf(paramBoolean), paramIBinder });
      return;
    }
    catch (RemoteException localRemoteException)
    {
      GaiaLog.info(TAG, "%s service(%s, %s, %s) with IBinder(%s) failed", new Object[] { paramBoolean ? "disconnect" : "connect", paramServiceConnectionStub, paramComponentName, Boolean.valueOf(paramBoolean), paramIBinder });
    }
  }
  
  /**
   * Checks and rewrites a guest broadcast and returns the host intent for the caller to send, or
   * null when nothing should be sent. Only a caller with the system uid may send protected actions
   * and package-management actions. App-widget configure and update broadcasts need a known caller
   * package and may reach only that package. Package removal and change actions sent as system
   * also kill the affected guest processes in the sender's virtual user.
   */
  @Override
  public final Intent broadcastIntent(Intent paramIntent, StubCallback paramStubCallback, int paramInt1, int paramInt2, String paramString)
  {
    GaiaLog.verbose(TAG, "broadcastIntentLocked(vuid:%s): %s", new Object[] { Integer.valueOf(paramInt1), paramIntent });
    Intent localIntent = new Intent(paramIntent);
    // The copy is limited to runtime-registered receivers; guest manifest receivers still hear it,
    // because the host registers them at runtime in registerStaticReceivers.
    localIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
    // The virtual user is derived from the caller's vuid and is used both for killing processes
    // and for building the outsider intent.
    int vuserId = GaiaUserHandle.getVuserId(paramInt1);
    boolean isSystem = paramInt1 == android.os.Process.SYSTEM_UID;
    String str = localIntent.getAction();
    boolean bool = PrivilegeChecker.isProtectedBroadcast(str);
    if (!isSystem)
    {
      if (bool)
      {
        String message = "Permission Denial: not allowed to send broadcast " + str + " from pid=" + paramInt2 + ", uid=" + paramInt1;
        GaiaLog.warn(TAG, message, new Object[0]);
        throw new SecurityException(message);
      }
      if (("android.appwidget.action.APPWIDGET_CONFIGURE".equals(str)) || ("android.appwidget.action.APPWIDGET_UPDATE".equals(str)))
      {
        if (paramString == null)
        {
          String message = "Permission Denial: not allowed to send broadcast " + str + " from unknown caller.";
          GaiaLog.warn(TAG, message, new Object[0]);
          throw new SecurityException(message);
        }
        // An explicit component must belong to the calling package; an implicit intent is pinned
        // to the caller's package, so the widget broadcast can't reach other apps.
        if (localIntent.getComponent() != null)
        {
          if (!localIntent.getComponent().getPackageName().equals(paramString))
          {
            String message = "Permission Denial: not allowed to send broadcast " + str + " to " + localIntent.getComponent().getPackageName() + " from " + paramString;
            GaiaLog.warn(TAG, message, new Object[0]);
            throw new SecurityException(message);
          }
        }
        else {
          localIntent.setPackage(paramString);
        }
      }
    }
    if (str != null)
    {
      switch (str)
      {
      case "android.intent.action.UID_REMOVED": 
      case "android.intent.action.PACKAGE_REMOVED": 
      case "android.intent.action.PACKAGE_CHANGED": 
      case "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE": 
      case "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE": 
      case "android.intent.action.PACKAGES_SUSPENDED": 
      case "android.intent.action.PACKAGES_UNSUSPENDED": 
      {
        if (!isSystem)
        {
          String message = "Permission Denial: " + localIntent.getAction() + " broadcast from " + paramString + " (pid=" + paramInt2 + ", uid=" + paramInt1 + ") requires android.permission.BROADCAST_PACKAGE_REMOVED";
          GaiaLog.warn(TAG, message, new Object[0]);
          throw new SecurityException(message);
        }
        switch (str)
        {
        // Every package in the changed-package list has its guest processes killed in the sender's
        // virtual user.
        case "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE": 
        {
          String[] arrayOfString = localIntent.getStringArrayExtra("android.intent.extra.changed_package_list");
          int i = arrayOfString.length;
          for (int j = 0; j < i; j++) {
            killGuestAppsByPackage(arrayOfString[j], vuserId);
          }
          break;
        }
        case "android.intent.action.PACKAGE_REMOVED": 
        case "android.intent.action.PACKAGE_CHANGED": 
        {
          Uri localUri = localIntent.getData();
          if (localUri != null)
          {
            String ssp = localUri.getSchemeSpecificPart();
            // A removal or change with DONT_KILL_APP set leaves the package's processes running;
            // otherwise the package from the data URI is killed.
            if ((ssp != null) && (!localIntent.getBooleanExtra("android.intent.extra.DONT_KILL_APP", false))) {
              killGuestAppsByPackage(ssp, vuserId);
            }
          }
          break;
        }
        default: 
          break;
        }
        break;
      }
      case "android.intent.action.PACKAGE_REPLACED": 
      {
        Uri localUri = localIntent.getData();
        if (localUri != null)
        {
          String ssp = localUri.getSchemeSpecificPart();
          if (ssp != null) {
            String[] arrayOfString = new String[] { ssp };
          }
        }
        break;
      }
      case "android.hardware.action.NEW_PICTURE": 
      case "android.hardware.action.NEW_VIDEO": 
        localIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        break;
      // Shortcut requests are not forwarded: returning null tells the caller there is nothing to
      // broadcast.
      case "android.intent.action.CREATE_SHORTCUT": 
      case "com.android.launcher.action.INSTALL_SHORTCUT": 
      case "com.android.launcher.action.UNINSTALL_SHORTCUT": 
        return null;
      case "android.intent.action.PACKAGE_ADDED": 
      case "android.intent.action.PACKAGE_DATA_CLEARED": 
      case "android.intent.action.TIMEZONE_CHANGED": 
      case "android.intent.action.TIME_SET": 
      case "android.intent.action.PROXY_CHANGE": 
      case "android.security.action.TRUST_STORE_CHANGED": 
      default: 
        break;
      }
    }
    // The outsider conversion may itself return null, which callers treat as a cancelled
    // broadcast.
    return OutsiderIntentUtils.toOutsiderIntent(localIntent, vuserId);
  }
  
  /**
   * Entry point of the host receivers for guest manifest receivers. The guest intent is unwrapped
   * from its extra when present; otherwise the received intent is used as is. The target process
   * is found by process name and vuid, or started for the vuid's user, and the receiver is
   * scheduled there. When no live process is available the pending result is finished, so the
   * host's async broadcast doesn't stay open. It always returns true.
   */
  final boolean handleStaticBroadcast(int paramInt, ActivityInfo paramActivityInfo, Intent paramIntent, PendingResultData paramPendingResultData)
  {
    Intent localIntent = (Intent)paramIntent.getParcelableExtra("GaiaKey@_guest_intent_");
    GaiaLog.wtf(TAG, new Object[] { "handleStaticBroadcast vuid:", Integer.valueOf(paramInt), " real:", localIntent, " info:", paramActivityInfo });
    if (localIntent != null) {
      paramIntent = localIntent;
    }
    OutsiderIntentUtils.prepareGuestIntent(paramIntent);
    synchronized (this)
    {
      ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByName(paramActivityInfo.processName, paramInt);
      if (localProcessRecordG == null)
      {
        GaiaLog.debug(TAG, "handleStaticBroadcastAsUser process(%s) newly start process", new Object[] { paramActivityInfo.processName });
        localProcessRecordG = startProcessForComponent(paramActivityInfo, GaiaUserHandle.getVuserId(paramInt));
      }
      GaiaLog.verbose(TAG, "handleStaticBroadcastAsUser vuid(%s) processRecord(%s) info(%s) for intent: %s", new Object[] { Integer.valueOf(paramInt), localProcessRecordG, paramActivityInfo, paramIntent });
      if ((localProcessRecordG != null) && (localProcessRecordG.getThread() != null))
      {
        performReceiver(localProcessRecordG.getClient(), paramActivityInfo, paramIntent, paramPendingResultData);
      }
      else
      {
        GaiaLog.warn(TAG, "process(%s) inactive for performStaticReceiver", new Object[] { paramActivityInfo.processName });
        paramPendingResultData.finish();
      }
      return true;
    }
  }
  
  /**
   * Performs the same lookup, start and dispatch as the second half of handleStaticBroadcast, but
   * here the pending result may be null.
   */
  private void performStaticReceiver(int paramInt, ActivityInfo paramActivityInfo, Intent paramIntent, PendingResultData paramPendingResultData)
  {
    synchronized (this)
    {
      ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByName(paramActivityInfo.processName, paramInt);
      if (localProcessRecordG == null)
      {
        GaiaLog.debug(TAG, "handleStaticBroadcastAsUser process(%s) newly start process", new Object[] { paramActivityInfo.processName });
        localProcessRecordG = startProcessForComponent(paramActivityInfo, GaiaUserHandle.getVuserId(paramInt));
      }
      GaiaLog.verbose(TAG, "handleStaticBroadcastAsUser vuid(%s) processRecord(%s) info(%s) for intent: %s", new Object[] { Integer.valueOf(paramInt), localProcessRecordG, paramActivityInfo, paramIntent });
      if ((localProcessRecordG != null) && (localProcessRecordG.getThread() != null))
      {
        performReceiver(localProcessRecordG.getClient(), paramActivityInfo, paramIntent, paramPendingResultData);
      }
      else
      {
        GaiaLog.warn(TAG, "process(%s) inactive for performStaticReceiver", new Object[] { paramActivityInfo.processName });
        if (paramPendingResultData != null) {
          paramPendingResultData.finish();
        }
      }
    }
  }
  
  /**
   * Any failure to schedule finishes the pending result, so an ordered or async broadcast never
   * waits on a receiver that will not run.
   */
  private static void performReceiver(GuestClient paramGuestClient, ActivityInfo paramActivityInfo, Intent paramIntent, PendingResultData paramPendingResultData)
  {
    ComponentName localComponentName = ComponentUtils.toComponentName(paramActivityInfo);
    try
    {
      paramGuestClient.scheduleReceiver(paramActivityInfo.processName, localComponentName, paramIntent, paramPendingResultData);
      return;
    }
    catch (Throwable localThrowable)
    {
      if (paramPendingResultData != null) {
        paramPendingResultData.finish();
      }
    }
  }
  
  private static void sendBroadcast(Intent paramIntent)
  {
    sendBroadcastAsUser(paramIntent, GaiaUserHandle.VUSER_ALL);
  }
  
  /**
   * A null handle falls back to virtual user 0; the intent is converted to an outsider intent
   * before the host sends it.
   */
  public static void sendBroadcastAsUser(Intent paramIntent, GaiaUserHandle paramGaiaUserHandle)
  {
    int vuserId = 0;
    if (paramGaiaUserHandle != null) {
      vuserId = paramGaiaUserHandle.getIdentifier();
    }
    sendBroadcastForVuser(paramIntent, vuserId);
  }
  
  /**
   * A null result from the conversion means the broadcast is dropped, and only a verbose log line
   * records it.
   */
  public static void sendBroadcastForVuser(Intent paramIntent, int paramInt)
  {
    Intent localIntent = OutsiderIntentUtils.toOutsiderIntent(paramIntent, paramInt);
    if (localIntent == null)
    {
      GaiaLog.verbose(TAG, "broadcast intent was canceled by gaia: %s", new Object[] { paramIntent });
      return;
    }
    GaiaCore.getInstance().getContext().sendBroadcast(localIntent);
  }
  
  /**
   * Ordered variant: the given receiver gets the broadcast last as the result receiver, starting
   * from result code -1 with no data or extras.
   */
  public static void sendOrderedBroadcastAsUser(Intent paramIntent, GaiaUserHandle paramGaiaUserHandle, BroadcastReceiver paramBroadcastReceiver)
  {
    int vuserId = 0;
    if (paramGaiaUserHandle != null) {
      vuserId = paramGaiaUserHandle.getIdentifier();
    }
    Intent localIntent = OutsiderIntentUtils.toOutsiderIntent(paramIntent, vuserId);
    if (localIntent == null)
    {
      GaiaLog.verbose(TAG, "broadcast intent was canceled by gaia: %s", new Object[] { paramIntent });
      return;
    }
    GaiaCore.getInstance().getContext().sendOrderedBroadcast(localIntent, null, paramBroadcastReceiver, null, -1, null, null);
  }
  
  /**
   * Announces a newly installed guest package to every virtual user with the package URI, its uid
   * and whether it replaces an earlier install.
   */
  public static void sendPackageAddedBroadcast(String paramString, int paramInt, boolean paramBoolean)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("android.intent.action.PACKAGE_ADDED");
    localIntent.setData(buildPackageUri(paramString));
    localIntent.putExtra("android.intent.extra.UID", paramInt);
    localIntent.putExtra("android.intent.extra.REPLACING", paramBoolean);
    sendBroadcastAsUser(localIntent, GaiaUserHandle.VUSER_ALL);
  }
  
  /**
   * Like the added broadcast, but also carries whether the data was removed.
   */
  public static void sendPackageRemovedBroadcast(String paramString, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("android.intent.action.PACKAGE_REMOVED");
    localIntent.setData(buildPackageUri(paramString));
    localIntent.putExtra("android.intent.extra.UID", paramInt);
    localIntent.putExtra("android.intent.extra.DATA_REMOVED", paramBoolean1);
    localIntent.putExtra("android.intent.extra.REPLACING", paramBoolean2);
    sendBroadcastAsUser(localIntent, GaiaUserHandle.VUSER_ALL);
  }
  
  private static Uri buildPackageUri(String paramString)
  {
    return new Uri.Builder().scheme("package").appendPath(paramString).build();
  }
  
  @Override
  public final boolean hasProcess(int paramInt)
  {
    // A process exists only while RunningData holds a record for the vpid; dead processes are
    // removed from it in handleProcessDeath.
    return this.runningData.getProcessRecordByVpid(paramInt) != null;
  }
  
  @Override
  public final int getProcessVuid(int paramInt)
  {
    ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByVpid(paramInt);
    if (localProcessRecordG != null) {
      return localProcessRecordG.vuid;
    }
    // An unknown vpid gives 0 here, null for the names, and an empty list for the packages.
    return 0;
  }
  
  @Override
  public final String getProcessName(int paramInt)
  {
    ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByVpid(paramInt);
    if (localProcessRecordG != null) {
      return localProcessRecordG.processName;
    }
    return null;
  }
  
  @Override
  public final String getProcessPackageName(int paramInt)
  {
    ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByVpid(paramInt);
    if (localProcessRecordG != null) {
      return localProcessRecordG.appInfo.packageName;
    }
    return null;
  }
  
  @Override
  public final List<String> getProcessPackages(int paramInt)
  {
    ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByVpid(paramInt);
    if (localProcessRecordG != null) {
      // Returns a copy, so callers can't change the record's package list.
      return new ArrayList<>(localProcessRecordG.pkgList);
    }
    return Collections.emptyList();
  }
  
  @Override
  public final int getFreeStubCount(boolean paramBoolean)
  {
    // The boolean selects the pool, as isInstalledInMirror does in startProcessIfNeededLocked.
    return this.runningData.getAvailableProcessSlots(paramBoolean);
  }
  
  /**
   * Returns -1 for a package with no setting. Otherwise the slot is taken from the pool chosen by
   * the mirror flag, for the vuid built from the user id and the package's app id, and keyed by
   * package and process name.
   */
  private int allocateVpid(ComponentInfo paramComponentInfo, int paramInt)
  {
    String str1 = paramComponentInfo.packageName;
    String str2 = ComponentUtils.getProcessName(paramComponentInfo);
    PackageSettingG localPackageSettingG = GaiaPackageManagerService.getInstance().getPackageSetting(str1);
    if (localPackageSettingG == null) {
      return -1;
    }
    return allocateStub(localPackageSettingG.isInstalledInMirror(), GaiaUserHandle.getVuid(paramInt, localPackageSettingG.appId), str1, str2);
  }
  
  private int allocateStub(boolean paramBoolean, int paramInt, String paramString1, String paramString2)
  {
    return this.runningData.queryGuestProcessVpid2(paramBoolean, paramInt, paramString1, paramString2);
  }
  
  /**
   * Times the wait for the lock and the start separately in the log; returns the vpid of the
   * running or newly started process, or -1.
   */
  @Override
  public final int initGuestProcess(String paramString1, String paramString2, int paramInt)
  {
    GaiaLog.info(TAG, "initGuestProcess pkgName:" + paramString1);
    StopWatch localStopWatch = new StopWatch("initprocess ");
    localStopWatch.start();
    synchronized (this)
    {
      GaiaLog.wtf(TAG, "initGuestProcess ", localStopWatch.splitAndRestart("after synchronized").describe());
      ProcessRecordG localProcessRecordG = startProcessIfNeededLocked(paramString2, paramString1, paramInt);
      GaiaLog.wtf(TAG, "initGuestProcess ", localStopWatch.splitAndRestart("after startProcess").describe());
      return localProcessRecordG != null ? localProcessRecordG.vpid : -1;
    }
  }
  
  /**
   * Used when a slot process starts itself with its identity in a bundle. It returns -1 if the
   * package isn't installed and 0 if a record with that process name and the app's uid already
   * exists. It returns -2 if attaching fails (including a changed-process report) and 1 when newly
   * attached.
   */
  @Override
  public final int ensureGuestProcessAttached(Bundle paramBundle)
  {
    GaiaLog.verbose(TAG, "ensureGuestProcessAttached: res=%s", new Object[] { paramBundle });
    String str1 = paramBundle.getString("GaiaKey@_process_name_");
    String str2 = paramBundle.getString("GaiaKey@_package_name_");
    int i = paramBundle.getInt("GaiaKey@_vpid_");
    int j = paramBundle.getInt("GaiaKey@_vuser_id_");
    ApplicationInfo localApplicationInfo = GaiaPackageManagerService.getInstance().getApplicationInfo(str2, 0, j);
    if (localApplicationInfo == null)
    {
      GaiaLog.warn(TAG, "ensureGuestProcessAttached: app(%s) not installed!", new Object[] { str2 });
      return -1;
    }
    int uid = localApplicationInfo.uid;
    synchronized (this)
    {
      if (this.runningData.getProcessRecordByName(str1, uid) != null) {
        return 0;
      }
      if (!attachClient(new ProcessRecordG(localApplicationInfo, str1, uid, i), paramBundle))
      {
        GaiaLog.warn(TAG, "ensureGuestProcessAttached: process(%s) newly attached failed", new Object[] { str1 });
        return -2;
      }
      return 1;
    }
  }
  
  /**
   * The process name comes from the component, so a component declared in its own process gets a
   * separate guest process.
   */
  final ProcessRecordG startProcessForComponent(ComponentInfo paramComponentInfo, int paramInt)
  {
    return startProcessIfNeededLocked(ComponentUtils.getProcessName(paramComponentInfo), paramComponentInfo.packageName, paramInt);
  }
  
  /**
   * Returns the running process for the given process name, package and user, starting it on a
   * free slot if needed, or null. Step order: check install, send the first-launch broadcast for
   * user 0, try the existing record, make room, allocate a slot, then start and attach. An
   * existing record is reused only if its slot's provider call and attach succeed again.
   */
  private ProcessRecordG startProcessIfNeededLocked(String paramString1, String paramString2, int paramInt)
  {
    PackageSettingG localPackageSettingG = GaiaPackageManagerService.getInstance().getPackageSetting(paramString2);
    ApplicationInfo localApplicationInfo = GaiaPackageManagerService.getInstance().getApplicationInfo(paramString2, 0, paramInt);
    if ((localPackageSettingG == null) || (localApplicationInfo == null))
    {
      GaiaLog.warn(TAG, "startProcessIfNeedLocked: app(%s) not installed!", new Object[] { paramString2 });
      return null;
    }
    // Only user 0 gets the first-launch broadcast, and the launched flag is set right after, so it
    // goes out once per package.
    if ((paramInt == 0) && (!localPackageSettingG.isLaunched(paramInt)))
    {
      GaiaLog.warn(TAG, "startProcessIfNeedLocked: app(%s) first launch", new Object[] { paramString2 });
      sendFirstLaunchBroadcast(localPackageSettingG, paramInt);
      localPackageSettingG.setLaunched(paramInt, true);
    }
    int vuid = GaiaUserHandle.getVuid(paramInt, localApplicationInfo.uid);
    ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByName(paramString1, vuid);
    GaiaLog.debug(TAG, "startProcessIfNeedLocked find %s vuid(%d)", new Object[] { localProcessRecordG, Integer.valueOf(vuid) });
    if (localProcessRecordG != null)
    {
      if (startProcessOnStub(localProcessRecordG)) {
        return localProcessRecordG;
      }
      GaiaLog.warn(TAG, "startProcessIfNeedLocked process(%s) dead", new Object[] { localProcessRecordG });
    }
    else
    {
      GaiaLog.warn(TAG, "startProcessIfNeedLocked: process(%s) not found", new Object[] { paramString1 });
    }
    boolean bool = localPackageSettingG.isInstalledInMirror();
    // With fewer than 3 free slots in the chosen pool, every guest process is killed first: for
    // example, with 2 free, all apps are killed and then a slot is allocated.
    if (getFreeStubCount(bool) < 3)
    {
      GaiaLog.error(TAG, "startProcessIfNeedLocked: stub count is not enough, begin to kill app!");
      killAllGuestApps();
    }
    int vpid = allocateStub(bool, vuid, paramString2, paramString1);
    if (vpid == -1)
    {
      GaiaLog.wtf(TAG, "startProcessIfNeedLocked: no stub to start process(%s)", new Object[] { paramString1 });
      return null;
    }
    GaiaLog.debug(TAG, "startProcessIfNeedLocked: process(%s) use free stub vpid: %d", new Object[] { paramString1, Integer.valueOf(vpid) });
    if (Build.VERSION.SDK_INT >= 21) {
      GaiaLog.debug(TAG, "startProcessIfNeedLocked: process(%s) of app(%s) new start primaryCpuAbi: %s", new Object[] { paramString1, localApplicationInfo.packageName, ApplicationInfoCAG.L21.primaryCpuAbi().get(localApplicationInfo) });
    } else {
      GaiaLog.debug(TAG, "startProcessIfNeedLocked: process(%s) of app(%s) new start", new Object[] { paramString1, localApplicationInfo.packageName });
    }
    ProcessRecordG localNewRecord = new ProcessRecordG(localApplicationInfo, paramString1, vuid, vpid);
    // A failed start has already killed and removed the record in startProcessOnStub, so only null
    // is returned here.
    if (!startProcessOnStub(localNewRecord))
    {
      GaiaLog.warn(TAG, "startProcessIfNeedLocked: newly start failed: %s", new Object[] { localNewRecord });
      return null;
    }
    // The package is added only on the new-start path; a reused record keeps its existing package
    // list.
    localNewRecord.pkgList.add(localApplicationInfo.packageName);
    return localNewRecord;
  }
  
  /**
   * Runs on a binder thread from the death recipient, so it takes the lock itself. The dead record
   * is removed first. Connections are removed from the end because removal can shrink the
   * collection. Services hosted on the vpid are detached and their bindings reset but kept, so a
   * later bring-up recreates and rebinds them. Finally the process's activities go to the
   * controller.
   */
  private void handleProcessDeath(ProcessRecordG paramProcessRecordG)
  {
    synchronized (this)
    {
      GaiaLog.warn(TAG, "onProcessDead(receive DeathRecipient): %s", new Object[] { paramProcessRecordG });
      this.runningData.removeProcessRecord(paramProcessRecordG);
      int i = paramProcessRecordG.connections.size() - 1;
      while (i >= 0)
      {
        removeConnectionLocked(paramProcessRecordG.connections.valueAt(i), paramProcessRecordG);
        i -= 1;
      }
      paramProcessRecordG.connections.clear();
      Iterator localIterator = this.runningData.removeServicesForProcess(paramProcessRecordG.getVpid()).iterator();
      while (localIterator.hasNext())
      {
        ServiceRecord localServiceRecord = (ServiceRecord)localIterator.next();
        GaiaLog.verbose(TAG, "onProcessDead service: %s", new Object[] { localServiceRecord });
        localServiceRecord.process = null;
        localServiceRecord.startedAt = 0L;
        int j = localServiceRecord.bindings.size() - 1;
        while (j >= 0)
        {
          ServiceIntentBinding localServiceIntentBinding = (ServiceIntentBinding)localServiceRecord.bindings.valueAt(j);
          localServiceIntentBinding.binder = null;
          localServiceIntentBinding.bindRequested = false;
          localServiceIntentBinding.connected = false;
          localServiceIntentBinding.requested = false;
          j -= 1;
        }
      }
      localIterator = this.runningData.removeActivityRecordsForProcess(paramProcessRecordG.getVpid()).iterator();
      while (localIterator.hasNext())
      {
        ActivityRecordG localActivityRecordG = (ActivityRecordG)localIterator.next();
        GaiaLog.verbose(TAG, "onProcessDead activity: %s", new Object[] { localActivityRecordG });
        GuestActivityController.handleActivityDeath(localActivityRecordG);
      }
    }
  }
  
  /**
   * Does the same connection and service cleanup as handleProcessDeath, but doesn't remove the
   * process record or its activities and takes no lock itself.
   */
  private void cleanupProcessRecord(ProcessRecordG paramProcessRecordG)
  {
    int i = paramProcessRecordG.connections.size() - 1;
    while (i >= 0)
    {
      removeConnectionLocked(paramProcessRecordG.connections.valueAt(i), paramProcessRecordG);
      i -= 1;
    }
    paramProcessRecordG.connections.clear();
    Iterator localIterator = this.runningData.removeServicesForProcess(paramProcessRecordG.getVpid()).iterator();
    while (localIterator.hasNext())
    {
      ServiceRecord localServiceRecord = (ServiceRecord)localIterator.next();
      GaiaLog.verbose(TAG, "onProcessDead service: %s", new Object[] { localServiceRecord });
      localServiceRecord.process = null;
      localServiceRecord.startedAt = 0L;
      int j = localServiceRecord.bindings.size() - 1;
      while (j >= 0)
      {
        ServiceIntentBinding localServiceIntentBinding = (ServiceIntentBinding)localServiceRecord.bindings.valueAt(j);
        localServiceIntentBinding.binder = null;
        localServiceIntentBinding.bindRequested = false;
        localServiceIntentBinding.connected = false;
        localServiceIntentBinding.requested = false;
        j -= 1;
      }
    }
  }
  
  /**
   * Starts or re-initialises the guest in its slot by calling the slot's content provider, which
   * makes the platform run that process if it isn't running. A 64-bit slot marks the helper
   * process as used first. A null reply kills and removes the record and returns false; otherwise
   * the reply is passed to attachClient.
   */
  private boolean startProcessOnStub(ProcessRecordG paramProcessRecordG)
  {
    if (GaiaConfig.isGuest64Bit(paramProcessRecordG.vpid)) {
      ClientConfigs.setHelperProcessUsed(true);
    }
    Bundle localBundle = new Bundle();
    localBundle.putString("GaiaKey@_process_name_", paramProcessRecordG.processName);
    localBundle.putString("GaiaKey@_package_name_", paramProcessRecordG.appInfo.packageName);
    localBundle.putInt("GaiaKey@_vuid_", paramProcessRecordG.vuid);
    localBundle.putInt("GaiaKey@_vpid_", paramProcessRecordG.vpid);
    Bundle localResult = RemoteMethodInvoker.call(GaiaCore.getInstance().getContext(), GaiaConfig.getProviderAuthority(paramProcessRecordG.vpid), "_GAIA|_init_process_", null, localBundle);
    if (localResult == null)
    {
      GaiaLog.wtf(TAG, "call stub provider failed for %s", new Object[] { paramProcessRecordG });
      killProcessRecord(paramProcessRecordG);
      return false;
    }
    GaiaLog.verbose(TAG, "call stub provider returned: %s", new Object[] { localResult });
    return attachClient(paramProcessRecordG, localResult);
  }
  
  /**
   * Binds a record to the client, pid and application thread reported in the bundle, and returns
   * false when the client is missing or the slot reports a changed process. A missing client or
   * thread kills the reported pid and drops the record for the vpid. A record already registered
   * under the same name and vuid is reused and not linked to death again. A changed-process report
   * drops the given record and builds one from the bundle values, unless an existing record
   * exists, in which case nothing is attached.
   */
  private boolean attachClient(ProcessRecordG paramProcessRecordG, Bundle paramBundle)
  {
    int pid = paramBundle.getInt("GaiaKey@_pid_");
    final IBinder clientBinder = BundleCompat.getBinder(paramBundle, "GaiaKey@_guest_client_");
    GuestClient localGuestClient = GuestClient.Stub.asInterface(clientBinder);
    if (localGuestClient == null)
    {
      GaiaLog.wtf(TAG, "attachClientLocked kill app with pid(%d) for no client holds", new Object[] { Integer.valueOf(pid) });
      killAndRemoveProcess(pid, paramProcessRecordG.getVpid());
      return false;
    }
    ProcessRecordG localProcessRecordG = null;
    IInterface localThread = null;
    try
    {
      localThread = ApplicationThreadCompat.asApplicationThread(localGuestClient.getAppThread());
    }
    catch (RemoteException localRemoteException) {}
    if (localThread == null)
    {
      GaiaLog.wtf(TAG, "attachClientLocked kill app with pid(%d) for no threadBinder", new Object[] { Integer.valueOf(pid) });
      killAndRemoveProcess(pid, paramProcessRecordG.getVpid());
      return false;
    }
    ProcessRecordG localExistingRecord = this.runningData.getProcessRecordByName(paramProcessRecordG.processName, paramProcessRecordG.vuid);
    boolean processChanged = paramBundle.getBoolean("GaiaKey@_guest_process_changed_");
    boolean newlyAttached;
    if (localExistingRecord == null)
    {
      if (processChanged)
      {
        this.runningData.removeProcessRecord(paramProcessRecordG);
        paramProcessRecordG.reset();
        String processName = paramBundle.getString("GaiaKey@_process_name_");
        String packageName = paramBundle.getString("GaiaKey@_package_name_");
        int vuid = paramBundle.getInt("GaiaKey@_vuid_");
        int vpid = paramBundle.getInt("GaiaKey@_vpid_");
        localProcessRecordG = new ProcessRecordG(packageName, processName, vuid, vpid);
        GaiaLog.warn(TAG, "attachClientLocked rebuild processRecord for %s", new Object[] { localProcessRecordG });
      }
      else
      {
        localProcessRecordG = paramProcessRecordG;
      }
      newlyAttached = true;
    }
    else
    {
      if (processChanged)
      {
        GaiaLog.wtf(TAG, "NEVER HAPPEN: not start app from old exist ProcessRecord(processName, vuid)", new Object[0]);
        this.runningData.removeProcessRecord(localExistingRecord);
        localExistingRecord.reset();
      }
      else
      {
        localProcessRecordG = localExistingRecord;
      }
      newlyAttached = false;
    }
    if (localProcessRecordG != null)
    {
      localProcessRecordG.attach(pid, localGuestClient, localThread);
      this.runningData.addProcessRecord(localProcessRecordG);
      GaiaLog.debug(TAG, "attachClientLocked attach %s", new Object[] { localProcessRecordG });
    }
    // The death link is added only for records attached for the first time, so one process doesn't
    // run cleanup twice.
    if (newlyAttached) {
      try
      {
        final ProcessRecordG deadRecord = localProcessRecordG;
        // The recipient unlinks itself, and the finally block runs handleProcessDeath even if
        // unlinking throws.
        clientBinder.linkToDeath(new IBinder.DeathRecipient()
        {
          @Override
          public final void binderDied()
          {
            try
            {
              clientBinder.unlinkToDeath(this, 0);
            }
            catch (Throwable localThrowable)
            {
              GaiaLog.warn(GuestActivityManagerService.TAG, "%s unlinkToDeath failed: %s", new Object[] { deadRecord, localThrowable.getMessage() });
            }
            finally
            {
              handleProcessDeath(deadRecord);
            }
          }
        }, 0);
      }
      catch (RemoteException localRemoteException)
      {
        GaiaLog.warn(TAG, "attachClientLocked unlinkToDeath failed: ", localRemoteException);
      }
    }
    if (processChanged) {
      GaiaLog.warn(TAG, "process changed from %s to %s", new Object[] { paramProcessRecordG, localProcessRecordG });
    }
    return !processChanged;
  }
  
  /**
   * Builds, without registering it, the same record for the current process that
   * registerSelfProcess adds to RunningData.
   */
  private static ProcessRecordG createSelfProcessRecord()
  {
    ApplicationInfo localApplicationInfo = GaiaCore.getInstance().getProcessInfo().applicationInfo;
    String str = GaiaCore.getInstance().getProcessName();
    int i = GaiaCore.getInstance().getVuid();
    int j = GaiaCore.getInstance().getVpid();
    ProcessRecordG localProcessRecordG = new ProcessRecordG(localApplicationInfo, str, i, j);
    localProcessRecordG.attach(GaiaCore.getInstance().getClient(), null, ApplicationThreadCompat.asApplicationThread((IBinder)ActivityThreadCAG.G.getApplicationThread().call(GaiaCore.getInstance().getActivityThread())));
    return localProcessRecordG;
  }
  
  /**
   * The first-launch broadcast is pinned to the package itself and sent only to the given virtual
   * user, with the package's vuid in that user.
   */
  private static void sendFirstLaunchBroadcast(PackageSettingG paramPackageSettingG, int paramInt)
  {
    Intent localIntent = new Intent("android.intent.action.PACKAGE_FIRST_LAUNCH", Uri.fromParts("package", paramPackageSettingG.packageName, null));
    localIntent.setPackage(paramPackageSettingG.packageName);
    localIntent.putExtra("android.intent.extra.UID", GaiaUserHandle.getVuid(paramInt, paramPackageSettingG.appId));
    localIntent.putExtra("android.intent.extra.user_handle", paramInt);
    sendBroadcastAsUser(localIntent, new GaiaUserHandle(paramInt));
  }
  
  /**
   * Non-positive pids are skipped; a bundle without a pid reads as 0, so nothing gets killed by a
   * 0.
   */
  private static void killProcess(int paramInt)
  {
    if (paramInt <= 0) {
      return;
    }
    GaiaLog.warn(TAG, "kill process pid: %d", new Object[] { Integer.valueOf(paramInt) });
    android.os.Process.killProcess(paramInt);
  }
  
  /**
   * Kills the pid and drops whatever record is registered under the vpid, which can be a record
   * other than the one being attached.
   */
  private void killAndRemoveProcess(int paramInt, int vpid)
  {
    killProcess(paramInt);
    ProcessRecordG localProcessRecordG = this.runningData.removeProcessRecordByVpid(vpid);
    if (localProcessRecordG != null) {
      localProcessRecordG.reset();
    }
  }
  
  /**
   * Records with a negative vpid are ignored; otherwise the process is killed, removed from
   * RunningData and reset.
   */
  private void killProcessRecord(ProcessRecordG paramProcessRecordG)
  {
    if (paramProcessRecordG.vpid < 0) {
      return;
    }
    paramProcessRecordG.kill();
    this.runningData.removeProcessRecord(paramProcessRecordG);
    paramProcessRecordG.reset();
  }
  
  /**
   * Kills every process record in RunningData; startProcessIfNeededLocked calls it when slots run
   * low.
   */
  @Override
  public final void killAllGuestApps()
  {
    GaiaLog.error(TAG, "killGuestAppsAll() called");
    Iterator localIterator = this.runningData.getAllProcessRecords().iterator();
    while (localIterator.hasNext()) {
      killProcessRecord((ProcessRecordG)localIterator.next());
    }
  }
  
  /**
   * The int is used as the vuid key for the name lookup; an unknown name does nothing.
   */
  @Override
  public final void killGuestAppByProcess(String paramString, int paramInt)
  {
    GaiaLog.warn(TAG, "try killGuestAppByProcess(%s) with uid(%d)", new Object[] { paramString, Integer.valueOf(paramInt) });
    ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByName(paramString, paramInt);
    if (localProcessRecordG != null) {
      killProcessRecord(localProcessRecordG);
    }
  }
  
  /**
   * The user id, including the -1 passed by onPackageUnloaded, is given unchanged to the
   * RunningData lookup.
   */
  @Override
  public final void killGuestAppsByPackage(String paramString, int paramInt)
  {
    Iterator localIterator = this.runningData.getProcessRecordsForPackage(paramString, paramInt).iterator();
    while (localIterator.hasNext())
    {
      ProcessRecordG localProcessRecordG = (ProcessRecordG)localIterator.next();
      GaiaLog.warn(TAG, "killGuestAppsByPkg pkg=%s vuserId=%s process: %s", new Object[] { paramString, Integer.valueOf(paramInt), localProcessRecordG });
      killProcessRecord(localProcessRecordG);
    }
  }
  
  /**
   * Forwards the unbind to the guest client of the process that owns the binder; it does nothing
   * if the process or its client is unknown.
   */
  @Override
  public final void unbindServiceOnClient(IBinder paramIBinder, Intent paramIntent)
    throws RemoteException
  {
    ProcessRecordG localProcessRecordG = this.runningData.getProcessRecordByBinder(paramIBinder);
    if (localProcessRecordG == null) {
      return;
    }
    GuestClient localGuestClient = localProcessRecordG.getClient();
    if (localGuestClient == null) {
      return;
    }
    localGuestClient.unbindService(paramIntent);
  }
  
  /**
   * Kills every recorded process of the given virtual user, then reports the user stopped through
   * the callback; it always returns 0.
   */
  public final int stopUser(int paramInt, GaiaUserManagerService.StopUserCallback paramStopUserCallback)
  {
    GaiaLog.debug(TAG, "what? why stop user(%d)", new Object[] { Integer.valueOf(paramInt) });
    Iterator localIterator = this.runningData.getAllProcessRecords().iterator();
    while (localIterator.hasNext())
    {
      ProcessRecordG localProcessRecordG = (ProcessRecordG)localIterator.next();
      if (localProcessRecordG.vuserId == paramInt)
      {
        GaiaLog.debug(TAG, "Hooked AMS: kill process with uid(%d) pid(%d)", new Object[] { Integer.valueOf(paramInt), Integer.valueOf(localProcessRecordG.getVpid()) });
        killProcessRecord(localProcessRecordG);
      }
    }
    paramStopUserCallback.onUserStopped(paramInt);
    return 0;
  }
  
  /**
   * A new package entry stores the given object; for a known package only the count is updated.
   * All current entries are then pushed to the listener, and any exception is swallowed.
   */
  @Override
  public final void notifyBadgerChanged(BadgerInfo paramBadgerInfo)
  {
    if ((paramBadgerInfo != null) && (paramBadgerInfo.packageName != null)) {
      try
      {
        synchronized (this.badgerInfos)
        {
          if (!this.badgerInfos.containsKey(paramBadgerInfo.packageName)) {
            this.badgerInfos.put(paramBadgerInfo.packageName, paramBadgerInfo);
          } else {
            this.badgerInfos.get(paramBadgerInfo.packageName).badgerCount = paramBadgerInfo.badgerCount;
          }
        }
        GaiaLog.info(TAG, "notifyBadgerChange: pkg:" + paramBadgerInfo.packageName + "; count=" + paramBadgerInfo.badgerCount);
        notifyBadgerListener();
        return;
      }
      catch (Exception localException) {}
    }
  }
  
  /**
   * The current badge state is pushed at once, so a newly set listener starts up to date.
   */
  @Override
  public final void setBadgerListener(IBinder paramIBinder)
  {
    this.badgerListener = BadgerListener.Stub.asInterface(paramIBinder);
    notifyBadgerListener();
  }
  
  /**
   * Does nothing when there are no entries or the listener's binder is gone; the entries are
   * copied under the map lock and the callback runs outside it, so a slow listener doesn't block
   * updates.
   */
  private void notifyBadgerListener()
  {
    if ((this.badgerInfos != null) && (!this.badgerInfos.isEmpty())) {
      try
      {
        if ((this.badgerListener != null) && (this.badgerListener.asBinder().isBinderAlive()))
        {
          ArrayList<BadgerInfo> localArrayList = new ArrayList<>();
          synchronized (this.badgerInfos)
          {
            localArrayList.addAll(this.badgerInfos.values());
          }
          this.badgerListener.onBadgerChanged(localArrayList);
        }
        return;
      }
      catch (Exception localException)
      {
        GaiaLog.error(TAG, "notify badger change exception,", localException);
      }
    }
  }
  
  private static ContentResolver getContentResolver()
  {
    return GaiaCore.getInstance().getContext().getContentResolver();
  }
  
  /**
   * The type is resolved through the content resolver, so a content: URI without an explicit type
   * still matches type-based filters; flags are 0.
   */
  static ActivityInfo resolveActivityInfo(Intent paramIntent, int paramInt)
  {
    if (paramIntent == null) {
      return null;
    }
    String str = paramIntent.resolveTypeIfNeeded(GaiaCore.getInstance().getContext().getContentResolver());
    ResolveInfo localResolveInfo = GaiaPackageManagerService.getInstance().resolveActivity(paramIntent, str, 0, paramInt);
    if (localResolveInfo == null) {
      return null;
    }
    return localResolveInfo.activityInfo;
  }
  
  private static ServiceInfo resolveService(Intent paramIntent, int paramInt)
  {
    return resolveServiceInfo(paramIntent, paramInt);
  }
  
  /**
   * Unlike activity resolution, only the intent's explicit type is used; nothing is looked up
   * through a content resolver.
   */
  private static ServiceInfo resolveServiceInfo(Intent paramIntent, int paramInt)
  {
    if (paramIntent == null) {
      return null;
    }
    ResolveInfo localResolveInfo = GaiaPackageManagerService.getInstance().resolveService(paramIntent, paramIntent.getType(), 0, paramInt);
    if (localResolveInfo == null) {
      return null;
    }
    return localResolveInfo.serviceInfo;
  }
  
  /**
   * Must run once the current process's client and activity thread exist, because registering
   * reads both from GaiaCore.
   */
  public static void initializeSelfProcess()
  {
    sInstance.registerSelfProcess();
  }

  public static GuestActivityManagerService get()
  {
    return sInstance;
  }

  /**
   * Starts the service in the supervisor: the vpid pools are read back. The supervisor's own
   * process is recorded by initializeSelfProcess once its client exists.
   */
  public static void systemReady()
  {
    // The pools are loaded again by registerSelfProcess when initializeSelfProcess runs.
    sInstance.runningData.loadPools();
  }

  /**
   * A package that was loaded before and is loaded again (replaced) has its running processes
   * killed, so they start again on the new code.
   */
  public final void onPackageLoaded(String paramString, int vuid, boolean replaced)
  {
    // The vuid is turned into a virtual user id, so only that user's processes are killed.
    if (replaced) {
      killGuestAppsByPackage(paramString, GaiaUserHandle.getVuserId(vuid));
    }
    // The receivers are registered again after any kill, so the package's manifest receivers
    // listen again for the new code.
    registerStaticReceivers(paramString, vuid);
  }

  /**
   * Each manifest receiver of the guest hears the host broadcasts (outsider intents) of its
   * actions and those sent to it by component, and hands them on to the guest process through
   * handleStaticBroadcast.
   */
  private void registerStaticReceivers(String pkg, final int vuid)
  {
    // Removing any earlier set first keeps a reload from registering the same receivers twice.
    unregisterStaticReceivers(pkg);
    PackageSettingG ps = GaiaPackageManagerService.getInstance().getPackageSetting(pkg);
    PackageG g = ps == null ? null : PackageParserG.readPackage(ps);
    // When the package can't be read or parsed into a platform package, no receivers are
    // registered, and the old ones are already gone.
    if (g == null || !(g.parsedPackage instanceof PackageParser.Package)) {
      return;
    }
    List<BroadcastReceiver> registered = new ArrayList<>();
    for (final PackageParser.Activity r : ((PackageParser.Package) g.parsedPackage).receivers) {
      // Each filter listens for the outsider form of the receiver's own component, for broadcasts
      // sent to it explicitly, and for the outsider form of every action in its manifest filters.
      IntentFilter filter = new IntentFilter(OutsiderIntentUtils.toOutsiderAction(r.getComponentName()));
      for (PackageParser.ActivityIntentInfo info : r.intents) {
        for (int i = 0; i < info.countActions(); i++) {
          filter.addAction(OutsiderIntentUtils.toOutsiderAction(info.getAction(i)));
        }
      }
      BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // goAsync keeps the host broadcast open until the PendingResultData is finished by the
          // guest or by the failure paths; the vuid is the one captured when the package was
          // loaded.
          handleStaticBroadcast(vuid, r.info, intent, new PendingResultData(goAsync()));
        }
      };
      // Registered on the host context without a permission or handler, so onReceive runs on the
      // host main thread.
      GaiaCore.getInstance().getContext().registerReceiver(receiver, filter);
      registered.add(receiver);
    }
    staticReceivers.put(pkg, registered);
  }

  /**
   * Unregisters and forgets the receivers registered for the package; a package with none does
   * nothing.
   */
  private void unregisterStaticReceivers(String pkg)
  {
    List<BroadcastReceiver> registered = staticReceivers.remove(pkg);
    for (int i = 0; registered != null && i < registered.size(); i++) {
      GaiaCore.getInstance().getContext().unregisterReceiver(registered.get(i));
    }
  }

  /**
   * An unloaded package (removed, or in a broken state) must not keep running.
   */
  public final void onPackageUnloaded(String paramString, int vuid, boolean removed, boolean broken)
  {
    // Processes are killed with user id -1 before the receivers are removed, whether the package
    // was removed or is broken.
    killGuestAppsByPackage(paramString, -1);
    unregisterStaticReceivers(paramString);
  }
  
  @Override
  public void onStart() {}
  
  @Override
  public void onStop() {}
}
