/*
 * Works out which runtime permissions are still missing for the host, the helper package and guest
 * apps, and drives a chain of permission screens to ask for them. The static build methods check
 * grant state and pack the missing names into PermissionRequest items held by a
 * PermissionRequestBuilder. The builder launches one PermissionActivity intent at a time, taking
 * items from the end of its list. The caller must forward onActivityResult so that denied names
 * are gathered and the next item is launched, until the list is empty and the listener receives
 * every denied name.
 */
package com.seltatra.gaia.helper.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.PackageManagerClient;
import com.seltatra.gaia.client.stub.PermissionActivity;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.AppMustPermission;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionRequester {
    private static final String TAG = GaiaConfig.getTagFor(PermissionRequester.class);
    /**
     * startRequests always uses this code, and requestPermissions replaces it with its own.
     * onActivityResult ignores results whose code differs from the stored one.
     */
    private static final int DEFAULT_REQUEST_CODE = 743;


    /**
     * 根据应用的安装信息判断这个应用运行需要的权限
     *
     * @return 新建一个申请请求
     */
    public static PermissionRequestBuilder buildRequest(final String pkgName) {
        // A null list yields an empty builder, and requestPermissions on that builder calls the
        // listener at once with no denied names.
        final List<AppMustPermission> top = ClientConfigs.get().getAppMustPermissions(pkgName);
        if (top == null) {
            return new PermissionRequestBuilder();
        }

        // A name that is missing is recorded on first sight, per side, so it is queued only under
        // the first package that lists it. A granted name is not recorded and is simply checked
        // again.
        final Set<String> launcherProcessedPermissions = new HashSet<>();
        final Set<String> helperProcessedPermissions = new HashSet<>();

        // LinkedHashMap keeps packages in the order they are first met, which fixes the order in
        // which requests are built.
        final Map<String, HashSet<String>> launcherRqstsAll = new LinkedHashMap<>();
        final Map<String, HashSet<String>> helperRqstsAll = new LinkedHashMap<>();
        for (AppMustPermission p : top) {
            // Helper-side entries ask the package manager about the fixed helper package. Other
            // entries check the current process with checkSelfPermission.
            if (p.mustRunInHelper) {
                for (String permissionName : p.mustPermissions) {
                    if (!helperProcessedPermissions.contains(permissionName)) {
                        boolean able = GaiaCore.get().getPackageManager().checkPermission(
                                permissionName,
                                "com.calculator.vault.hider.hider32helper"
                        ) == PackageManager.PERMISSION_GRANTED;
                        if (!able) {
                            HashSet<String> permissions = helperRqstsAll.get(p.pkgName);
                            if (permissions == null) {
                                permissions = new HashSet<>();
                                helperRqstsAll.put(p.pkgName, permissions);
                            }
                            permissions.add(permissionName);
                            helperProcessedPermissions.add(permissionName);
                            // Skips the grant log below for a name that was just queued.
                            continue;
                        }
                    }
                    GaiaLog.log(TAG, "helper have been granted permission:" + permissionName);
                }
            } else {
                for (String permissionName : p.mustPermissions) {
                    if (!launcherProcessedPermissions.contains(permissionName)) {
                        boolean able = ActivityCompat.checkSelfPermission(GaiaCore.get().getContext(), permissionName) == PackageManager.PERMISSION_GRANTED;
                        if (!able) {
                            HashSet<String> permissions = launcherRqstsAll.get(p.pkgName);
                            if (permissions == null) {
                                permissions = new HashSet<>();
                                launcherRqstsAll.put(p.pkgName, permissions);
                            }
                            permissions.add(permissionName);
                            launcherProcessedPermissions.add(permissionName);
                            continue;
                        }
                    }
                    GaiaLog.log(TAG, "launcher have been granted permission:" + permissionName);
                }
            }
        }


        // Launcher requests are added first and helper requests after. Because the builder removes
        // from the end, helper requests launch before launcher ones, and the last package added
        // goes first.
        final LinkedList<PermissionRequest> rqsts = new LinkedList<>();

        for (Map.Entry<String, HashSet<String>> entry : launcherRqstsAll.entrySet()) {
            final PermissionRequest req = new PermissionRequest();
            req.packageName = entry.getKey();
            req.runInHelper = false;
            req.permissions = entry.getValue().toArray(new String[0]);
            rqsts.add(req);
        }

        for (Map.Entry<String, HashSet<String>> entry : helperRqstsAll.entrySet()) {
            final PermissionRequest req = new PermissionRequest();
            req.packageName = entry.getKey();
            req.runInHelper = true;
            req.permissions = entry.getValue().toArray(new String[0]);
            rqsts.add(req);
        }

        return new PermissionRequestBuilder(rqsts);
    }

    /**
     * Filters by what HOST_PACKAGE_NAME lacks, but addresses the request to the running app's own
     * package, with runInHelper taken from IS_HELPER_64.
     */
    private static PermissionRequestBuilder buildHostRequest(String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            return new PermissionRequestBuilder();
        }

        permissions = PermissionRequester.filterUngrantedHostPermissions(
                Gaia32bit64bitProvider.HOST_PACKAGE_NAME,
                permissions
        );

        if (permissions == null || permissions.length <= 0) {
            return new PermissionRequestBuilder();
        } else {
            final PermissionRequest req = new PermissionRequest();
            req.packageName = GaiaCore.get().getAppPackageName();
            req.runInHelper = GaiaConfig.IS_HELPER_64;
            req.permissions = permissions.clone();
            return new PermissionRequestBuilder(req);
        }
    }

    /**
     * Same shape as buildHostRequest, but it checks and targets the guest package, and runInHelper
     * is the opposite of IS_HELPER_64.
     */
    public static PermissionRequestBuilder buildGuestRequest(String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            return new PermissionRequestBuilder();
        }
        permissions = PermissionRequester.filterUngrantedHostPermissions(
                Gaia32bit64bitProvider.GUEST_PACKAGE_NAME,
                permissions
        );

        if (permissions == null || permissions.length <= 0) {
            return new PermissionRequestBuilder();
        } else {
            final PermissionRequest req = new PermissionRequest();
            req.packageName = Gaia32bit64bitProvider.GUEST_PACKAGE_NAME;
            req.runInHelper = !GaiaConfig.IS_HELPER_64;
            req.permissions = permissions.clone();
            return new PermissionRequestBuilder(req);
        }
    }

    /**
     * With the helper disabled, only the host is considered. Otherwise both the host and guest
     * packages are checked. If both lack something, a single HOST_BALANCE request is made for the
     * helper package with the full original list. If only one side lacks something, that side's
     * builder filters again. Example: for inputs A and B, host missing A and guest missing B gives
     * one request for A and B; host missing only A gives a host request for A.
     */
    public static PermissionRequestBuilder buildPermissionRequest(String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            return new PermissionRequestBuilder();
        }
        if (!ClientConfigs.get().isHelperEnabled()) {
            return PermissionRequester.buildHostRequest(permissions);
        }
        final String[] host = PermissionRequester.filterUngrantedHostPermissions(
                Gaia32bit64bitProvider.HOST_PACKAGE_NAME,
                permissions
        );
        final String[] guest = PermissionRequester.filterUngrantedHostPermissions(
                Gaia32bit64bitProvider.GUEST_PACKAGE_NAME,
                permissions
        );

        if ((host != null && host.length > 0) && (guest != null && guest.length > 0)) {
            final PermissionRequest req = new PermissionRequest();
            req.mode = PermissionActivity.Mode.HOST_BALANCE;
            req.packageName = "com.calculator.vault.hider.hider32helper";
            req.runInHelper = true;
            // The unfiltered list is passed, so names that one side already holds are included.
            req.permissions = permissions.clone();
            return new PermissionRequestBuilder(req);
        } else if (host != null && host.length > 0) {
            return PermissionRequester.buildHostRequest(permissions);
        } else if (guest != null && guest.length > 0) {
            return buildGuestRequest(permissions);
        } else {
            return new PermissionRequestBuilder();
        }
    }

    /**
     * Checks against the fixed helper package name, not HOST_PACKAGE_NAME.
     */
    private static boolean isHostPermissionGranted(String permission) {
        return GaiaCore.get().getPackageManager().checkPermission(
                permission,
                "com.calculator.vault.hider.hider32helper"
        ) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isLauncherPermissionGranted(final Context ctx, String permission) {
        return ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns a new array of the names the given context lacks, in input order. Null or empty
     * input gives an empty array rather than null.
     */
    public static String[] filterUngrantedPermissions(Context ctx, String... permissions) {
        final LinkedList<String> ungranted = new LinkedList<>();

        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                boolean able = ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
                if (!able) {
                    ungranted.add(permission);
                }
            }
            return ungranted.toArray(new String[ungranted.size()]);
        }

        return ungranted.toArray(new String[ungranted.size()]);
    }

    /**
     * Works like filterUngrantedPermissions but asks the package manager about the named package
     * instead of the caller. Example: if that package holds A but not B, input A, B returns just
     * B.
     */
    private static String[] filterUngrantedHostPermissions(String host, String... permissions) {
        final LinkedList<String> ungranted = new LinkedList<>();

        if (permissions != null && permissions.length > 0) {
            PackageManager pm = GaiaCore.get().getPackageManager();
            for (String permission : permissions) {
                boolean able = pm.checkPermission(
                        permission,
                        host
                ) == PackageManager.PERMISSION_GRANTED;
                if (!able) {
                    ungranted.add(permission);
                }
            }
            return ungranted.toArray(new String[ungranted.size()]);
        }

        return ungranted.toArray(new String[ungranted.size()]);
    }

    /**
     * One launch unit. HOST_BALANCE mode selects the host screen; otherwise packageName and
     * runInHelper decide how buildIntent builds the intent.
     */
    private static final class PermissionRequest {
        private PermissionActivity.Mode mode = PermissionActivity.Mode.DEFAULT;
        private String packageName;
        private boolean runInHelper;
        private String[] permissions;
    }

    /**
     * Keeps the pending requests, plus the context, request code and listener needed to resume
     * after each result. Denied names build up across every round and are never cleared, so the
     * final report covers all rounds of this builder.
     */
    public static final class PermissionRequestBuilder {
        /**
         * 申请权限没有通过的权限
         */
        private HashSet<String> deniedPermissions = new HashSet<>();

        private LinkedList<PermissionRequest> pendingRequests = new LinkedList<>();
        /**
         * When set, every intent that is built gets PermissionActivity's host flag through
         * applyAutoFinish.
         */
        private boolean autoFinish = false;
        private int requestCode = DEFAULT_REQUEST_CODE;
        private Context context = null;
        private PermissionResultListener resultListener = null;

        private PermissionRequestBuilder(PermissionRequest request) {
            pendingRequests.add(request);
        }

        private PermissionRequestBuilder(Collection<PermissionRequest> requestList) {
            pendingRequests = new LinkedList<>(requestList);
        }

        private PermissionRequestBuilder() {
        }

        public final PermissionRequestBuilder enableAutoFinish() {
            this.autoFinish = true;
            return this;
        }

        /**
         * Launch path with no listener. It clears the listener so that onActivityResult comes back
         * here, and adds FLAG_ACTIVITY_NEW_TASK because the context need not be an activity. When
         * the list empties, nothing is reported.
         */
        private void startRequests(final Context ctx) {
            this.context = ctx;
            this.requestCode = DEFAULT_REQUEST_CODE;
            this.resultListener = null;
            while (!pendingRequests.isEmpty()) {
                // Requests without names are dropped. So is any request whose intent is null, such
                // as an unknown guest app, and the loop moves on to the next item.
                final PermissionRequest nxt = pendingRequests.removeLast();
                if (nxt.permissions == null || nxt.permissions.length <= 0) {
                    continue;
                }

                final Intent in = this.buildIntent(nxt);
                if (in != null) {
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(in);
                    // Only one screen is launched per call; the rest wait for onActivityResult.
                    return;
                }
            }
        }

        /**
         * Removes items from the end until one yields an intent, then starts it for result with
         * the given code. If none remain, the listener immediately receives the denied names
         * gathered so far.
         */
        public final void requestPermissions(final Activity source, int requestCode, final PermissionResultListener listener) {
            this.context = source;
            this.requestCode = requestCode;
            this.resultListener = listener;
            while (!pendingRequests.isEmpty()) {
                final PermissionRequest nxt = pendingRequests.removeLast();
                if (nxt.permissions == null || nxt.permissions.length <= 0) {
                    continue;
                }

                Intent in = this.buildIntent(nxt);
                if (in != null) {
                    GaiaLog.logFormat(TAG, "doRequest: requestCode=%s", requestCode);
                    source.startActivityForResult(in, requestCode);
                    return;
                }
            }
            GaiaLog.log(TAG, "all permission was granted");
            listener.onRequestPermissionsResult(requestCode, deniedPermissions.toArray(new String[deniedPermissions.size()]));
        }

        /**
         * Results with a different code, or arriving before any launch (null context), are
         * ignored. Denied names from the returned extra are added, then the stored launch path is
         * re-entered to continue the list. That is requestPermissions when a listener is set,
         * which casts the context back to Activity, and startRequests otherwise.
         */
        public final void onActivityResult(int requestCode, @Nullable Intent data) {
            if (requestCode != this.requestCode) {
                return;
            }
            if (this.context == null) {
                return;
            }

            if (data != null) {
                final String[] permissions = data.getStringArrayExtra("rlt_permissions_denied");
                if (permissions != null) {
                    deniedPermissions.addAll(Arrays.asList(permissions));
                }
            }

            if (resultListener != null) {
                requestPermissions((Activity) context, requestCode, resultListener);
            } else {
                this.startRequests(this.context);
            }
        }

        /**
         * HOST_BALANCE requests get the host intent with just the names. For helper packages the
         * package name doubles as the label and no icon is passed. For guest packages the label
         * and icon come from the installed guest info. If the package is not a known guest, null
         * is returned and the callers skip the request.
         */
        private Intent buildIntent(final PermissionRequest request) {
            final String packageName = request.packageName;
            if (request.mode == PermissionActivity.Mode.HOST_BALANCE) {
                Intent intent = PermissionActivity.createHostIntent(request.permissions);
                applyAutoFinish(intent);
                return intent;
            }

            if (GaiaConfig.isHelperPackage(packageName)) {
                Intent intent = PermissionActivity.createIntent(
                        packageName, packageName, null, request.permissions, request.runInHelper
                );
                applyAutoFinish(intent);
                return intent;
            } else {
                GuestAppInfo ai = PackageManagerClient.getInstance().getGuestAppInfo(packageName);
                if (ai == null) {
                    return null;
                }
                final ApkInfo info = ai.getApkInfo();
                Intent intent = PermissionActivity.createIntent(
                        packageName, info.getName(), info.getIcon(), request.permissions, request.runInHelper
                );
                applyAutoFinish(intent);
                return intent;
            }
        }

        private void applyAutoFinish(final Intent in) {
            if (this.autoFinish) {
                PermissionActivity.addHostFlag(in);
            }
        }
    }

    /**
     * Receives the request code and every name denied across all rounds.
     */
    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions);
    }
}
