package com.seltatra.gaia.client.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of a guest's broadcast PendingIntent: sends the guest broadcast it carries.
 */
public class GuestPendingReceiverProxy extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent guest = intent.getParcelableExtra("GaiaKey@_guest_intent_");
        if (guest != null) {
            context.sendBroadcast(guest);
        }
    }
}
