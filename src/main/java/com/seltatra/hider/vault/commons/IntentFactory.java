package com.seltatra.hider.vault.commons;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Intents to the vault's screens in the package that hosts the vault, which may be another
 * package than the caller's.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * An explicit intent to the activity class inside packageName.
     */
    public static Intent createIntent(String packageName, Class<?> activityClass) {
        return new Intent().setComponent(new ComponentName(packageName, activityClass.getName()));
    }

    /**
     * True when the vault provider of the configured package can be reached, so activity starts
     * and stops can be counted there.
     */
    public static boolean isSupported(Application application) {
        VaultConfig config = AppGraph.getInstance().getConfig();
        String host = config != null ? config.getName() : application.getPackageName();
        return application.getPackageManager().resolveContentProvider(host + ".vault.provider", 0) != null;
    }
}
