/*
 * Reports activity starts and stops to a vault content provider, and shows the vault's unlock
 * screen on resume. Each onActivityCreated passes the Application to a CacheDirResolver built
 * around registerLifecycle, which may register application-wide lifecycle callbacks.
 * onActivityResumed asks the provider for its model and launches the vault UI when the vault is
 * set up but not yet certified.
 */
package com.seltatra.hider.launcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.seltatra.commons.provider.RemoteMethodInvoker;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.hider.vault.commons.IntentFactory;
import com.seltatra.hider.vault.commons.VaultUi;

public class VaultLifecycleHook implements ActivityCallbacks {

    private final static String logTag =
        TagUtils.makeTag(VaultLifecycleHook.class.getSimpleName());

    /**
     * Wraps registerLifecycle. The Boolean records whether callbacks were registered for the given
     * Application.
     */
    private CacheDirResolver<Boolean, Application> applicationCallback =
        new CacheDirResolver<>(application -> registerLifecycle(application));
    private VaultUi vault;
    private boolean enabled;
    private String packageName;
    private String providerAuthority;

    /**
     * The provider authority is the package name plus ".vault.provider"; for example, package p
     * gives p.vault.provider.
     */
    private VaultLifecycleHook(VaultUi vaultUi,
                               boolean isEnabled, String hiddencalc) {
        this.vault = vaultUi;
        this.enabled = isEnabled;
        this.packageName = hiddencalc;
        this.providerAuthority = hiddencalc + ".vault.provider";
    }

    /**
     * Registers only when IntentFactory.isSupported accepts the application, returning true then
     * and false otherwise. Without registration no start or stop is reported.
     */
    private Boolean registerLifecycle(Application application) {
        if (IntentFactory.isSupported(application)) {
            application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity,
                                                  Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // The provider gets an incStartActivity call on every start and a
                        // decStartActivity call on every stop, so the two calls pair up across all
                        // of the app's activities.
                        RemoteMethodInvoker
                            .call(activity, providerAuthority,
                                "incStartActivity",
                                null, null);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        RemoteMethodInvoker
                            .call(activity, providerAuthority,
                                "decStartActivity",
                                null, null);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity,
                                                            Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            return true;
        }
        return false;
    }

    @Override
    public boolean onActivityCreated(Activity activity) {
        // Passes the activity's Application to the resolver on every create, and always returns
        // false.
        applicationCallback.get(activity.getApplication());
        return false;
    }

    @Override
    public boolean onActivityResumed(Activity activity) {
        // When disabled, the hook returns false without querying the provider.
        if (!enabled) {
            return false;
        }
        // Calls getModel on the provider synchronously. A null bundle ends the check with false.
        Bundle modelExtra = RemoteMethodInvoker
            .call(activity,
                providerAuthority,
                "getModel",
                null,
                null);
        if (modelExtra == null) {
            return false;
        }
        // Both keys default to false, so a bundle that lacks them never brings up the unlock
        // screen.
        boolean isCertificated = modelExtra
            .getBoolean("KEY_CERTIFICATED", false);
        boolean isVaultEnabled =
            modelExtra.getBoolean("KEY_ISSETUP", false);
        Log.d(logTag,
            "isVaultEnable:" + isVaultEnabled + " certificated:" + isCertificated);
        // 已设置保险箱但尚未验证时，显示解锁界面
        if (vault != null && isVaultEnabled && !isCertificated) {
            // For example, ISSETUP true and CERTIFICATED false, with a vault present, launch the
            // unlock UI and return true.
            vault.launch(activity);
            return true;
        }
        return false;
    }

    /**
     * Does nothing and always returns false.
     */
    @Override
    public boolean onActivityEvent(Activity activity) {
        return false;
    }

    /**
     * Does nothing and always returns false.
     */
    @Override
    public boolean onActivityPaused(Activity activity) {
        return false;
    }
}
