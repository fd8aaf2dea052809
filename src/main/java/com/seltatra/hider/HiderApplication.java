package com.seltatra.hider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.jalleria.Abi64Helper;

import com.seltatra.analytics.api.ActivityTracker;
import com.seltatra.bugreport.BugReportApi;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.commons.ui.ActivityLifecycleForwarder;
import com.seltatra.fusionadsdk.AdManager;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.core.GuestHookManager;
import com.seltatra.hider.di.AppComponentHolder;
import com.seltatra.hider.di.VaultComponentHolder;
import com.seltatra.hider.sensor.ShakeToHome;
import com.seltatra.hider.ui.GuideSetupPinActivity;
import com.seltatra.hider.ui.UserTermsDialog;
import com.seltatra.hider.util.AppSettings;
import com.seltatra.hider.vault.commons.VaultConfig;
import com.seltatra.hider.vault.commons.VaultManager;
import com.seltatra.hider.init.AppInitializer;

/**
 * The app's start: sets up the app's parts once the process is created.
 */
public class HiderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Abi64Helper.onCreate(this);
    }

    /**
     * Sets up the app's parts, in the order they depend on each other.
     */
    public static void setup(Context context) {
        Application application = (Application) context.getApplicationContext();
        AppInitializer.initSettings(application);
        AppComponentHolder.init(application);
        BugReportApi.getReporter().initialize(application);
        application.registerActivityLifecycleCallbacks(
            new ActivityLifecycleForwarder(new ScreenReporter(AppComponentHolder.getComponent().getActivityTracker())));
        AdManager.init();
        VaultComponentHolder.getVault().attachConfig(new VaultConfig(application, true, application.getPackageName()));
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleForwarder(new VaultGate()));
        ShakeToHome.getInstance().init(application);
        // The hidden gallery, with its config and the vault.
        com.seltatra.hider.di.GalleryLauncher.launchGallery(application);
        // The guest-app engine's client: its hooks over the framework's binders, then its app manager.
        GuestHookManager.get().install();
        AppManager.getInstance().init(application);
    }

    /**
     * Guards the launcher, which is the vault: coming to the front it shows the calculator unless
     * the session is unlocked; with no PIN set yet it shows the user terms until they are agreed
     * to (disagreeing leaves the app), then opens the guide to PIN setup, once a process.
     */
    private static final class VaultGate implements ActivityCallbacks {
        private static final String TERMS_TAG = "user_terms";
        private boolean setupShown;

        @Override
        public boolean onActivityCreated(Activity activity) {
            return false;
        }

        @Override
        public boolean onActivityResumed(Activity activity) {
            if (!(activity instanceof Launcher)) {
                return false;
            }
            VaultManager vault = VaultComponentHolder.getVault();
            if (vault.isProtectionEnabled(activity)) {
                vault.updateForActivity(activity, true);
            } else if (!AppSettings.isUserTermsShown()) {
                showUserTerms(activity);
            } else if (!setupShown) {
                setupShown = true;
                activity.startActivity(new Intent(activity, GuideSetupPinActivity.class));
            }
            return false;
        }

        private void showUserTerms(final Activity activity) {
            // One restored with a recreated launcher has lost its listener: it gets the gate's again.
            final UserTermsDialog shown = (UserTermsDialog) activity.getFragmentManager().findFragmentByTag(TERMS_TAG);
            final UserTermsDialog terms = shown != null ? shown : UserTermsDialog.newInstance(R.drawable.hider_ic_app,
                R.string.app_name, R.string.hider_user_terms_summary);
            terms.setListener(new UserTermsDialog.ITermsAgreeListener() {
                @Override
                public void onAgree() {
                    AppSettings.markUserTermsShown();
                    terms.dismiss();
                    onActivityResumed(activity);
                }

                @Override
                public void onDisagree() {
                    activity.finish();
                }
            });
            if (shown == null) {
                terms.show(activity.getFragmentManager(), TERMS_TAG);
            }
        }

        @Override
        public boolean onActivityPaused(Activity activity) {
            if (activity instanceof Launcher) {
                VaultComponentHolder.getVault().updateForActivity(activity, false);
            }
            return false;
        }

        @Override
        public boolean onActivityEvent(Activity activity) {
            return false;
        }
    }

    /**
     * Hands each screen's resume and pause to the analytics activity trackers, named by its class.
     */
    private static final class ScreenReporter implements ActivityCallbacks {
        private final ActivityTracker tracker;

        ScreenReporter(ActivityTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public boolean onActivityCreated(Activity activity) {
            return false;
        }

        @Override
        public boolean onActivityResumed(Activity activity) {
            tracker.onScreenStart(activity, activity.getClass().getSimpleName());
            return false;
        }

        @Override
        public boolean onActivityPaused(Activity activity) {
            tracker.onScreenStop(activity, activity.getClass().getSimpleName());
            return false;
        }

        @Override
        public boolean onActivityEvent(Activity activity) {
            return false;
        }
    }
}
