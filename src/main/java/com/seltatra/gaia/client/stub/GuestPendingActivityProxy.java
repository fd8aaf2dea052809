/*
 * Activity that a guest's activity PendingIntent opens. It reads the guest intent stored in an
 * extra and asks ActivityManagerClient to start it for the user id in a second extra, with user 0
 * when that extra is absent.
 */
package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * Target of a guest's activity PendingIntent: starts the guest intent it carries through the
 * engine (in a stub activity), then finishes.
 */
public class GuestPendingActivityProxy extends Activity {
    private static final String TAG = TagUtils.makeTag(GuestPendingActivityProxy.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish first closes the activity on every path, including the early return when
        // the extra is missing and the case where the start fails.
        finish();
        Intent guest = getIntent().getParcelableExtra("GaiaKey@_guest_intent_");
        if (guest == null) {
            GaiaLog.warn(TAG, "no guest intent in %s", getIntent());
            return;
        }
        // A failed start is logged and not thrown on, so this short-lived activity does not crash.
        try {
            ActivityManagerClient.get().startGuestActivity(guest, getIntent().getIntExtra(GaiaConfig.ExtraKeys.VUSER_ID, 0));
        } catch (RuntimeException e) {
            GaiaLog.error(TAG, "start guest activity failed", e);
        }
    }
}
