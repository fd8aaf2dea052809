/*
 * Turns each package broadcast into one call on the PackageStateManager singleton, chosen by its
 * action: a fresh add goes to onPackageInstalled, a replace or change goes to onPackageUpdated,
 * and a real removal goes to onPackageRemoved.
 */
package com.seltatra.gaia.server.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the device's package changes (an app or the helper installed, updated or removed) to
 * {@link PackageStateManager}, which re-checks the guests that depend on them.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For a package: URI, the scheme-specific part is the bare package name.
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        // Broadcasts with no data or no action are dropped.
        if (pkg == null || intent.getAction() == null) {
            return;
        }
        // An update arrives as REMOVED and ADDED with EXTRA_REPLACING set, then REPLACED. Skipping
        // the replacing ones below reports the update once, through onPackageUpdated.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                if (!replacing) {
                    PackageStateManager.getInstance().onPackageInstalled(pkg);
                }
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
            case Intent.ACTION_PACKAGE_CHANGED:
                PackageStateManager.getInstance().onPackageUpdated(pkg);
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (!replacing) {
                    PackageStateManager.getInstance().onPackageRemoved(pkg);
                }
                break;
            default:
                break;
        }
    }
}
