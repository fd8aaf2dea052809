package com.seltatra.hider.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.seltatra.commons.permission.PermissionDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions a guest app needs from the launcher, and hands the answer (or
 * the launcher's activity result with the request's code) to the request that waits for it.
 */
public final class ActivityResultDelegate {
    private static final int REQUEST_PERMISSIONS = 0x4801;

    /**
     * Told the result code and the permissions asked for.
     */
    public interface ResultCallback {
        void onResult(int resultCode, String[] permissions);
    }

    private ResultCallback pending;
    private String[] pendingPermissions;

    /**
     * Asks for the runtime permissions the app declares and the activity lacks; with none to ask
     * for, or no activity, the callback is told at once with Activity.RESULT_OK.
     */
    public void requestPermissions(Activity activity, ResultCallback callback) {
        final String[] missing = activity == null ? new String[0] : missingPermissions(activity);
        if (missing.length == 0) {
            callback.onResult(Activity.RESULT_OK, missing);
            return;
        }
        pending = callback;
        pendingPermissions = missing;
        HiderLauncherExtension.getWorkspaceAttacher().addCallback(new PermissionDispatcher.PermissionCallback() {
            @Override
            public void onResult(int requestCode, int[] grantResults) {
                if (requestCode == REQUEST_PERMISSIONS) {
                    finish();
                    onActivityResult(requestCode, null);
                }
            }
        });
        activity.requestPermissions(missing, REQUEST_PERMISSIONS);
    }

    /**
     * The launcher's activity results; the one with the request's code ends the waiting request.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode != REQUEST_PERMISSIONS || pending == null) {
            return;
        }
        ResultCallback callback = pending;
        pending = null;
        callback.onResult(Activity.RESULT_OK, pendingPermissions);
    }

    private static String[] missingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            String[] declared = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            for (String permission : declared == null ? new String[0] : declared) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // a permission the platform does not know is not asked for
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return missing.toArray(new String[0]);
    }
}
