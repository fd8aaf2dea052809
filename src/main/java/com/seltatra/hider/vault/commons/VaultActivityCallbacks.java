/*
 * Connects activity lifecycle events to a vault content provider whose authority is the package
 * name plus ".vault.provider". On resume it asks the provider for the vault model and launches the
 * VaultUi entry when the vault is set up but not certificated. On create it passes the activity's
 * Application to lifecycleGate, which wraps registerLifecycleCallbacks. When registration happens,
 * every activity start and stop in the application is reported to the provider. Only
 * onActivityResumed can return true, and only right after launching the entry.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.seltatra.commons.provider.RemoteMethodInvoker;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.commons.utils.TagUtils;

public class VaultActivityCallbacks implements ActivityCallbacks {
    private static final String TAG = TagUtils.makeTag(VaultActivityCallbacks.class.getSimpleName());
    /**
     * Wraps registerLifecycleCallbacks. Its Boolean result says whether the application-wide
     * listener was registered.
     */
    private CacheDirResolver<Boolean, Application> lifecycleGate = new CacheDirResolver<>(this::registerLifecycleCallbacks);
    private VaultUi entry;
    private boolean enableVault;
    private String packageName;
    private String providerAuthority;

    public VaultActivityCallbacks(VaultUi VaultUi, boolean enabled, String packageName) {
        this.entry = VaultUi;
        this.enableVault = enabled;
        this.packageName = packageName;
        // For example, the package name "com.example.app" gives the authority
        // "com.example.app.vault.provider". Every provider call in this class goes to it.
        this.providerAuthority = packageName + ".vault.provider";
        Log.d(TAG, "enableVault:" + enabled);
    }

    /**
     * Always returns false. Its only effect is routing the Application through lifecycleGate.
     */
    @Override
    public final boolean onActivityCreated(Activity activity) {
        Log.d(TAG, "onResume enableVault:" + this.enableVault);
        this.lifecycleGate.get(activity.getApplication());
        return false;
    }

    @Override
    public final boolean onActivityResumed(Activity activity) {
        Log.d(TAG, "onResume enableVault:" + this.enableVault);
        if (!this.enableVault) {
            return false;
        }
        // A null Bundle from the provider is treated as nothing to do.
        Bundle result = RemoteMethodInvoker.call(activity, this.providerAuthority, "getModel", null, null);
        if (result == null) {
            return false;
        }
        // Missing keys default to false, so an empty result reads as not set up and never launches
        // the entry.
        boolean certificated = result.getBoolean("KEY_CERTIFICATED", false);
        boolean isVaultEnable = result.getBoolean("KEY_ISSETUP", false);
        Log.d(TAG, "isVaultEnable:" + isVaultEnable + " certificated:" + certificated + " activity:" + activity);
        // Example: KEY_ISSETUP true and KEY_CERTIFICATED false launches the entry.
        // KEY_CERTIFICATED true skips it even when the vault is set up.
        if (this.entry == null || !isVaultEnable || certificated) {
            return false;
        }
        this.entry.launch(activity);
        return true;
    }

    @Override
    public final boolean onActivityPaused(Activity activity) {
        return false;
    }

    @Override
    public final boolean onActivityEvent(Activity activity) {
        return false;
    }

    /**
     * Registers the listener only when IntentFactory.isSupported accepts the application, and
     * returns whether it did. Only starts and stops are forwarded. The other callbacks are empty.
     */
    private Boolean registerLifecycleCallbacks(Application application) {
        if (IntentFactory.isSupported(application)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public final void onActivityStarted(Activity activity) {
                    // Each start sends incStartActivity. It must stay paired with the
                    // decStartActivity sent from onActivityStopped so the provider's count stays
                    // balanced.
                    RemoteMethodInvoker.call(activity, VaultActivityCallbacks.this.providerAuthority, "incStartActivity", null, null);
                }

                @Override
                public final void onActivityStopped(Activity activity) {
                    RemoteMethodInvoker.call(activity, VaultActivityCallbacks.this.providerAuthority, "decStartActivity", null, null);
                }

                @Override
                public final void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public final void onActivityDestroyed(Activity activity) {
                }

                @Override
                public final void onActivityPaused(Activity activity) {
                }

                @Override
                public final void onActivityResumed(Activity activity) {
                }

                @Override
                public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }
            });
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }
}
