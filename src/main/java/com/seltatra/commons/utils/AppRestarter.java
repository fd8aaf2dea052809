package com.seltatra.commons.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the Play Store.
 */
public final class AppRestarter {

    private AppRestarter() {
    }

    /**
     * Opens packageName's store page in the Play Store app; when that app is missing and
     * webFallback is set, opens the page in a browser instead.
     */
    public static void openPlayStore(Activity activity, String packageName, boolean webFallback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .setPackage("com.android.vending"));
        } catch (ActivityNotFoundException e) {
            if (webFallback) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
}
