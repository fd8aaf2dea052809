package com.seltatra.hider.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.launcher3.R;
import com.seltatra.commons.utils.AppRestarter;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.util.DialogButtons;
import com.seltatra.hider.util.FeatureFlags;

/**
 * Asks the user to rate the app. Rating clears {@link FeatureFlags#RateUsSettings} (as the
 * settings' rate-us row does) and opens the app's store page; later leaves the flag set.
 */
public final class RateUsDialog {

    private static final String TAG = TagUtils.makeTag(RateUsDialog.class.getSimpleName());

    private RateUsDialog() {
    }

    /**
     * Shows the dialog over the activity; nothing when the activity is gone or finishing.
     */
    public static void showRateUsDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        GaiaLog.d(TAG, "showRateUsDialog");
        AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(0)
                .setTitle(R.string.rate_us_dialog_title)
                .setMessage(R.string.rate_us_dialog_message)
                .setPositiveButton(R.string.rate_us_dialog_rate, (d, which) -> {
                    FeatureFlags.RateUsSettings.get(activity).setValue(Boolean.FALSE);
                    AppRestarter.openPlayStore(activity, activity.getPackageName(), true);
                })
                .setNegativeButton(R.string.rate_us_dialog_later, (d, which) -> d.dismiss())
                .create();
        dialog.show();
        DialogButtons.applyStyle(activity, dialog);
    }
}
