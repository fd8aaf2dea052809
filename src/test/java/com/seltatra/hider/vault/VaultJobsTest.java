/*
 * Runs the vault's user-facing jobs end to end under Robolectric. These cover the first-start
 * terms and PIN setup, and the calculator disguise working both as a calculator and as a PIN lock.
 * They also cover locking on home, recents, screen off and face-down, fingerprint unlock, the
 * activity count shared across processes, PIN reset, and the choice of disguise. State lives in
 * singletons such as Certificate, VaultComponentHolder and ShakeToHome and in stored settings, so
 * each test sets what it relies on, and the @Before method locks the vault first. Several tests
 * follow a start as the app would: they capture the intent one activity started and build the next
 * activity from it.
 */
package com.seltatra.hider.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.PowerManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.app.Application;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.lanrelor.ngallery.ui.ImportMainActivity;
import com.seltatra.commons.provider.RemoteMethodInvoker;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.di.VaultComponentHolder;
import com.seltatra.hider.sensor.ShakeToHome;
import com.seltatra.hider.ui.GuideSetupPinActivity;
import com.seltatra.hider.ui.SettingActivity;
import com.seltatra.hider.util.AppSettings;
import com.seltatra.hider.util.FeatureFlags;
import com.seltatra.hider.vault.calculator.Calculator;
import com.seltatra.hider.vault.calculator.CalculatorVaultUi;
import com.seltatra.hider.vault.commons.ActivityCounter;
import com.seltatra.hider.vault.commons.Certificate;
import com.seltatra.hider.vault.commons.FingerprintVault;
import com.seltatra.hider.vault.commons.locator.PinNavigatorLocator;
import com.seltatra.hider.vault.commons.R;
import com.seltatra.hider.vault.commons.UiInfo;
import com.seltatra.hider.vault.commons.VaultActivityCallbacks;
import com.seltatra.hider.vault.commons.VaultEntryInfo;
import com.seltatra.hider.vault.commons.VaultManager;
import com.seltatra.hider.vault.commons.VaultUi;
import com.seltatra.hider.vault.commons.VaultVariant;
import com.seltatra.hider.vault.commons.ui.IconPickerDialog;
import com.seltatra.hider.vault.commons.ui.SetPinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The vault's jobs, started as the user starts them: from the launcher, the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    /**
     * The Robolectric application, used as the context for Certificate, the settings and the
     * system services.
     */
    private Context app;

    /**
     * Locks the vault before each test, so certification left over from an earlier test cannot
     * make a lock check pass.
     */
    @Before
    public void unlocked() {
        app = RuntimeEnvironment.getApplication();
        VaultComponentHolder.getVault().lock();
    }

    @Test
    public void firstStartShowsTheUserTermsUntilAgreedTo() throws Exception {
        // AppStart.open returns the activities the start produced, launcher first. The terms
        // dialog is read back as the latest dialog shown.
        Launcher first = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(com.android.launcher3.R.id.tv_disagree).performClick();
        // Disagreeing must finish the launcher, not only close the dialog.
        assertTrue(first.isFinishing());
        // not agreed to: the next start shows them again, and Agree goes on to the guide to PIN setup
        Launcher second = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        // A new dialog object proves the terms were shown again rather than the old dialog being
        // reused.
        assertNotSame(terms, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(com.android.launcher3.R.id.tv_agree).performClick();
        assertEquals(GuideSetupPinActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // agreed to: later starts show no terms
        assertTrue(AppSettings.isUserTermsShown());
        Launcher third = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        assertNull(third.getFragmentManager().findFragmentByTag("user_terms"));
    }

    @Test
    public void theUserTermsRestoredWithARecreatedLauncherStillAnswer() throws Exception {
        // The launcher is built directly rather than through AppStart.open, so the providers are
        // installed by hand first.
        AppStart.installProviders();
        ActivityController<Launcher> start = Robolectric.buildActivity(Launcher.class, AppStart.startIntent()).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        // recreate() destroys the launcher and restores it. The restored dialog is a new object,
        // and its Agree button must still lead to the PIN guide from the launcher now held by the
        // controller.
        start.recreate();
        assertNotSame(terms, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(com.android.launcher3.R.id.tv_agree).performClick();
        assertEquals(GuideSetupPinActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunSetsThePinTwice() throws Exception {
        // With the terms already marked as shown, the start skips the dialog and opens the PIN
        // guide as its second activity.
        AppSettings.markUserTermsShown();
        List<Activity> screens = AppStart.open(AppStart.startIntent());
        assertSame(Launcher.class, screens.get(0).getClass());
        Activity guide = screens.get(1);
        assertSame(GuideSetupPinActivity.class, guide.getClass());
        // The guide names the disguise it sets up, here the calculator UI's label.
        assertEquals(app.getString(R.string.vault_ui_calculator),
                ((TextView) guide.findViewById(com.android.launcher3.R.id.tv_to)).getText().toString());
        guide.findViewById(com.android.launcher3.R.id.tv_setup).performClick();
        assertTrue(guide.isFinishing());
        Intent setup = shadowOf(guide).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), setup.getComponent().getClassName());
        // With true as the default, this passes only if the extra is present and false, meaning a
        // first setup rather than a reset.
        assertFalse(setup.getBooleanExtra("extra_key_reset", true));

        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class, setup).setup().get();
        TextView message = pin.findViewById(R.id.vault_pin_message);
        // An empty entry shows the empty-PIN message. Then 1234 followed by 9999 forms one failed
        // attempt: it shows the mismatch message and leaves the certificate disabled. Finally 1234
        // twice finishes the screen, stores the PIN and certifies the session.
        enterPin(pin, "");
        assertEquals(app.getString(R.string.vault_pin_empty), message.getText().toString());
        enterPin(pin, "1234");
        enterPin(pin, "9999");
        assertEquals(app.getString(R.string.vault_pin_mismatch), message.getText().toString());
        assertFalse(Certificate.getInstance().isEnabled(app));
        enterPin(pin, "1234");
        enterPin(pin, "1234");
        assertTrue(pin.isFinishing());
        assertTrue(Certificate.getInstance().matches(app, "1234"));
        assertTrue(Certificate.getInstance().isCertified());
    }

    @Test
    public void calculatorCalculates() {
        // A Calculator built without a lock intent works as a plain calculator.
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        TextView formula = calculator.findViewById(R.id.calc_formula);
        TextView result = calculator.findViewById(R.id.calc_result);
        // The live result follows operator precedence, so 7+8×2 shows 23 rather than 30. Pressing
        // = then moves that result into the formula.
        press(calculator, R.id.digit_7, R.id.op_add, R.id.digit_8, R.id.op_mul, R.id.digit_2);
        assertEquals("7+8×2", formula.getText().toString());
        assertEquals("23", result.getText().toString());
        press(calculator, R.id.calc_eq);
        assertEquals("23", formula.getText().toString());

        // 1÷0 shows infinity, and 0.1+0.2−9 shows −8.7 with the minus sign character, not a
        // hyphen. A trailing operator leaves the result empty, 0÷0 gives the not-a-number error,
        // and an expression that starts with × gives the syntax error.
        press(calculator, R.id.calc_clr, R.id.digit_1, R.id.op_div, R.id.digit_0);
        assertEquals("∞", result.getText().toString());
        press(calculator, R.id.calc_clr, R.id.digit_0, R.id.dot, R.id.digit_1, R.id.op_add,
                R.id.digit_0, R.id.dot, R.id.digit_2, R.id.op_sub, R.id.digit_9);
        assertEquals("−8.7", result.getText().toString());
        press(calculator, R.id.calc_clr, R.id.digit_5, R.id.op_add);
        assertEquals("", result.getText().toString());
        press(calculator, R.id.calc_clr, R.id.digit_0, R.id.op_div, R.id.digit_0, R.id.calc_eq);
        assertEquals(app.getString(R.string.calc_error_nan), result.getText().toString());
        press(calculator, R.id.calc_clr, R.id.op_mul, R.id.digit_5, R.id.calc_eq);
        assertEquals(app.getString(R.string.calc_error_syntax), result.getText().toString());
    }

    @Test
    public void pinInTheCalculatorOpensTheVault() {
        // With a PIN set and no certification, building the launcher at once starts the Calculator
        // as its lock.
        Certificate.getInstance().setPin(app, "1234");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent lock = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Calculator.class.getName(), lock.getComponent().getClassName());

        Calculator calculator = Robolectric.buildActivity(Calculator.class, lock).setup().get();
        // A wrong PIN followed by = is treated as an ordinary sum. Nothing is certified, no
        // activity is started, and 999 stays in the formula.
        press(calculator, R.id.digit_9, R.id.digit_9, R.id.digit_9, R.id.calc_eq);
        assertFalse(Certificate.getInstance().isCertified());
        assertNull(shadowOf(calculator).getNextStartedActivity());
        assertEquals("999", ((TextView) calculator.findViewById(R.id.calc_formula)).getText().toString());

        // The right PIN certifies the session, starts the launcher and finishes the calculator. A
        // launcher built afterwards starts no lock because the session is now certified.
        press(calculator, R.id.calc_clr, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.calc_eq);
        assertTrue(Certificate.getInstance().isCertified());
        assertEquals(Launcher.class.getName(), shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
        assertTrue(calculator.isFinishing());
        Launcher vault = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(shadowOf(vault).getNextStartedActivity());
    }

    @Test
    public void homeRecentsScreenOffAndLockLockTheVault() {
        Certificate certificate = Certificate.getInstance();
        certificate.setPin(app, "1234");
        VaultManager vault = VaultComponentHolder.getVault();
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra. Both homekey and recentapps must
        // drop certification, so it is set again before each round, while assist below must leave
        // it in place.
        for (String reason : new String[] {"homekey", "recentapps"}) {
            certificate.setCertified(null, true);
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            // The broadcast is delivered through the main looper, so the looper is idled before
            // the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(reason, certificate.isCertified());
        }
        certificate.setCertified(null, true);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(certificate.isCertified());
        vault.lock();
        assertFalse(certificate.isCertified());

        certificate.setCertified(null, true);
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        // Once the screen is reported off, pausing the launcher locks the vault, and resuming it
        // starts the Calculator lock again.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        launcher.pause();
        assertFalse(certificate.isCertified());
        launcher.resume();
        assertEquals(Calculator.class.getName(),
                shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());

    }

    @Test
    public void galleryScreensAskTheVault() {
        Certificate.getInstance().setPin(app, "1234");
        // With a PIN set and screen capture off, the gallery import screen must both start the
        // Calculator lock and set FLAG_SECURE on its own window.
        FeatureFlags.ScreenCaptureSetting.get(app).setValue(false);
        ImportMainActivity gallery = Robolectric.buildActivity(ImportMainActivity.class).setup().get();
        assertEquals(Calculator.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue((gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void faceDownLocksAndGoesHomeWhereSwitchedOn() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager device = Shadow.extract(sensors);
        // Robolectric's sensor manager has no sensors until one is added, so an accelerometer is
        // registered before ShakeToHome is initialised.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        device.addSensor(accelerometer);
        ShakeToHome.getInstance().stop(); // the singleton outlives an earlier test's application
        ShakeToHome.getInstance().init(app);
        Certificate.getInstance().setCertified(null, true);
        FeatureFlags.FlipOverSetting.get(app).setValue(false);
        // A z reading of −9.8 is sent while the flip setting is off, and certification must
        // survive it.
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, -9.8f}).build());
        assertTrue(Certificate.getInstance().isCertified());

        FeatureFlags.FlipOverSetting.get(app).setValue(true);
        // With the setting on, a face-up reading followed by a face-down one locks the vault and
        // starts a home intent from the application context.
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, -9.8f}).build());
        assertFalse(Certificate.getInstance().isCertified());
        Intent home = shadowOf((Application) app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Stopped again so the listener does not stay registered for later tests.
        ShakeToHome.getInstance().stop();
    }

    @Test
    public void otherProcessesAskTheVaultProvider() {
        Activity guest = Robolectric.buildActivity(Activity.class).setup().get();
        // onActivityResumed returns false while no PIN is set. Once a PIN is set it returns true
        // and sends the guest to the Calculator, and it returns false again after the guest is
        // certified.
        VaultActivityCallbacks callbacks = new VaultActivityCallbacks(new CalculatorVaultUi(), true, app.getPackageName());
        assertFalse(callbacks.onActivityResumed(guest));
        Certificate.getInstance().setPin(app, "1234");
        assertTrue(callbacks.onActivityResumed(guest));
        assertEquals(Calculator.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        Certificate.getInstance().setCertified(guest, true);
        assertFalse(callbacks.onActivityResumed(guest));

        // Their activities' stops are counted with this process's: the last one locks the vault.
        String provider = app.getPackageName() + ".vault.provider";
        // The value from increment() is taken as the current count, so that many decrements
        // through the provider bring it to zero. Certification holds until the last decrement,
        // which locks the vault, and one more decrement returns null. The final loop restores the
        // count for later tests.
        int started = ActivityCounter.getInstance().increment();
        for (int i = 0; i < started; i++) {
            assertTrue(Certificate.getInstance().isCertified());
            assertNotNull(RemoteMethodInvoker.call(app, provider, "decStartActivity", null, null));
        }
        assertFalse(Certificate.getInstance().isCertified());
        assertNull(RemoteMethodInvoker.call(app, provider, "decStartActivity", null, null));
        for (int i = 0; i < started; i++) {
            RemoteMethodInvoker.call(app, provider, "incStartActivity", null, null);
        }
    }

    @Test
    public void resetPinFromSettingsReplacesThePin() throws Exception {
        Certificate.getInstance().setPin(app, "1234");
        AppStart.installProviders();
        // The reset row starts SetPinActivity with extra_key_reset set. Two matching entries of
        // 5678 then replace the old PIN 1234.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(com.android.launcher3.R.id.setting_reset_pin).performClick();
        Intent reset = shadowOf(settings).getNextStartedActivity();
        assertTrue(reset.getBooleanExtra("extra_key_reset", false));
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class, reset).setup().get();
        enterPin(pin, "5678");
        enterPin(pin, "5678");
        assertFalse(Certificate.getInstance().matches(app, "1234"));
        assertTrue(Certificate.getInstance().matches(app, "5678"));

        // Disabling protection through the holder must make isProtectionEnabled report false.
        VaultComponentHolder.getInstance().disableProtection(app);
        assertFalse(VaultComponentHolder.getInstance().isProtectionEnabled(app));
    }

    @Test
    public void enrolledFingerprintUnlocksWhereAllowed() {
        Certificate.getInstance().setPin(app, "1234");
        // Fingerprint unlock needs detected hardware, an enrolled print and a secure keyguard.
        // With all three set, FingerprintVault reports it as available.
        FingerprintManager fingerprints = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager reader = Shadow.extract(fingerprints);
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        assertTrue(FingerprintVault.isFingerprintAvailable(app));
        Robolectric.buildActivity(Calculator.class).setup();
        // Until the user enables fingerprints, the Calculator starts no authentication. The shadow
        // therefore has no pending request and throws IllegalStateException when told to succeed.
        assertThrows(IllegalStateException.class, reader::authenticationSucceeds);

        PinNavigatorLocator.getInstance().setFingerprintEnabled(app, true);
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        // Once enabled, a successful read certifies the session and finishes the Calculator.
        reader.authenticationSucceeds();
        assertTrue(Certificate.getInstance().isCertified());
        assertTrue(calculator.isFinishing());
    }

    @Test
    public void chosenDisguiseIsKeptForTheNextStart() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        VaultVariant variant = VaultComponentHolder.getInstance().getVaultVariant();
        List<VaultEntryInfo> entries = variant.getVaultEntries(app);
        // This build offers a single disguise entry, labelled with the calculator UI string.
        assertEquals(1, entries.size());
        assertEquals(app.getString(R.string.vault_ui_calculator), entries.get(0).getLabel());
        VaultEntryInfo[] picked = new VaultEntryInfo[1];
        // The picker reports the chosen entry through its callback. Clicking item 0 fills
        // picked[0], which is then stored as the current entry.
        IconPickerDialog.show(settings, VaultComponentHolder.getInstance(), info -> picked[0] = info);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        variant.setCurrentEntry(app, picked[0]);
        assertEquals(Calculator.class.getName(), variant.getCurrentEntry(app).getComponentName().getClassName());

        // Of several disguise UIs the first serves until one is chosen; the choice outlives the run.
        VaultUi calculator = new CalculatorVaultUi();
        VaultUi other = new VaultUi() {
            @Override
            public UiInfo getUiInfo() {
                return new UiInfo("vault_ui_id_other", R.string.vault_ui_none);
            }

            @Override
            public void launch(Context context) {
            }
        };
        // The map finds each UI by id, while the ids array fixes their order, here with the other
        // UI first.
        Map<String, VaultUi> uis = new HashMap<>();
        uis.put(CalculatorVaultUi.UI_ID, calculator);
        uis.put("vault_ui_id_other", other);
        String[] ids = {"vault_ui_id_other", CalculatorVaultUi.UI_ID};
        VaultManager first = new VaultManager(uis, ids, null);
        // With nothing chosen, createEntry returns the UI listed first in ids. After selectUi
        // stores the calculator, a new VaultManager over the same map returns it, so the choice is
        // read back from storage.
        assertSame(other, first.createEntry(app));
        first.getNavigator().selectUi(app, calculator);
        assertSame(calculator, new VaultManager(uis, ids, null).createEntry(app));
    }

    /**
     * Types the text and presses OK. The test expects SetPinActivity to accept a PIN only after
     * two calls with the same text.
     */
    private static void enterPin(SetPinActivity pin, String text) {
        ((EditText) pin.findViewById(R.id.vault_pin_input)).setText(text);
        pin.findViewById(R.id.vault_pin_ok).performClick();
    }

    /**
     * Clicks each key view in the order given, as a user taps the keypad.
     */
    private static void press(Activity calculator, int... keys) {
        for (int key : keys) {
            calculator.findViewById(key).performClick();
        }
    }
}
