/*
 * Installs a small guest APK into the engine before each test and drives it through the hooked
 * framework. The tests cover launches into stub activities, activity-manager calls answered by the
 * engine, broadcasts, providers, services, runtime permissions and the host's supervisor service.
 * installGuest restarts the engine's state, builds the APK with aapt, adds a classes.dex and
 * installs it, and leaveGuest unbinds the guest afterwards. The guest's activity, receiver and
 * provider are nested classes of this test, named in full in the manifest, so the test's class
 * loader finds them. Most tests first call launch, and activityManager hands back the framework's
 * activity-manager instance that guest calls go through.
 */
package com.seltatra.gaia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.app.IServiceConnection;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ServiceManager;
import android.provider.MediaStore;
import android.util.Singleton;
import android.widget.TextView;

import com.android.launcher3.R;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.Engine;
import com.seltatra.gaia.GuestApk;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.PackageManagerClient;
import com.seltatra.gaia.client.stub.FileProviderHost;
import com.seltatra.gaia.client.stub.GuestDialogStub;
import com.seltatra.gaia.client.stub.GuestPendingActivityProxy;
import com.seltatra.gaia.client.stub.HostSupervisorChooserActivity;
import com.seltatra.gaia.client.stub.HostSupervisorDaemonService;
import com.seltatra.gaia.client.stub.PermissionActivity;
import com.seltatra.gaia.helper.compat.PermissionRequester;
import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.server.GaiaGuestContentProviderProxy;
import com.seltatra.gaia.server.am.GuestActivityManagerService;
import com.seltatra.gaia.server.pm.PackageChangeReceiver;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.ui.LoadingActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;

