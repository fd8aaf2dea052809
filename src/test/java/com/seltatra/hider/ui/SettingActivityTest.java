/*
 * Drives the settings screen under Robolectric. One test flips each switch row, checks that the
 * matching FeatureFlags values and the window's secure flag change at once, then opens a second
 * activity to check that every row reads its stored state back. The other test clicks the user
 * agreement and rate us rows and inspects the intents they start. Both go through open(), which
 * installs the app's providers before the activity is built.
 */
package com.seltatra.hider.ui;

import com.seltatra.hider.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.android.launcher3.R;
import com.seltatra.commons.ui.settings.SettingEntrySwitchLayout;
import com.seltatra.hider.util.FeatureFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: each row stores its choice and shows it again when the screen reopens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Calls AppStart.installProviders() before building the activity. Afterwards it idles the main
     * looper so work posted during setup has run before the test reads any view. Each call builds
     * a fresh instance over the same stored settings.
     */
    private static SettingActivity open() throws Exception {
        AppStart.installProviders();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A setting row is a container whose switch carries the id R.id.switch_view, so the lookup
     * goes from the row id to the switch inside it. A row without that child would make this throw
     * a NullPointerException.
     */
    private static boolean checked(SettingActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id).findViewById(R.id.switch_view)).isChecked();
    }

    @Test
    public void switchesPersistAndApply() throws Exception {
        SettingActivity activity = open();
        // the shipped remote defaults leave the VIP row off
        assertEquals(View.GONE, activity.findViewById(R.id.setting_vip).getVisibility());

        ((SettingEntrySwitchLayout) activity.findViewById(R.id.setting_allow_screen_capture)).setChecked(false);
        // Turning screen capture off must reach the live window at once. The FLAG_SECURE bit is
        // masked out, so other window flags do not affect the check.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ((SettingEntrySwitchLayout) activity.findViewById(R.id.setting_go_home_when_flip_over)).setChecked(true);
        ((SettingEntrySwitchLayout) activity.findViewById(R.id.setting_hide_from_recent)).setChecked(true);
        ((SettingEntrySwitchLayout) activity.findViewById(R.id.setting_show_tips_when_launch_guest)).setChecked(false);
        ((SettingEntrySwitchLayout) activity.findViewById(R.id.setting_show_tips_when_update_available)).setChecked(false);

        // The values are read from FeatureFlags rather than from the views, so these lines prove
        // the switches wrote through to storage and did not only change how they look.
        assertFalse(FeatureFlags.ScreenCaptureSetting.get(activity).getValue());
        assertTrue(FeatureFlags.FlipOverSetting.get(activity).getValue());
        // The recent-task setting is stored as an Integer, not a boolean, and switching the row on
        // is expected to store 1.
        assertEquals(1, FeatureFlags.RecentTaskSetting.get(activity).getValue().intValue());

        // A second, fresh activity has only stored values to go on, so each checked state here
        // shows the choice outlived the first screen.
        SettingActivity again = open();
        assertFalse(checked(again, R.id.setting_allow_screen_capture));
        assertTrue(checked(again, R.id.setting_go_home_when_flip_over));
        assertTrue(checked(again, R.id.setting_hide_from_recent));
        assertFalse(checked(again, R.id.setting_show_tips_when_launch_guest));
        assertFalse(checked(again, R.id.setting_show_tips_when_update_available));
    }

    @Test
    public void aboutLinksAndRateUsOpenTheirPages() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.setting_user_agreement).performClick();
        // getNextStartedActivity hands out the recorded starts oldest first, so the two clicks are
        // checked in the order they happened.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("User agreement", page.getStringExtra(WebViewActivity.EXTRA_KEY_TITLE));
        assertEquals("file:///android_res/raw/hider_user_agreement.html", page.getStringExtra(WebViewActivity.EXTRA_KEY_URL));

        activity.findViewById(R.id.setting_rate_us).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rate us opens the store listing for this package name, and after the click the
        // RateUsSettings flag is expected to read false.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(FeatureFlags.RateUsSettings.get(activity).getValue());
    }
}
