/*
 * Starts the gallery library in trial mode with its root in a "valtGallery" folder on external
 * storage. It passes the analytics logger factory as the ad callback, the shared bug reporter, and
 * the vault manager. A call builds both the analytics and the vault components if they do not
 * exist yet.
 */
package com.seltatra.hider.di;

import android.content.Context;
import android.os.Environment;

import com.lanrelor.ngallery.GalleryConfig;
import com.seltatra.bugreport.BugReportApi;

public final class GalleryLauncher {

    public static void launchGallery(Context context) {
        com.lanrelor.ngallery.GalleryLauncher.init(context, GalleryConfig.builder(context)
          .enableTrialMode()
          .setRootDir(Environment.getExternalStorageDirectory().getPath() + "/valtGallery")
          .setAdCallback(AppComponentHolder.getComponent().getLoggerFactory())
          .setBugReporter(BugReportApi.getReporter())
          .setBannerTag("com.seltatra.hide.gallery")
          .build(), VaultComponentHolder.getVault());
    }
}