/**
 * A guest app installed in the engine is launched and makes its framework calls through the hooks
 * the app's start installed.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLaunchTest {
    /**
     * Every component name in the manifest and every call in these tests uses this package.
     */
    private static final String PKG = "com.guest.notes";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void installGuest() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Engine.start resets the engine's singletons and providers, because Robolectric reuses
        // one JVM across tests.
        Engine.start();
        // The manifest declares one of each kind of component the tests drive: Main with its alias
        // Gate, Edit, the Backup service, Pick with a dialog theme, Share with a SEND text/plain
        // filter, the Sync receiver and the Notes provider. It asks only for CAMERA.
        GuestApk apk = GuestApk.build(tmp.getRoot(), PKG,
                "<uses-permission android:name=\"android.permission.CAMERA\"/><application android:label=\"Notes\">"
                + "<activity android:name=\"com.seltatra.gaia.client.GuestLaunchTest$Main\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>"
                + "<activity-alias android:name=\".Gate\" android:targetActivity=\"com.seltatra.gaia.client.GuestLaunchTest$Main\"/>"
                + "<activity android:name=\".Edit\"/><service android:name=\".Backup\"/>"
                + "<activity android:name=\".Pick\" android:theme=\"@android:style/Theme.Dialog\"/>"
                + "<activity android:name=\".Share\"><intent-filter><action android:name=\"android.intent.action.SEND\"/>"
                + "<category android:name=\"android.intent.category.DEFAULT\"/><data android:mimeType=\"text/plain\"/>"
                + "</intent-filter></activity>"
                + "<receiver android:name=\"com.seltatra.gaia.client.GuestLaunchTest$Sync\"><intent-filter><action android:name=\"com.guest.notes.SYNC\"/>"
                + "</intent-filter></receiver><provider android:name=\"com.seltatra.gaia.client.GuestLaunchTest$Notes\""
                + " android:authorities=\"com.guest.notes.data\"/></application>",
                Collections.<String, String>emptyMap());
        // Writes a stub dex file and has aapt add it from the temporary directory, so the entry is
        // named classes.dex rather than a full path. The engine does not install an APK without
        // code.
        Files.write(new File(tmp.getRoot(), "classes.dex").toPath(), "dex\n035\0".getBytes("ISO-8859-1"));
        new ProcessBuilder("aapt", "add", apk.apk.getPath(), "classes.dex").directory(tmp.getRoot()).start().waitFor();
        // The install runs with flags 0 and must succeed for any test to run.
        assertTrue(AppManager.getInstance().install(apk.apk.getPath(), 0).isSuccess());
    }

    @After
    public void leaveGuest() {
        // Binding null with -1 ids clears the guest this test bound, so the next test's GaiaCore
        // starts without it.
        GaiaCore.get().bindGuest(null, null, -1, -1, null);
    }

    @Test
    public void launchRunsTheGuestInAStubActivityAndItsStartsGoThroughTheHook() throws Exception {
        launch();
        // Launching starts the host stub activity, not the guest's own class.
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertNotNull(stub);
        assertEquals(GaiaConfig.getGuestActivityName(0), stub.getComponent().getClassName());
        // The guest's real intent travels inside the stub's intent as an extra.
        Intent guest = stub.getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_INTENT);
        assertEquals(Main.class.getName(), guest.getComponent().getClassName());
        assertEquals(PKG, GaiaCore.get().getCurrentPackage());
        // the stub activity and stub provider of vpid 0 run in its process, ":p0"
        PackageManager pm = app.getPackageManager();
        assertEquals(0, GaiaCore.getVpidForProcess(pm.getActivityInfo(stub.getComponent(), 0).processName));
        assertEquals(0, GaiaCore.getVpidForProcess(pm.resolveContentProvider(GaiaConfig.getProviderAuthority(0), 0).processName));
        // the guest's activity is made in place of the stub, with the guest's intent, and the engine knows
        // it by the stub's token until it is destroyed
        Main main = (Main) AppStart.open(stub).get(0);
        assertEquals(Intent.ACTION_MAIN, main.getIntent().getAction());
        IBinder token = main.getActivityToken();
        assertEquals(guest.getComponent(), ActivityManagerClient.get().getComponentForToken(token));

        // an alias runs its target, which the engine knows it by; a configuration change keeps it known
        Intent gate = new Intent().setClassName(PKG, PKG + ".Gate").putExtra("note", 7);
        // A start result of 0 means started. The call has no caller thread, PKG as the calling
        // package and -1 as the request code.
        assertEquals(0, activityManager().startActivity(null, PKG, gate, null, null, null, -1, 0, null, null));
        Intent second = shadowOf(app).getNextStartedActivity();
        // Robolectric does not carry out the start, so the activity is made by hand from the
        // intent the engine sent, and its controller runs it through its lifecycle.
        Activity made = ActivityThread.currentActivityThread().getInstrumentation()
                .newActivity(getClass().getClassLoader(), second.getComponent().getClassName(), second);
        ActivityController<Activity> controller = ActivityController.of(made, second).setup();
        assertEquals(7, ((Main) controller.get()).getIntent().getIntExtra("note", 0));
        // Recreation gives the activity a new token, and the engine must map that token to the
        // guest component too.
        IBinder relaunched = controller.recreate().get().getActivityToken();
        assertEquals(guest.getComponent(), ActivityManagerClient.get().getComponentForToken(relaunched));
        assertTrue(GuestActivityManagerService.get().isActivityAlive(0, relaunched));
        // Destroying the activity through its lifecycle makes the engine forget the token. The
        // first Main is destroyed the same way, by a direct instrumentation call.
        controller.pause().stop().destroy();
        assertFalse(GuestActivityManagerService.get().isActivityAlive(0, relaunched));
        ActivityThread.currentActivityThread().getInstrumentation().callActivityOnDestroy(main);
        assertFalse(GuestActivityManagerService.get().isActivityAlive(0, token));
    }

    /** The guest's activity, as the guest process's class loader finds it. */
    public static final class Main extends Activity {
    }

    @Test
    public void guestFrameworkCallsAreAnsweredByTheEngineThroughTheHooks() throws Exception {
        // The app's start put the hooked system services in place of the framework's binders.
        Field cacheField = ServiceManager.class.getDeclaredField("sCache");
        cacheField.setAccessible(true);
        // ServiceManager's static binder cache holds the binders the hooks replaced.
        Map<?, ?> cache = (Map<?, ?>) cacheField.get(null);
        int hooked = 0;
        // Services missing at the running API level are skipped, but at least one of them must be
        // present and hooked.
        for (String name : new String[]{"mount", "media_router", "media_session", "netstats", "network_management"}) {
            if (ServiceManager.getService(name) != null) {
                // A hooked binder answers queryLocalInterface with a dynamic proxy instead of the
                // framework's own stub.
                assertTrue(name, Proxy.isProxyClass(((IBinder) cache.get(name)).queryLocalInterface("").getClass()));
                hooked++;
            }
        }
        assertTrue(hooked > 0);
        launch();
        IActivityManager am = activityManager();
        assertEquals("1.0", PackageManagerClient.get().getPackageInfo(PKG, 0, 0).versionName);
        // The guest's package uid as the engine reports it is the virtual uid the engine bound for
        // the guest.
        assertEquals(GaiaCore.get().getVuid(), PackageManagerClient.get().getPackageUid(PKG, 0));

        // The guest holds what it asked for in its manifest and the host holds, nothing else.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertEquals(PackageManager.PERMISSION_GRANTED, am.checkPermission(Manifest.permission.CAMERA, 0, 0));
        assertEquals(PackageManager.PERMISSION_DENIED, am.checkPermission(Manifest.permission.RECORD_AUDIO, 0, 0));

        // A broadcast of the guest's own action is accepted with result 0.
        assertEquals(0, am.broadcastIntent(null, new Intent("com.guest.notes.SYNC"), null, null, 0, null, null,
                null, -1, null, false, false, 0));
        try {
            // A guest may not send a system-protected action such as package removal, and the
            // hooked manager throws SecurityException.
            am.broadcastIntent(null, new Intent(Intent.ACTION_PACKAGE_REMOVED), null, null, 0, null, null,
                    null, -1, null, false, false, 0);
            fail("a guest sent a protected broadcast");
        } catch (SecurityException expected) {
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The running process list shows only the guest's own process, named by its package, with
        // just that package in it.
        assertEquals(PKG, processes.get(0).processName);
        assertEquals(Collections.singletonList(PKG), Arrays.asList(processes.get(0).pkgList));

        // A guest's pending intent is the host's, aimed at the proxy that starts the guest intent through the engine.
        PendingIntent pending = ActivityManagerClient.get().getIntentSender(2, 0, PKG, null, 1,
                new Intent[]{new Intent().setClassName(PKG, PKG + ".Edit")}, null, 0, null);
        // The pending intent's saved intent is the host's shell aimed at the proxy activity, not
        // the guest's Edit.
        Intent shell = shadowOf(pending).getSavedIntent();
        assertEquals(GuestPendingActivityProxy.class.getName(), shell.getComponent().getClassName());
        // Clearing the started activities makes the next start read below the proxy's own.
        shadowOf(app).clearNextStartedActivities();
        // Creating the proxy starts the stub, and that stub carries the guest's Edit intent.
        Robolectric.buildActivity(GuestPendingActivityProxy.class, shell).create();
        assertEquals(PKG + ".Edit", guestIntentOf(shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
    }

    @Test
    public void aGuestBroadcastRunsTheGuestReceiverOnceInItsProcess() throws Exception {
        launch();
        // received is static and outlives a test in the shared JVM, so it is zeroed first.
        Sync.received = 0;
        // the host broadcast the engine makes of the guest's, as the hook sends it
        app.sendBroadcast(ActivityManagerClient.get().dispatchIntent(new Intent("com.guest.notes.SYNC"), null));
        // Runs up to twenty main-looper tasks one at a time, so the broadcast and any work the
        // engine posts for it are delivered.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, Sync.received);
        // Exactly one SYNC broadcast went out on the host, so the receiver was not reached twice.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.guest.notes.SYNC".equals(i.getAction())).count());

        // the guest's pending broadcast to its receiver by name, fired, reaches that one once
        ActivityManagerClient.get().getIntentSender(1, 0, PKG, null, 0,
                new Intent[]{new Intent().setClassName(PKG, Sync.class.getName())}, null, 0, null).send();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The pending broadcast adds one more receipt, bringing the count to 2.
        assertEquals(2, Sync.received);
    }

    /** The guest's receiver, as the guest process's class loader finds it. */
    public static final class Sync extends BroadcastReceiver {
        /**
         * Counts every onReceive across instances. The test resets it before counting.
         */
        static int received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    @Test
    public void aGuestProviderIsReachedInTheGuestsProcess() throws Exception {
        launch();
        // the provider runs in its package's process: the hooked lookup starts that one through its stub provider
        assertEquals(PKG, PackageManagerClient.get().resolveContentProvider(PKG + ".data", 0, 0).processName);
        // an outside app opens a guest URI through the engine's proxy; the guest's provider serves it
        File note = tmp.newFile();
        Files.write(note.toPath(), new byte[]{1, 2, 3});
        // The URI's path is the temp file's absolute path, which Notes.openFile opens, and
        // toProxyUri wraps it under the engine's proxy authority.
        Uri proxied = GaiaGuestContentProviderProxy.toProxyUri(Uri.parse("content://" + PKG + ".data" + note.getPath()));
        // the outside app, no guest process, is the caller
        ShadowBinder.setCallingPid(4321);
        try (InputStream in = app.getContentResolver().openInputStream(proxied)) {
            // All three bytes written to the file come back through the proxy.
            assertEquals(3, in.read(new byte[8]));
        }
    }

    /** The guest's provider, as the guest process's class loader finds it: serves the file of the URI's path. */
    public static final class Notes extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only openFile is exercised. It opens the file the URI's path names, read-only, and
            // the other methods return empty answers.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void guestServiceCallsGoThroughTheHooksToTheEngine() throws Exception {
        launch();
        // the guest's calls come from its second process, vpid 1
        GaiaCore.get().bindGuest(PKG, PKG + ":sync", GaiaCore.get().getVuid(), 1, ClientAppThread.getInstance());
        IActivityManager am = activityManager();
        // Service calls go out with the host's own application thread.
        IApplicationThread thread = ActivityThread.currentActivityThread().getApplicationThread();
        Intent backup = new Intent().setClassName(PKG, PKG + ".Backup");
        // The engine schedules the service in the guest's process (vpid 0); there the framework can't make the
        // guest's application under Robolectric (its ActivityThread package manager has no getPackageInfo), so
        // the engine reports the start failed. The shell intents go to Robolectric's placeholder activity manager;
        // the bind (its flags a long from API 34), unbind and stop are answered by the engine for the guest's user.
        assertNull(am.startService(thread, backup, null, false, PKG, null, 0));
        // The connection does nothing when connected. Only its identity matters, to pair the bind
        // with the unbind.
        IServiceConnection conn = new IServiceConnection.Stub() {
            @Override
            public void connected(ComponentName name, IBinder service, boolean dead) {
            }
        };
        assertEquals(1, am.bindService(thread, null, backup, null, conn, 0L, PKG, 0));
        // The unbind succeeds only because the engine recorded this exact connection at bind.
        assertTrue(am.unbindService(conn));
        // The engine's stop reports 1 for the service it holds for the guest's user.
        assertEquals(1, am.stopService(thread, backup, null, 0));
    }

    @Test
    public void guestRuntimePermissionIsAskedOfTheHostAndTheAnswerReported() throws Exception {
        // CAMERA is registered as dangerous so the host treats it as a runtime permission and asks
        // for it.
        PermissionInfo platformCamera = new PermissionInfo();
        platformCamera.name = Manifest.permission.CAMERA;
        platformCamera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(platformCamera);
        // A plain host activity serves as the one the request is started from for its result.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the callback lambda store the denied list it is given.
        String[][] reported = new String[1][];
        PermissionRequester.PermissionRequestBuilder request = PermissionRequester.buildRequest(PKG);
        // Request code 7 must match the code given to onActivityResult below.
        request.requestPermissions(launcher, 7, (code, denied) -> reported[0] = denied);
        // The request is started for result, and it opens PermissionActivity.
        Intent ask = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The screen names the guest by its manifest label, "Notes".
        assertEquals("Notes", ((TextView) screen.findViewById(R.id.tv_guest_name)).getText().toString());
        // Tapping apply makes the screen ask the system for CAMERA.
        screen.findViewById(R.id.tv_click_apply).performClick();
        String[] camera = {Manifest.permission.CAMERA};
        assertEquals(Arrays.asList(camera), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));

        // Denial is the system's answer, handed to the screen, and the screen puts it into its
        // result intent.
        screen.onRequestPermissionsResult(743, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // The screen's result, passed back under code 7, reaches the callback with CAMERA listed
        // as denied.
        request.onActivityResult(7, shadowOf(screen).getResultIntent());
        assertEquals(Arrays.asList(camera), Arrays.asList(reported[0]));
    }

    @Test
    public void supervisorRunsAndHandsChoosersDialogsAndFilesBackToTheGuest() throws Exception {
        // Other started services are skipped until the supervisor daemon's start intent is found.
        Intent daemon = shadowOf(app).getNextStartedService();
        while (!new ComponentName(app, HostSupervisorDaemonService.class).equals(daemon.getComponent())) {
            daemon = shadowOf(app).getNextStartedService();
        }
        HostSupervisorDaemonService service = Robolectric.buildService(HostSupervisorDaemonService.class, daemon).create().get();
        // On create the daemon goes foreground with its own notification id.
        assertEquals(HostSupervisorDaemonService.FOREGROUND_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // Restarted by the system after it is killed, with a null intent; it then watches the device's packages.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 3));
        // Two restarts still leave exactly one PackageChangeReceiver registered, not one per
        // start.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof PackageChangeReceiver).count());

        launch();
        shadowOf(app).clearNextStartedActivities();
        IActivityManager am = activityManager();
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain"), "Share");
        // The engine rewrites the chooser intent in place, aiming it at the host's chooser
        // activity.
        am.startActivity(null, PKG, chooser, null, null, null, -1, 0, null, null);
        assertEquals(HostSupervisorChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser hands the guest's Share back, since Share is the guest's one SEND text/plain
        // activity.
        Robolectric.buildActivity(HostSupervisorChooserActivity.class, chooser).create();
        assertEquals(PKG + ".Share", guestIntentOf(shadowOf(app).getNextStartedActivity()).getComponent().getClassName());

        // Pick has a dialog theme, so the engine starts vpid 0's dialog stub rather than the plain
        // stub.
        am.startActivity(null, PKG, new Intent().setClassName(PKG, PKG + ".Pick"), null, null, null, -1, 0, null, null);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(GaiaConfig.getGuestDialogName(0), dialog.getComponent().getClassName());
        Robolectric.buildActivity(GuestDialogStub.Guest0.class, dialog).setup();

        // A photo the guest asks a camera to save on its sdcard goes out as the host's file provider URI.
        File photo = new File(GaiaPathHelper.getSdcardDir(), "photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The output file URI is set both as the extra and as clip data.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        capture.setClipData(ClipData.newRawUri(null, Uri.fromFile(photo)));
        am.startActivity(null, PKG, capture, null, null, null, -1, 0, null, null);
        // The engine replaces the extra in place, and the new URI can be opened through the host's
        // file provider.
        Uri served = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(FileProviderHost.getAuthority(app), served.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(served)) {
            assertEquals(3, in.read(new byte[8]));
        }

        // Destroying the daemon unregisters its package watcher.
        service.onDestroy();
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof PackageChangeReceiver));
    }

    private static Intent guestIntentOf(Intent stub) {
        return stub.getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_INTENT);
    }

    /**
     * Starts the loading screen for the package, then polls up to 100 times at 50 ms, about five
     * seconds, for a started activity. It returns even when nothing started.
     */
    private void launch() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("EXTRA_PKG", PKG)).setup();
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static IActivityManager activityManager() throws Exception {
        // The framework's static activity-manager singleton is read by reflection, so calls made
        // on it take the same path a guest's framework calls do.
        Field f = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
        f.setAccessible(true);
        return ((Singleton<IActivityManager>) f.get(null)).get();
    }
}
