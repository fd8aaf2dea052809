/*
 * Static entry point for the gallery. init stores a shared config and vault and registers two
 * broadcast receivers and the network monitor, once per process. Each launch variant shows an ad
 * first, then starts GalleryActivity with its own command code when the ad closes or fails. The
 * receivers pause video playback when audio output becomes noisy or the user presses home or opens
 * recent apps.
 */
package com.lanrelor.ngallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.lanrelor.ngallery.network.NetworkMonitor;
import com.lanrelor.ngallery.player.VideoPlayerManager;
import com.lanrelor.ngallery.ui.GalleryActivity;
import com.lanrelor.ngallery.utils.GalleryPrefs;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.fusionadsdk.AdManager;
import com.seltatra.fusionadsdkbase.listener.AdListener;
import com.seltatra.hider.vault.commons.Vault;

public final class GalleryLauncher {
    public final static String FILTER_VISIBILITY_KEY = "KEY_INPUT_FILTER_VISIBILITY";
    private static final String TAG = TagUtils.makeTag(GalleryLauncher.class.getSimpleName());
    /**
     * Shared state set by init, then read by the getters and by startGallery.
     */
    private static GalleryConfig config;
    private static Vault vault;
    private static boolean receiversRegistered;

    public static void init(Context context, GalleryConfig galleryConfig, Vault pvault) {
        // Only the first init sets the config, and later calls keep it. The vault is replaced on
        // every call. The receivers and network monitor are registered once.
        if (config == null) {
            config = galleryConfig;
        }

        vault = pvault;
        if (!receiversRegistered) {
            // The application context is used so the receivers outlive any single activity that
            // calls init.
            registerReceivers(context.getApplicationContext());
            NetworkMonitor.getInstance().register(context.getApplicationContext());
            receiversRegistered = true;
        }
    }

    public static Vault getVault() {
        return vault;
    }

    public static GalleryConfig getConfig() {
        return config;
    }

    public static void launchGallery(Context context) {
        // The launch variants differ only in the command code passed on as the
        // KEY_START_GALLEY_CMD extra.
        showAdThenLaunch(context, 4);
    }

    public static void launchGalleryAlt(Context context) {
        showAdThenLaunch(context, 3);
    }

    public static void launchGalleryPremium(Context context) {
        showAdThenLaunch(context, 10);
    }

    // The gallery is opened once the ad is closed or has failed.
    private static void showAdThenLaunch(Context context, int cmd) {
        AdManager.init();
        AdManager.showAd("OPEN_GUEST_APP_AD_NEW", context, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startGallery(context, cmd);
            }

            @Override
            public void onAdFailed(int error) {
                super.onAdFailed(error);
                startGallery(context, cmd);
            }
        });
    }

    /**
     * init must already have set config when the user is not ad-free, since isProVersion is read
     * from it; ad-free users get no KEY_SHOW_PROVERSION_AD extra and nothing is marked as shown.
     */
    private static void startGallery(Context context, int cmd) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("KEY_START_GALLEY_CMD", cmd);
        if (!GalleryPrefs.isAdFree(context)) {
            intent.putExtra("KEY_SHOW_PROVERSION_AD", config.isProVersion());
            GalleryPrefs.markAdShown(context);
        }
        context.startActivity(intent);
    }

    private static void registerReceivers(Context context) {
        // Android sends this broadcast when audio is about to move to the speaker, such as when
        // headphones are unplugged.
        IntentFilter becomingNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(new NoisyReceiver(), becomingNoisyIntentFilter);

        IntentFilter closeSystemDialogIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(new HomeKeyReceiver(), closeSystemDialogIntentFilter);
    }

    private static final class NoisyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive  " + intent);
            VideoPlayerManager.getInstance().pause();
        }
    }

    private static final class HomeKeyReceiver extends BroadcastReceiver {

        /**
         * Values of the reason extra that the system puts on close-system-dialogs broadcasts for
         * the home and recent-apps buttons.
         */
        private static final String RECENT_APPS = "recentapps";
        private static final String HOME_KEY = "homekey";
        private static final String REASON_EXTRA = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "HomeKeyRecevier.onReceive");
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(REASON_EXTRA);
                // Broadcasts with no reason, or with any other reason, leave playback running.
                if (reason != null) {
                    if (reason.equals(HOME_KEY) || reason.equals(RECENT_APPS)) {
                        VideoPlayerManager.getInstance().pause();
                    }
                }
            }
        }
    }
}
