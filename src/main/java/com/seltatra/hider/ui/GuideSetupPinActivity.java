/*
 * Shows a guide screen naming the target from the vault's guide info; the setup button starts the
 * vault setup and closes the screen. If ExtensionFactory returned a delegate, it gets the created,
 * resumed and paused events.
 */
package com.seltatra.hider.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.extension.ExtensionFactory;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.di.VaultComponentHolder;

public class GuideSetupPinActivity extends AppCompatActivity {
    private static final String TAG = GuideSetupPinActivity.class.getSimpleName();

    private ActivityCallbacks activityDelegate = ExtensionFactory.getActivityDelegate();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null-checked in each lifecycle method, so the screen still works when no delegate is
        // provided.
        if(activityDelegate != null) {
            activityDelegate.onActivityCreated(this);
        }

        setContentView(R.layout.hider_activity_guide_pin);

        TextView textView = (TextView)findViewById(R.id.tv_to);
        // The label is read once in onCreate, so a target that changes later does not update this
        // text.
        textView.setText(VaultComponentHolder.getVault()
                .getGuideInfo(GuideSetupPinActivity.this)
                .getTarget()
                .getLabel()
        );

        View btn = findViewById(R.id.tv_setup);
        // Without this button in the layout, the screen only shows the label and offers no setup
        // action.
        if(btn != null){
            btn.setOnClickListener(view ->{
                onSetupClicked(view);
            });
        }
    }

    private void onSetupClicked(View view){
        GaiaLog.log(TAG, "button onclick");
        // finish() after starting setup removes the guide from the back stack, so Back from setup
        // does not return to it.
        VaultComponentHolder.getVault().startSetup(GuideSetupPinActivity.this, false);
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        if(activityDelegate != null) {
            activityDelegate.onActivityResumed(this);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if(activityDelegate != null) {
            activityDelegate.onActivityPaused(this);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

}
