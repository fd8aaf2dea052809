/*
 * Checks that the notification choice in the settings screen is stored in the engine's setting
 * service and read back. The test opens the screen after installing the app's providers, picks the
 * "none" option and reads the stored value through SettingManagerClient. It then checks that a
 * fresh screen shows that choice, and that the value stays after
 * GSettingManagerService.systemReady runs again.
 */
package com.seltatra.gaia.client.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import com.android.launcher3.R;
import com.seltatra.gaia.server.GSettingManagerService;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's settings, as the notification choice of Settings keeps them. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerClientTest {

    /**
     * Runs the activity through its full setup lifecycle and then drains the main looper, so work
     * posted during setup has run before any view is read.
     */
    private static SettingActivity openSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void notificationChoiceIsStoredInTheEngineAndShownAgain() throws Exception {
        // Providers are installed before the screen is opened and before the client is used.
        AppStart.installProviders();
        SettingActivity settings = openSettings();
        // Before any choice is made, the "all" option is the checked one.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_notification_all)).isChecked());

        settings.findViewById(R.id.radio_notification_none).performClick();
        // Clicking "none" stores the value 2.
        assertEquals(2, SettingManagerClient.getInstance().getSettingValue());
        // A second screen opened from scratch reads the value back from the engine and checks
        // "none".
        assertTrue(((RadioButton) openSettings().findViewById(R.id.radio_notification_none)).isChecked());

        // The supervisor sets its settings service up again at its next start and still has it.
        GSettingManagerService.systemReady();
        assertEquals(2, SettingManagerClient.getInstance().getSettingValue());
    }
}
