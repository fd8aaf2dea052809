package com.seltatra.commons.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the permissions of one PermissionType and tells its Callback whether they were granted,
 * denied, or denied for good ("never ask again"). The activity's permission results must be handed
 * to handleResult.
 */
public final class PermissionRequest {

    private final PermissionType type;
    private Activity activity;
    private Callback callback;
    private boolean pending;

    public PermissionRequest(PermissionType type) {
        this.type = type;
    }

    /**
     * Reports onGranted at once when everything is granted; otherwise asks the user.
     */
    public void request(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        for (String permission : type.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pending = true;
                ActivityCompat.requestPermissions(activity, type.permissions, type.requestCode);
                return;
            }
        }
        callback.onGranted(type.requestCode);
    }

    /**
     * Handles the answer to this request; results of other requests are ignored.
     */
    public void handleResult(int requestCode, int[] grantResults) {
        if (!pending || requestCode != type.requestCode) {
            return;
        }
        pending = false;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted(requestCode);
            return;
        }
        for (int i = 0; i < grantResults.length && i < type.permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, type.permissions[i])) {
                callback.onNeverAskAgain(this);
                return;
            }
        }
        callback.onDenied(this);
    }

    public interface Callback {
        void onGranted(int requestCode);

        void onDenied(PermissionRequest request);

        void onNeverAskAgain(PermissionRequest request);
    }
}
