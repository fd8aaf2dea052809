/*
 * Checks the rate-us module from BuiltInModuleLoader's list against a plain activity. Launching
 * the module shows a dialog. The positive button turns the RateUsSettings flag off and starts a
 * market intent for the app's own package. The negative button leaves the flag on and starts
 * nothing. Each test builds its own activity and loads the module list again to look up the module
 * by its id.
 */
package com.seltatra.hider.modules.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.config.model.ModuleInfo;
import com.seltatra.hider.util.FeatureFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate-us module of the shipped module list asks for a rating and opens the store. */
@RunWith(RobolectricTestRunner.class)
public class RateUsModuleTest {

    private static BaseModule rateUs(Activity activity) {
        // Loads the whole module list and returns the module whose id is "rateus".
        for (ModuleInfo info : new BuiltInModuleLoader().loadModules(activity)) {
            if ("rateus".equals(info.getModuleId())) return info.getModule();
        }
        // Fails the test if the list has no rateus module.
        throw new AssertionError("no rateus module");
    }

    @Test
    public void rateNowClearsTheFlagAndOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseModule module = rateUs(activity);
        assertEquals("Rate us", module.getName());
        // The flag starts out true, so the positive path's change to false can be seen.
        assertTrue(FeatureFlags.RateUsSettings.get(activity).getValue());

        module.onLaunch(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying the app?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click run before the flag and intents are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(FeatureFlags.RateUsSettings.get(activity).getValue());
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent targets the market details URI of the activity's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void laterKeepsTheFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rateUs(activity).onLaunch(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FeatureFlags.RateUsSettings.get(activity).getValue());
        // A null next intent means the later button started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
