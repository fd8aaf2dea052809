/*
 * Drives the engine's GuestActivityManagerService through a guest app's life: process start and
 * kill, activity stubs, services, broadcasts, pending intents, badges and provider access. setUp
 * starts the engine and registers a GuestProcess provider for vpids 0 and 1. It then installs a
 * guest APK with an activity, a service and a receiver, and fetches the service. Each call the
 * engine makes into a guest is recorded as text in the static calls list, either by GuestProcess
 * when a process starts or by the single Client binder it returns. Tests assert on the order and
 * content of those strings. calls and client are static because the providers Robolectric builds
 * reach them without any test reference.
 */
package com.seltatra.gaia.server.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.seltatra.gaia.Engine;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.GuestClient;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.GServiceManager;
import com.seltatra.gaia.client.stub.GuestPendingActivityProxy;
import com.seltatra.gaia.client.stub.GuestPendingReceiverProxy;
import com.seltatra.gaia.client.stub.GuestPendingServiceProxy;
import com.seltatra.gaia.client.stub.GuestProviderStub;
import com.seltatra.gaia.client.stub.ServiceConnectionStub;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.remote.PendingResultData;
import com.seltatra.hider.launcher.BadgeListener;
import com.seltatra.hider.util.PackageKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.launcher3.Launcher;
import com.android.launcher3.util.PackageUserKey;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;

