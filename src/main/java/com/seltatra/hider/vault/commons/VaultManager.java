package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.content.Context;

import com.seltatra.hider.util.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's vault: the disguise UIs named by the configured ids, and the guard that opens PIN
 * setup.
 */
public final class VaultManager extends BaseVault implements Vault {

    private final VaultUiManager navigator;

    private final VaultGuard guard;

    public VaultManager(Map<String, VaultUi> uis, String[] ids, VaultGuard guard) {
        List<VaultUi> list = new ArrayList<>();
        for (String id : ids) {
            if (uis.containsKey(id)) {
                list.add(uis.get(id));
            }
        }
        this.navigator = new VaultUiManager(list);
        this.guard = guard;
    }

    /**
     * Coming to the front, the activity is let through only in an unlocked session; leaving it,
     * a screen turned off ends the session.
     */
    @Override
    public void updateForActivity(Activity activity, boolean foreground) {
        if (foreground) {
            shouldShowVault(activity);
        } else {
            refreshVault(activity);
        }
    }

    @Override
    public VaultUi createEntry(Context context) {
        return navigator.getSelectedUi(context);
    }

    @Override
    public VaultUiManager getNavigator() {
        return navigator;
    }

    /**
     * Ends the unlocked session.
     */
    public void lock() {
        init();
    }

    /**
     * Back on the vault's home screen with nothing left to close: the app goes to the back,
     * locked.
     */
    public void onLauncherBackPressed() {
        lock();
    }

    /**
     * Opens PIN setup; reset says a PIN is being changed rather than set for the first time.
     */
    public void startSetup(Activity activity, boolean reset) {
        guard.guard(activity, reset);
    }

    public void resetPin(Activity activity, boolean reset) {
        startSetup(activity, reset);
    }

    public GuideInfo getGuideInfo(Context context) {
        VaultEntryManager entries = getVaultStatus();
        return new GuideInfo(entries == null ? null : entries.getDisguiseEntry(context));
    }

    public boolean isProtectionEnabled(Context context) {
        return isVaultSupported(context);
    }

    /**
     * Forgets the PIN, so the vault opens without it.
     */
    public void disableProtection(Context context) {
        Certificate.getInstance().setPin(context, "");
    }

    public VaultVariant getVaultVariant() {
        return getVaultStatus();
    }

    @Override
    public boolean launchGalleryAlt(Context context) {
        return !FeatureFlags.ScreenCaptureSetting.get(context).getValue();
    }

    @Override
    public void launchGallery(Activity activity) {
        updateForActivity(activity, true);
    }

    @Override
    public void launchGalleryPremium(Activity activity) {
        updateForActivity(activity, false);
    }
}
