package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;

import java.net.URISyntaxException;

/**
 * Target of a guest's launcher shortcut: starts the guest's launch intent it carries, from the
 * intent itself or its URI form, then finishes.
 */
public class GuestShortcutActivityProxy extends Activity {
    private static final String TAG = TagUtils.makeTag(GuestShortcutActivityProxy.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        Intent shortcut = getIntent();
        Intent guest = shortcut.getParcelableExtra("GaiaKey@_guest_intent_");
        String uri = shortcut.getStringExtra("GaiaKey@_target_uri_");
        try {
            if (guest == null && uri != null) {
                guest = Intent.parseUri(uri, 0);
            }
            if (guest != null) {
                startActivity(guest);
            }
        } catch (URISyntaxException | RuntimeException e) {
            GaiaLog.error(TAG, "start guest shortcut failed", e);
        }
    }
}