/**
 * A guest app running under the engine's activity manager: its processes, activities, services,
 * broadcasts, pending intents and badges. Robolectric runs one process, so each guest process is
 * played by {@link GuestProcess}: the stub provider the engine calls to start it, and its client.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestRunTest {
    /**
     * PID is the real pid every started guest process reports back. Tests set it as the binder
     * calling pid and expect it to be the one killed.
     */
    private static final String PKG = "com.guest.notes";
    private static final int PID = 4242;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Ordered log of engine-to-guest calls, cleared at the start of each setUp.
     */
    private static final List<String> calls = new ArrayList<>();
    /**
     * The same Client binder is returned for every process started, so the calls of all processes
     * land in one log and client.service holds the latest service token.
     */
    private static final Client client = new Client();
    private GuestActivityManagerService ams;

    @Before
    public void setUp() throws Exception {
        Engine.start();
        calls.clear();
        // One provider is created for each of vpids 0 and 1 under the authority GaiaConfig gives
        // that vpid; the engine calls it to start a process in that slot. No test needs a vpid
        // above 1.
        for (int vpid = 0; vpid < 2; vpid++) {
            ProviderInfo info = new ProviderInfo();
            info.authority = GaiaConfig.getProviderAuthority(vpid);
            Robolectric.buildContentProvider(GuestProcess.class).create(info);
        }
        // The guest declares .Main, .Sync and .OnAlarm, the last listening for the ALARM action.
        // It declares no provider, so the provider test builds its ProviderInfo by hand.
        AppManager.getInstance().install(Engine.guestApk(tmp.getRoot(), PKG,
                "<application android:label=\"Notes\"><activity android:name=\".Main\"/>"
                        + "<service android:name=\".Sync\"/><receiver android:name=\".OnAlarm\"><intent-filter>"
                        + "<action android:name=\"com.guest.notes.ALARM\"/></intent-filter></receiver></application>")
                .getPath(), 0);
        ams = (GuestActivityManagerService) GServiceManager.getService2("activity");
    }

    @Test
    public void guestProcessStartsIsFoundAndKilled() throws Exception {
        // The first start of the main process takes vpid 0 and calls the vpid-0 provider exactly
        // once.
        int vpid = ams.initGuestProcess(PKG, PKG, 0);
        assertEquals(0, vpid);
        assertEquals(Arrays.asList("init " + PKG + " vpid 0"), calls);
        assertTrue(ams.hasProcess(vpid));
        assertEquals(PKG, ams.getProcessName(vpid));
        // Starting the process also writes a file tied to that vpid through GaiaPathHelper.
        assertTrue(GaiaPathHelper.getPidDistFile(vpid).isFile());
        // Starting an already-running process name again returns the vpid it already has.
        assertEquals(vpid, ams.initGuestProcess(PKG, PKG, 0));

        // Killing by package kills the real pid 4242 the process reported, not the vpid number.
        ams.killGuestAppsByPackage(PKG, 0);
        assertFalse(ams.hasProcess(vpid));
        assertTrue(ShadowProcess.wasKilled(PID));
        assertFalse(ShadowProcess.wasKilled(vpid));
    }

    @Test
    public void guestActivityRunsInAFreeStubAndIsReleasedWhenItFinishes() throws Exception {
        Intent guest = new Intent().setClassName(PKG, PKG + ".Main");
        // startActivity returns 0 here, while an unknown class returns -1 below. The platform sees
        // a start of the stub activity for slot 0, not of the guest class, and the guest intent
        // travels as an extra.
        assertEquals(0, ams.startActivity(guest, null, null, null, 0));
        Intent stub = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GaiaConfig.getGuestActivityName(0), stub.getComponent().getClassName());
        Intent carried = stub.getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_INTENT);
        assertEquals(new ComponentName(PKG, PKG + ".Main"), carried.getComponent());

        IBinder token = new Binder();
        // The new binder serves as the stub activity's token. The uuid extra lets
        // setActivityIntent tie that token to task 7 and the guest component.
        ams.setActivityIntent(stub.getStringExtra(GaiaConfig.ExtraKeys.INTENT_UUID), token, 7, carried);
        assertEquals(carried.getComponent(), ams.getActivityComponent(0, token));
        assertEquals(7, ams.getTaskIdForActivity(token));
        // Once the activity is destroyed, the record for that slot and token is gone, so the
        // lookup returns null.
        ams.activityDestroyed(0, token);
        assertNull(ams.getActivityComponent(0, token));
    }

    @Test
    public void guestServiceStartsBindsUnbindsAndStops() throws Exception {
        Intent sync = new Intent().setClassName(PKG, PKG + ".Sync");
        // Starting the service first starts the process, then creates the service and delivers
        // start id 1, as the call list below shows.
        assertEquals(sync.getComponent(), ams.startGuestService(null, sync, 0));
        Connection conn = new Connection();
        // The create step left the service token in client.service. publishService with that token
        // hands the published binder to the connection.
        assertEquals(1, ams.bindGuestService(client.asBinder(), null, sync, conn, 1, 0));
        IBinder service = client.service;
        Binder published = new Binder();
        ams.publishService(service, sync, published);
        assertSame(published, conn.connected);
        assertTrue(ams.unbindGuestService(conn));
        // The unbind reports true, and stopGuestService returns 1 because the service is still
        // started.
        assertEquals(1, ams.stopGuestService(null, sync, 0));
        // the process is asked again at the bind (alive check); the unbind leaves the started service
        assertEquals(Arrays.asList("init " + PKG + " vpid 0", "create " + PKG + ".Sync", "args 1",
                "init " + PKG + " vpid 0", "bind " + PKG + ".Sync", "unbind", "stop"), calls);
    }

    @Test
    public void guestBroadcastReachesTheGuestReceiverAndPendingIntentsOfEachKindFireThroughTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With these sender values the engine returns an intent for the platform to send, with the
        // guest intent wrapped inside as an extra. Sending it and draining the looper delivers it
        // to .OnAlarm through the client.
        Intent outsider = ams.broadcastIntent(new Intent("com.guest.notes.ALARM"), null, 10000, PID, PKG);
        assertEquals("com.guest.notes.ALARM", outsider.<Intent>getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_INTENT).getAction());
        app.sendBroadcast(outsider);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("receive " + PKG + ".OnAlarm com.guest.notes.ALARM", calls.get(calls.size() - 1));

        Intent main = new Intent().setClassName(PKG, PKG + ".Main");
        // Kind 2 yields an activity pending intent. Sending it starts GuestPendingActivityProxy,
        // and the proxy's uuid extra resolves back to the stored pending intent.
        PendingIntent pi = ams.getIntentSender(2, 0, PKG, null, 0, new Intent[]{main}, null,
                PendingIntent.FLAG_IMMUTABLE, null);
        pi.send();
        Intent shell = shadowOf(app).getNextStartedActivity();
        assertEquals(GaiaConfig.GUEST_PENDING_ACTIVITY_CLASS, shell.getComponent().getClassName());
        String uuid = shell.getStringExtra(GaiaConfig.ExtraKeys.INTENT_UUID);
        assertEquals(main.getComponent(), ams.findPendingIntentByUuid(uuid).getIntents()[0].getComponent());
        // Running the proxy activity starts the slot-0 stub carrying the guest intent, just as a
        // direct start does.
        Robolectric.buildActivity(GuestPendingActivityProxy.class, shell).setup();
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(GaiaConfig.getGuestActivityName(0), stub.getComponent().getClassName());
        assertEquals(main.getComponent(), stub.<Intent>getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_INTENT).getComponent());

        // a service's and a receiver's reach the guest's process through the engine
        Intent service = shadowOf(ams.getIntentSender(4, 0, PKG, null, 0, new Intent[]{new Intent().setClassName(PKG, PKG + ".Sync")},
                null, PendingIntent.FLAG_IMMUTABLE, null)).getSavedIntent();
        Robolectric.buildService(GuestPendingServiceProxy.class, service).create().startCommand(0, 1);
        assertTrue(calls.contains("create " + PKG + ".Sync"));
        // Kind 1 yields a broadcast pending intent. The receiver proxy rebroadcasts it with the
        // guest intent attached.
        Intent alarm = shadowOf(ams.getIntentSender(1, 0, PKG, null, 0, new Intent[]{new Intent("com.guest.notes.ALARM")},
                null, PendingIntent.FLAG_IMMUTABLE, null)).getSavedIntent();
        // The log is cleared so that the later check can match only the delivery caused by this
        // proxy.
        calls.clear();
        new GuestPendingReceiverProxy().onReceive(app, alarm);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).hasExtra(GaiaConfig.ExtraKeys.GUEST_INTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("receive " + PKG + ".OnAlarm com.guest.notes.ALARM"));
    }

    @Test
    public void guestBadgeReachesTheListenerTheLauncherRegistered() throws Exception {
        // as HiderLauncherExtension registers it when the workspace has loaded
        BadgeListener launcherSide = new BadgeListener(Robolectric.buildActivity(Launcher.class).get());
        ActivityManagerClient.getInstance().clearBadge(launcherSide);
        ActivityManagerClient.getInstance().updateBadge(new BadgerInfo(PKG, 3));
        // The badge is keyed by the short package form PackageKeys gives for PKG plus this
        // process's user. The lookup has to build that same key to see the count of 3.
        PackageUserKey key = new PackageUserKey(PackageKeys.toShortcutPkg(PKG), Process.myUserHandle());
        assertEquals(3, launcherSide.getBadgeInfo(key).getNotificationCount());
    }

    @Test
    public void vpidsAreKeptAcrossRestartsAndOnlyGuestsReachProviders() throws Exception {
        // A second process name in the same package gets the next vpid, 1, while a package that is
        // not installed gets -1.
        assertEquals(0, ams.initGuestProcess(PKG, PKG, 0));
        assertEquals(1, ams.initGuestProcess(PKG, PKG + ":sync", 0));
        assertEquals(-1, ams.initGuestProcess("com.guest.none", "com.guest.none", 0));

        ProviderInfo notes = new ProviderInfo();
        notes.packageName = PKG;
        notes.name = PKG + ".Notes";
        notes.authority = PKG + ".notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = PKG;
        // Until the calling pid is a guest's pid, the provider request is refused. After it is set
        // to PID, which process 0 reported, the engine asks the client for the provider.
        assertThrows(SecurityException.class, () -> ams.acquireProviderClient(0, notes));
        ShadowBinder.setCallingPid(PID);
        ams.acquireProviderClient(0, notes);
        assertEquals("provider " + PKG + ".notes", calls.get(calls.size() - 1));

        // The engine is renewed with the same RunningData and systemReady runs again, as after a
        // restart. Each process name gets its earlier vpid back even when asked for in the
        // opposite order.
        Engine.renew(RunningData.getInstance());
        GuestActivityManagerService.systemReady();
        assertEquals(1, ams.initGuestProcess(PKG, PKG + ":sync", 0));
        assertEquals(0, ams.initGuestProcess(PKG, PKG, 0));
    }

    @Test
    public void unresolvedStartsBoundOnlyServicesAndBroadcastRules() throws Exception {
        // An outside guest may not send BOOT_COMPLETED or PACKAGE_REMOVED. INSTALL_SHORTCUT is
        // accepted but yields no intent for the platform to send.
        assertThrows(SecurityException.class,
                () -> ams.broadcastIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), null, 10000, PID, PKG));
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG));
        assertThrows(SecurityException.class, () -> ams.broadcastIntent(removed, null, 10000, PID, PKG));
        assertNull(ams.broadcastIntent(new Intent("com.android.launcher.action.INSTALL_SHORTCUT"), null, 10000, PID, PKG));
        // The guest declares no .None class, so the start cannot resolve and returns -1.
        assertEquals(-1, ams.startActivity(new Intent().setClassName(PKG, PKG + ".None"), null, null, null, 0));
        int vpid = ams.initGuestProcess(PKG, PKG, 0);
        Intent sync = new Intent().setClassName(PKG, PKG + ".Sync");
        Connection conn = new Connection();
        // A service that was only bound is stopped when its binding goes, so stop is the last call
        // recorded.
        ams.bindGuestService(client.asBinder(), null, sync, conn, 1, 0);
        ams.unbindGuestService(conn);
        assertEquals("stop", calls.get(calls.size() - 1));

        // PACKAGE_REMOVED sent with 1000 and "android" as sender is allowed, and it kills the
        // guest's process.
        ams.broadcastIntent(removed, null, 1000, PID, "android");
        assertFalse(ams.hasProcess(vpid));
    }

    /** The stub provider of a guest process: the engine's call starts the guest there. */
    public static final class GuestProcess extends GuestProviderStub {
        /**
         * Methods other than the init marker are ignored. For the marker, it logs the process name
         * and vpid the engine passed, and answers with PID and the shared Client binder.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!GaiaConfig.ProcessNames.INIT_PROCESS_MARKER.equals(method)) {
                return null;
            }
            calls.add("init " + extras.getString("GaiaKey@_process_name_") + " vpid " + extras.getInt("GaiaKey@_vpid_"));
            Bundle ret = new Bundle();
            ret.putInt("GaiaKey@_pid_", PID);
            BundleCompat.putBinder(ret, "GaiaKey@_guest_client_", client.asBinder());
            return ret;
        }
    }

    /** The guest process's client: records what the engine schedules there. */
    static final class Client extends GuestClient.Stub {
        /**
         * Token of the most recently created service, which the service test passes to
         * publishService.
         */
        IBinder service;

        @Override
        public IBinder acquireProviderClient(ProviderInfo info) {
            calls.add("provider " + info.authority);
            return null;
        }

        @Override
        public void scheduleCreateService(IBinder token, ServiceInfo info) {
            service = token;
            calls.add("create " + info.name);
        }

        @Override
        public void scheduleServiceArgs(IBinder token, ServiceInfo info, int startId, int flags, Intent args) {
            calls.add("args " + startId);
        }

        @Override
        public void scheduleBindService(IBinder token, Intent intent, boolean rebind) {
            calls.add("bind " + intent.getComponent().getClassName());
        }

        @Override
        public void scheduleUnbindService(IBinder token, Intent intent) {
            calls.add("unbind");
        }

        @Override
        public void scheduleStopService(IBinder token) {
            calls.add("stop");
        }

        @Override
        public void scheduleReceiver(String processName, ComponentName component, Intent intent, PendingResultData data) {
            calls.add("receive " + component.getClassName() + " " + intent.getAction());
        }

        @Override
        public IBinder getAppThread() {
            // Gives the engine this test process's own ApplicationThread as the guest's app
            // thread.
            return (IBinder) (Object) ActivityThread.currentActivityThread().getApplicationThread();
        }

        @Override
        public void unbindService(Intent intent) {
        }
    }

    /** A guest's service connection. */
    static final class Connection extends ServiceConnectionStub.Stub {
        /**
         * Last binder delivered by connected; it is null until the service is published.
         */
        IBinder connected;

        @Override
        public void connected(ComponentName name, IBinder service, boolean dead) {
            connected = service;
        }
    }
}
