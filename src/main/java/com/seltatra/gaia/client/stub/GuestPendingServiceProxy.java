/*
 * A service that, on each start, takes the guest intent carried in the extra
 * "GaiaKey@_guest_intent_", passes it to ActivityManagerClient and then stops that start.
 */
package com.seltatra.gaia.client.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * Target of a guest's service PendingIntent: starts the guest service intent it carries through
 * the engine, then stops itself.
 */
public class GuestPendingServiceProxy extends Service {
    private static final String TAG = TagUtils.makeTag(GuestPendingServiceProxy.class.getSimpleName());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves guest null, so the client call is skipped and
        // only stopSelf runs.
        Intent guest = intent == null ? null : (Intent) intent.getParcelableExtra("GaiaKey@_guest_intent_");
        if (guest != null) {
            try {
                // The first argument is null and a missing VUSER_ID extra means user 0; the
                // returned value is not used. A RuntimeException is logged, so the service still
                // stops.
                ActivityManagerClient.get().getComponentForIntent(null, guest, intent.getIntExtra(GaiaConfig.ExtraKeys.VUSER_ID, 0));
            } catch (RuntimeException e) {
                GaiaLog.error(TAG, "start guest service failed", e);
            }
        }
        // stopSelf(startId) stops the service only if this is the latest start, so a newer start
        // still in progress is not cut off.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
