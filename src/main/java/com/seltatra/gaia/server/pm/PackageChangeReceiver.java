package com.seltatra.gaia.server.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the device's package broadcasts to the package table, which checks the guests that
 * depend on the device's copy.
 */
public final class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getAction() == null) {
            return;
        }
        String pkg = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        PackageStateManager psm = PackageStateManager.getInstance();
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                if (replacing) {
                    psm.onPackageUpdated(pkg);
                } else {
                    psm.onPackageInstalled(pkg);
                }
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
            case Intent.ACTION_PACKAGE_CHANGED:
                psm.onPackageUpdated(pkg);
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (!replacing) {
                    psm.onPackageRemoved(pkg);
                }
                break;
            default:
                break;
        }
    }
}
