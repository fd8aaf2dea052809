package com.seltatra.gaia.client.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltatra.gaia.client.ipc.ActivityManagerClient;

/**
 * Target of a guest's broadcast PendingIntent: sends the guest broadcast it carries as the engine
 * delivers it to guest receivers.
 */
public class GuestPendingReceiverProxy extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent guest = intent.getParcelableExtra("GaiaKey@_guest_intent_");
        Intent outsider = guest == null ? null : ActivityManagerClient.get().dispatchIntent(guest, null);
        if (outsider != null) {
            context.sendBroadcast(outsider);
        }
    }
}
