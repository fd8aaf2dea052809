/*
 * Guards the vault by opening the PIN setup screen and passing along whether the caller asked for
 * a reset.
 */
package com.seltatra.hider.vault.commons.ui;

import android.app.Activity;
import android.content.Intent;

import com.seltatra.hider.vault.commons.AppGraph;
import com.seltatra.hider.vault.commons.IntentFactory;
import com.seltatra.hider.vault.commons.VaultGuard;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public final class PinNavigatorImpl implements VaultGuard {

    @Provides
    @Singleton
    private static VaultGuard providePinNavigator() {
        return new PinNavigatorImpl();
    }

    @Override
    public final void guard(Activity activity, boolean killProcess) {
        Intent intent=IntentFactory.createIntent(AppGraph.getInstance().getConfig().getName(), SetPinActivity.class);
        intent.putExtra("extra_key_reset", killProcess);
        activity.startActivity(intent);
    }
}
