/*
 * Shows a full-screen label on the guest app's colour, then starts the guest app off the main
 * thread. start packs the package name, label and colour into extras, and onCreate builds the view
 * from them and spawns a worker thread. On that thread, launchGuest gets a launch intent from
 * PackageManagerClient and starts it through ActivityManagerClient. Back on the UI thread, it
 * either counts the success in FeatureFlags.SuccessAppOpenCount or shows a toast, then finishes.
 */
package com.seltatra.hider.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatra.commons.observable.ObservableRef;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.PackageManagerClient;
import com.seltatra.hider.util.FeatureFlags;

/**
 * The screen shown while a guest app starts: its label on its icon's colour; the guest app's
 * launch activity is started in the engine, then this screen closes.
 */
public class LoadingActivity extends Activity {
    private static final String TAG = TagUtils.makeTag(LoadingActivity.class.getSimpleName());
    private static final String EXTRA_PKG = "EXTRA_PKG";
    private static final String EXTRA_LABEL = "EXTRA_LABEL";
    private static final String EXTRA_COLOR = "EXTRA_COLOR";

    /**
     * Opens the screen for the guest app.
     */
    public static void start(Context context, String packageName, String label, int themeColor) {
        Intent intent = new Intent(context, LoadingActivity.class)
                .putExtra(EXTRA_PKG, packageName)
                .putExtra(EXTRA_LABEL, label)
                .putExtra(EXTRA_COLOR, themeColor);
        // A context that is not an activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setText(getIntent().getStringExtra(EXTRA_LABEL));
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        // Falls back to dark gray when the caller gave no colour extra.
        label.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, Color.DKGRAY));
        setContentView(label);
        final String packageName = getIntent().getStringExtra(EXTRA_PKG);
        // The two IPC calls in launchGuest run on this worker thread, so the UI thread is not
        // blocked while the label shows.
        new Thread(() -> launchGuest(packageName), "guest-launch").start();
    }

    private void launchGuest(String packageName) {
        Intent launchIntent = PackageManagerClient.getInstance().getLaunchIntent(packageName, 0);
        // A missing launch intent is turned into -1, so it takes the same failure path as a
        // negative result from startGuestActivity.
        int result = launchIntent == null ? -1 : ActivityManagerClient.getInstance().startGuestActivity(launchIntent, 0);
        Log.d(TAG, "start guest " + packageName + " result=" + result);
        runOnUiThread(() -> {
            if (result >= 0) {
                ObservableRef<Integer> openCount = FeatureFlags.SuccessAppOpenCount.get(this);
                // Read, add one and write back: a stored 3 becomes 4. It runs on the UI thread, so
                // two launches posting here are applied one after the other.
                openCount.setValue(openCount.getValue() + 1);
            } else {
                Toast.makeText(this, "App is not exist now!", Toast.LENGTH_LONG).show();
            }
            finish();
        });
    }
}
