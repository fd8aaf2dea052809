/*
 * A content provider that, on creation, starts the in-process system services in a fixed order and
 * records each binder in a static name-to-binder map. Another process calls the provider with
 * method "@" and gets back a ServiceFetcher binder plus this process's pid and uid. It then looks
 * services up by name through that fetcher, which reads the same map. A watchdog thread reports
 * the init thread's stack if onCreate runs past 5 and then 10 seconds. If service setup throws,
 * the map is cut back to the bug and crash services, the failure is reported and ClientRuntime's
 * exit is called.
 */
package com.seltatra.gaia.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.seltatra.commons.provider.RemoteMethodInvoker;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.ClientRuntime;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.BugReportClient;
import com.seltatra.gaia.client.stub.HostSupervisorDaemonService;
import com.seltatra.gaia.exception.GaiaReportBugEx;
import com.seltatra.gaia.gserver.GaiaAppManagerService;
import com.seltatra.gaia.helper.collection.CompatMap;
import com.seltatra.gaia.helper.compat.BuildCompat;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.compat.PostInitCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.server.accounts.AccountServiceHolder;
import com.seltatra.gaia.server.am.AmStartup;
import com.seltatra.gaia.server.am.GuestActivityManagerService;
import com.seltatra.gaia.server.content.GaiaContentService;
import com.seltatra.gaia.server.device.GDeviceManagerService;
import com.seltatra.gaia.server.fetcher.IServiceFetcher;
import com.seltatra.gaia.server.job.GaiaJobSchedulerService;
import com.seltatra.gaia.server.notification.GNotificationManagerService;
import com.seltatra.gaia.server.pm.GaiaPackageManagerService;
import com.seltatra.gaia.server.pm.GaiaUserManagerService;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public final class GServiceProvider extends ContentProvider {
    /**
     * This is the only method name that call() answers with the fetcher binder and process ids;
     * any other name gets an empty Bundle.
     */
    public static final String KEY_PREFIX = "@";
    /**
     * Sent by isSupervisorInitialized; call() has no branch for it, so it receives the empty
     * Bundle.
     */
    public static final String ENSURE_INIT_METHOD = "ensureInit";
    public static final String PROVIDER_CLASS_NAME =
            "com.app.calculator.vault.hider.gaia.service.GServiceProvider";
    private static final String TAG = GaiaConfig.getTagFor(GServiceProvider.class);
    /**
     * Null until onCreate builds it, and getService checks for that; it is static so the fetcher
     * can reach it without an instance.
     */
    private static Map<String, IBinder> services;
    private static GServiceProvider instance = null;
    /**
     * Built once per process with a random UUID as its token; getSupervisorId compares incoming
     * ids against this token and returns it.
     */
    private static final ServiceFetcher binderFetcher =
            new ServiceFetcher(UUID.randomUUID().toString());

    public static GServiceProvider getInstance() {
        return instance;
    }

    public boolean onCreate() {
        // Set before any init step, so getInstance returns this provider even when setup later
        // fails.
        instance = this;
        GaiaLog.notice(TAG, "onCreate() in process: %s", GaiaCore.get().getProcessName());
        // Captured so the watchdog can dump this thread's stack while it is still inside
        // initialization.
        final Thread initThread = Thread.currentThread();
        // Sleeps 5s and reports, then sleeps 5s more and reports again, unless interrupted first.
        // The finally below interrupts it, and the catch logs elapsed time only if that interrupt
        // lands during a sleep; for example, init done at 3s logs about 3000 ms.
        Thread timeoutMonitor = new Thread() {
            @Override
            public void run() {
                long stime = System.currentTimeMillis();
                try {
                    Thread.sleep(5000);
                    reportSlowInit("GServiceProvider.onCreate() cost more then 5s", "SUPERVISOR_READY_COST_TO5");
                    Thread.sleep(5000);
                    reportSlowInit("GServiceProvider.onCreate() cost more then 10s", "SUPERVISOR_READY_COST_TO10");
                } catch (InterruptedException ignored) {
                    GaiaLog.info(TAG, "gaia services init finished in %s(ms)", System.currentTimeMillis() - stime);
                }
            }

            private void reportSlowInit(String msg, String attr) {
                String reportMsg = msg;
                StackTraceElement[] st = initThread.getStackTrace();
                reportMsg += ": " + Arrays.toString(st);
                GaiaLog.error(TAG, reportMsg);
                BugReportClient.get().report(new GaiaReportBugEx(reportMsg), attr, null);
            }
        };
        // The bug reporter and crash service are registered before anything can fail, so the
        // failure path can still expose them.
        services = new CompatMap<>((byte) 0);
        services.put("bug_reporter", BugReporterService.get());
        services.put("guest_crash", GuestCrashService.get());
        timeoutMonitor.start();
        try {
            GaiaLog.debug(TAG, "initServices()");
            long stime = System.currentTimeMillis();

            Context serverContext = getContext();

            // init sys env first
            GaiaCore.get().initSystemEnv();

            // sys managers
            services.put("device", GDeviceManagerService.get());
            // Each systemReady call runs before its binder is registered, so a name never maps to
            // a service whose setup threw.
            GSettingManagerService.systemReady();
            services.put("setting_mgr", GSettingManagerService.get());
            GNotificationManagerService.systemReady(serverContext);
            services.put("notification", GNotificationManagerService.get());

            // gaia server
            GaiaUserManagerService.systemReady();
            services.put("user", GaiaUserManagerService.get());
            GaiaPackageManagerService.systemReady(serverContext);
            services.put("package", GaiaPackageManagerService.get());
            GuestActivityManagerService.systemReady();
            services.put("activity", GuestActivityManagerService.get());
            AmStartup.systemReady();
            // "job" is registered only when BuildCompat.isLollipop() is true; otherwise
            // getService("job") returns null.
            if (BuildCompat.isLollipop()) {
                GaiaJobSchedulerService.systemReady();
                services.put("job", GaiaJobSchedulerService.get());
            }
            GaiaAppManagerService.scanAppsAtBoot();
            services.put("app", GaiaAppManagerService.getInstance());
            AccountServiceHolder.systemReady(serverContext);
            services.put("account", AccountServiceHolder.get());
            GaiaContentService.systemReady(serverContext);
            services.put("content", GaiaContentService.get());

            GaiaLog.notice(TAG, "initServices() finished in %s(ms)", System.currentTimeMillis() - stime);
        } catch (Throwable ex) {
            GaiaLog.error(TAG, ex);
            // Drops every partly registered service so no half-started one is reachable, and keeps
            // only the two reporting services.
            services.clear();
            services.put("bug_reporter", BugReporterService.get());
            services.put("guest_crash", GuestCrashService.get());
            BugReportClient.get().report(ex, GaiaCore.get().getHostPackageName(), "supervisor",
                    "SUPERVISOR_INIT_SERVICES_CRASH", null);
            ClientRuntime.get().exit();
            // Returns true even on failure, after reporting and calling exit.
            return true;
        } finally {
            // Runs on both paths, including the early return above, so the watchdog stops
            // reporting once init ends.
            timeoutMonitor.interrupt();
        }

        // These steps run only after the full service set is in place; a failure here is reported
        // but keeps every registration, and onCreate still returns true.
        try {
            PostInitCompat.run();
            HostSupervisorDaemonService.start(getContext());
        } catch (Throwable t) {
            BugReportClient.get().report(t, GaiaCore.get().getHostPackageName(), "supervisor",
                    "SUPERVISOR_INIT_SERVICES_AFTER", null);
        }

        return true;
    }

    /**
     * Returns null before onCreate has built the map, and for unknown names; ServiceFetcher
     * delegates here.
     */
    public static IBinder getService(String name) {
        if (services == null) {
            return null;
        }
        return services.get(name);
    }

    public static String getFetcherToken() {
        return binderFetcher.token;
    }


    /**
     * Goes through this provider's call() from any process. Since call() returns a non-null Bundle
     * for every method, any reply, including the empty one for ensureInit, counts as initialized.
     */
    public static boolean isSupervisorInitialized() {
        Bundle ret = RemoteMethodInvoker.call(GaiaCore.get().getContext(),
                GServiceProvider.PROVIDER_CLASS_NAME,
                GServiceProvider.ENSURE_INIT_METHOD, null, null);
        if (ret == null) {
            GaiaLog.warn(TAG, "chkSupervisorInit: null response");
            return false;
        }

        return true;
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // A fresh Bundle is returned for every method; it stays empty unless method is "@".
        Bundle ret = new Bundle();
        if (KEY_PREFIX.equals(method)) {
            // Clients ask this binder for services by name afterwards; the pid and uid identify
            // the process that answered.
            BundleCompat.putBinder(ret, "GaiaKey@_service_fetcher_binder_", binderFetcher);
            ret.putInt("GaiaKey@_supervisor_pid_", android.os.Process.myPid());
            ret.putInt("GaiaKey@_supervisor_uid_", android.os.Process.myUid());
        }

        GaiaLog.verbose(TAG, "call return bundle: %s", ret);
        return ret;
    }

    public static final class ServiceFetcher extends IServiceFetcher.Stub {
        /**
         * Fixed at construction; it is the value that getSupervisorId returns on a match.
         */
        private String token;

        public ServiceFetcher(String token) {
            this.token = token;
        }

        /**
         * A null name returns null without touching the map.
         */
        @Override
        public IBinder getService(String name) {
            if (name != null) {
                return GServiceProvider.getService(name);
            }
            return null;
        }

        /**
         * Null or the fixed placeholder id returns the token, and a matching token is echoed back.
         * Any other id returns the fixed mismatch string; for example, a token from an earlier
         * supervisor process differs from this process's random UUID and so gets the mismatch
         * string.
         */
        @Override
        public String getSupervisorId(String from) {
            String ret;
            if (from == null || from.equals("00000000000000")) {
                ret = token;
            } else {
                ret = from.equals(token) ? token : "1-1-1-1-1-1-1-1-1-1-1-1";
            }
            return ret;
        }
    }

    /**
     * The provider is used only through call(); delete and update report 0 rows, and the other
     * data methods return null.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
