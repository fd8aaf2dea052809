/*
 * Builds the hider app's settings screen. onCreate inflates the layout, binds the entry views to
 * fields and wires each switch, radio group and link row to its backing store: mostly FeatureFlags
 * values, the SettingManagerClient notification value and VaultComponentHolder protection state.
 * onResume calls refreshSettings to re-read the rows that depend on protection or vault state, so
 * the PIN reset, fingerprint and icon rows follow changes made elsewhere. It also rebinds the
 * screen-capture switch. The protection and reinstall dialogs are each kept in a field, so a new
 * dialog first dismisses a still-showing one of the same kind. The language row listens to
 * FeatureFlags.LanguageSetting from onCreate until onDestroy removes the listener.
 */
package com.seltatra.hider.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.extension.ExtensionFactory;
import com.seltatra.commons.locale.LocaleConfig;
import com.seltatra.commons.observable.ValueListener;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.commons.ui.settings.SettingEntryLayout;
import com.seltatra.commons.ui.settings.SettingEntryRightIconLayout;
import com.seltatra.commons.ui.settings.SettingEntrySwitchLayout;
import com.seltatra.commons.utils.AppRestarter;
import com.seltatra.commons.utils.LanguageUtils;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.ipc.SettingManagerClient;
import com.seltatra.gaia.helper.compat.PermissionRequester;
import com.seltatra.gaia.helper.compat.PermissionRequester.PermissionRequestBuilder;
import com.seltatra.gaia.helper.compat.PermissionRequester.PermissionResultListener;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.di.VaultComponentHolder;
import com.seltatra.hider.install.ShortcutHelper;
import com.seltatra.hider.util.DialogButtons;
import com.seltatra.hider.util.FeatureFlags;
import com.seltatra.hider.vault.commons.FingerprintVault;
import com.seltatra.hider.vault.commons.VaultEntryInfo;
import com.seltatra.hider.vault.commons.VaultVariant;
import com.seltatra.hider.vault.commons.locator.PinNavigatorLocator;
import com.seltatra.hider.vault.commons.ui.IconPickerDialog;
import com.seltatra.lib.feedback.FeedbackEntry;
import com.seltatra.lib.feedback.FeedbackLoader;
import com.seltatra.remoteconfig.RemoteConfigManager;

public class SettingActivity extends AppCompatActivity {

    private static final String TAG = TagUtils.makeTag(SettingActivity.class.getSimpleName());
    /**
     * Boolean intent extra. When it is true, setupIntentToChangeIcon opens the icon picker
     * straight away during onCreate.
     */
    public static final String CHANGE_ICON_FLAG = "change_icon_flag";

    private static final String WHATSAPP_GROUP_URL_KEY = "url_whatsapp_group";

    /**
     * Optional lifecycle hook from ExtensionFactory. It may be null, so the create, resume and
     * pause call sites each check it before use.
     */
    ActivityCallbacks activityDelegate;

    public static String FLOAT_ENABLE_KEY = "FLOAT_ENABLE";
    SettingEntryLayout vipEntry;
    /**
     * Hidden in onCreate and again on every refreshSettings pass, so this row never shows.
     */
    SettingEntrySwitchLayout protectSwitch;
    SettingEntryLayout resetPinEntry;
    SettingEntryLayout reinstallEntry;
    SettingEntrySwitchLayout fingerprintSwitch;
    SettingEntrySwitchLayout guestTipSwitch;
    SettingEntrySwitchLayout updateTipSwitch;
    TextView titleView;
    ImageView iconView;
    /**
     * Shared by both builders of the protection dialog and by its button callbacks, which dismiss
     * through this field; only the latest dialog is referenced.
     */
    AlertDialog alertDialog;
    private AlertDialog reinstallDialog;
    private SettingEntryLayout languageEntry;
    private SettingEntryRightIconLayout iconEntry;
    /**
     * Storage-permission request built at the end of onCreate. onReinstall starts requests with it
     * and onActivityResult forwards results to it after a null check.
     */
    private PermissionRequestBuilder permissionHelper;

    public SettingActivity() {
        // Fetched at construction, before any lifecycle callback, so onCreate can already report
        // creation to the delegate.
        activityDelegate = ExtensionFactory.getActivityDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityDelegate != null)
            activityDelegate.onActivityCreated(this);

        setContentView(R.layout.hider_activity_setting);
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        // Installing the toolbar as the action bar makes the up arrow enabled below arrive in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        vipEntry = findViewById(R.id.setting_vip);
        RemoteConfigManager configManager = RemoteConfigManager.getInstance();
        // The VIP row shows only when the remote section's enable_iab value is exactly 1. A
        // missing key yields the default 0, and any other value such as 2 also hides the row.
        if (configManager.getSection().getLong("enable_iab", 0L) == 1) {
            vipEntry.setVisibility(View.VISIBLE);
        } else {
            vipEntry.setVisibility(View.GONE);
        }

        protectSwitch = findViewById(R.id.setting_protect);
        resetPinEntry = findViewById(R.id.setting_reset_pin);
        reinstallEntry = findViewById(R.id.setting_reinstall);
        fingerprintSwitch = findViewById(R.id.setting_use_fingerprint);
        guestTipSwitch = findViewById(R.id.setting_show_tips_when_launch_guest);
        updateTipSwitch = findViewById(R.id.setting_show_tips_when_update_available);
        iconEntry = findViewById(R.id.setting_select_icon);

        // The protection-dependent rows are not filled here; refreshSettings does that from
        // onResume, which follows onCreate.
        hideProtectSwitch();

        // Each of these setups runs once per activity instance; only the screen-capture switch is
        // rebound on every resume.
        setupNotificationSetting();
        setupGuestTipSwitch();
        setupUpdateTipSwitch();
        setupHideFromRecent();
        setupFlipOverSwitch();
        setupLanguageLayout();
        setupAboutUs();
        setupIntentToChangeIcon();
        interactiveConfig();

        // Built after the setup calls. The icon picker that setupIntentToChangeIcon may already
        // have opened does not use it.
        permissionHelper = PermissionRequester.buildPermissionRequest(GaiaConfig.STORAGE_PERMISSIONS);
    }

    public void onFeedback(View view) {
    }

    /**
     * Asks FeedbackLoader for entries in the current language under the interactive_method key.
     * Each entry handed to the callback becomes one row appended to the feedback container, in the
     * order delivered.
     */
    private void interactiveConfig() {
        Log.d(TAG, "interactiveConfig languageStr: " + LanguageUtils.getCurrentLanguage());
        {
            LinearLayout ll_feedback_container = findViewById(R.id.ll_feedback_container);
            FeedbackLoader.load(LanguageUtils.getCurrentLanguage(), "interactive_method", feedbackEntry -> {
                addFeedbackItem(ll_feedback_container, feedbackEntry);
            });
        }
    }

    private void addFeedbackItem(LinearLayout ll_feedback_container, FeedbackEntry feedbackEntry) {
        // Inflated with the container as parent but attachToRoot false, so the row gets the
        // container's layout params while the addView below does the attaching. Attaching it twice
        // would throw, because a view can have only one parent.
        SettingEntryRightIconLayout settingEntryRightIconLayout = (SettingEntryRightIconLayout) getLayoutInflater().inflate(R.layout.hider_item_feedback, ll_feedback_container, false);
        settingEntryRightIconLayout.setTitle(feedbackEntry.getTitle(SettingActivity.this));
        settingEntryRightIconLayout.setSubtitle(feedbackEntry.getSummary(SettingActivity.this));

        Drawable icon = feedbackEntry.getIcon(SettingActivity.this);
        ImageView img_icon = (ImageView) settingEntryRightIconLayout.findViewById(com.android.launcher3.R.id.img_icon);
        img_icon.setImageDrawable(icon);

        // Tapping the row lets the entry perform its own action with this activity as context.
        settingEntryRightIconLayout.setOnClickListener((View view) -> {
            onFeedbackSelected(feedbackEntry, view);
        });

        ll_feedback_container.addView(settingEntryRightIconLayout);
    }

    private void onFeedbackSelected(FeedbackEntry feedbackEntry, View view) {
        feedbackEntry.perform(SettingActivity.this);
    }


    /**
     * The version row gets a fixed subtitle text rather than one read from package info. The two
     * legal rows open their URL string resources in WebViewActivity.
     */
    private void setupAboutUs() {
        ((SettingEntryLayout) findViewById(R.id.setting_app_version)).setSubtitle("2.6.8_534bb8db1(209016)");

        setupLinkEntry(findViewById(R.id.setting_privacy_policy), R.string.hider_url_privacy_policy);
        setupLinkEntry(findViewById(R.id.setting_user_agreement), R.string.hider_url_user_agreement);
    }

    /**
     * Runs only from onCreate, so the extra is acted on once per instance. Passing null is
     * acceptable because onClickSelectIcon never reads its view argument.
     */
    private void setupIntentToChangeIcon() {
        if (getIntent().getBooleanExtra(CHANGE_ICON_FLAG, false)) {
            onClickSelectIcon(null);
        }
    }

    /**
     * An empty URL resource hides the row. The click listener is still attached, but a view set to
     * GONE receives no clicks.
     */
    private void setupLinkEntry(SettingEntryLayout view, @StringRes int resId) {
        String url = getString(resId);
        if (url.isEmpty()) {
            view.setVisibility(View.GONE);
        }

        view.setOnClickListener((View v) -> {
            openWebPage(view, url, v);
        });
    }

    private void openWebPage(SettingEntryLayout view, String url, View v) {
        // The row's title and the URL travel as the EXTRA_KEY_TITLE and EXTRA_KEY_URL extras of
        // the explicit intent.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("EXTRA_KEY_TITLE", view.getTitle());
        intent.putExtra("EXTRA_KEY_URL", url);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //点击了返回键
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (activityDelegate != null)
            activityDelegate.onActivityResumed(this);
        // Re-reading on each resume keeps the PIN reset, fingerprint and icon rows in step with
        // protection changes made while another screen was on top.
        refreshSettings();

        // Hidden on every resume, not only once in onCreate.
        hideSystemShortcut();

        setupScreenCaptureSwitch();
    }

    /**
     * Loads the stored screen-capture flag into the switch and then attaches the listener, so
     * later toggles persist the flag and update this window's FLAG_SECURE.
     */
    private void setupScreenCaptureSwitch() {
        final SettingEntrySwitchLayout settingItem = findViewById(R.id.setting_allow_screen_capture);
        boolean checked = FeatureFlags.ScreenCaptureSetting.get(this).getValue().booleanValue();
        settingItem.setChecked(checked);
        settingItem.setOnCheckedChangeListener((CompoundButton btn, boolean isChecked) -> {
            onScreenCaptureChanged(btn, isChecked);
        });
    }

    /**
     * Persists first, then changes only this activity's window. Checked clears FLAG_SECURE so
     * screenshots are allowed; unchecked adds it, so the system blocks screenshots and recording
     * of the window.
     */
    private void onScreenCaptureChanged(CompoundButton btn, boolean isChecked) {
        FeatureFlags.ScreenCaptureSetting.get(this).setValue(Boolean.valueOf(isChecked));
        Window window = getWindow();

        if (isChecked) {
            Log.d(TAG, "clear FLAG_SECURE ");
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            Log.d(TAG, "add FLAG_SECURE ");
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Mirrors the stored flip-over flag; toggling only writes the flag back, and this class does
     * nothing else with it.
     */
    private void setupFlipOverSwitch() {
        final SettingEntrySwitchLayout settingItem = findViewById(R.id.setting_go_home_when_flip_over);
        boolean checked = FeatureFlags.FlipOverSetting.get(this).getValue().booleanValue();
        settingItem.setChecked(checked);
        settingItem.setOnCheckedChangeListener((CompoundButton btn, boolean isChecked) -> {
            onFlipOverChanged(btn, isChecked);
        });
    }

    private void onFlipOverChanged(CompoundButton btn, boolean isChecked) {
        FeatureFlags.FlipOverSetting.get(this).setValue(Boolean.valueOf(isChecked));
    }

    /**
     * Switching protection on goes straight to PIN setup. Switching it off first asks in a dialog
     * whose three buttons unprotect, reset the PIN or cancel.
     */
    private void onProtectionChanged(boolean isChecked) {
        Log.d(TAG, "protection switch change " + isChecked);
        if (isChecked)
            resetPin();
        else {
            // Dismissing a still-showing dialog first keeps two protection dialogs from stacking,
            // since the field can reference only one.
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
            alertDialog = new AlertDialog.Builder(this).setIcon(0).setTitle(getResources().getString(R.string.protect_on_dialog_head_text)).setMessage(getResources().getString(R.string.protect_on_dialog_mesg_text)).setNegativeButton(getResources().getString(R.string.protect_on_dialog_unprotect), (dialog, which) -> {
                onUnprotectClicked(dialog, which);
            }).setNeutralButton(getResources().getString(R.string.protect_on_dialog_reset), (dialog, which) -> {
                onResetClicked(dialog, which);
            }).setPositiveButton(getResources().getString(R.string.protect_on_dialog_cancel), (dialog, which) -> {
                onCancelClicked(dialog, which);
            }).create();
            alertDialog.show();
            // Styling is applied after show(), once AlertDialog has created its button views.
            DialogButtons.applyStyle(this, alertDialog);
        }
    }

    private void hideProtectSwitch() {
        protectSwitch.setVisibility(View.GONE);
    }

    /**
     * Builds the same unprotect/reset/cancel dialog as the off branch of onProtectionChanged. Both
     * write alertDialog, so either one replaces the other.
     */
    private void showProtectDialog() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog = new AlertDialog.Builder(this).setIcon(0).setTitle(getResources().getString(R.string.protect_on_dialog_head_text)).setMessage(getResources().getString(R.string.protect_on_dialog_mesg_text)).setNegativeButton(getResources().getString(R.string.protect_on_dialog_unprotect), (dialog, which) -> {
            onUnprotectClicked(dialog, which);
        }).setNeutralButton(getResources().getString(R.string.protect_on_dialog_reset), (dialog, which) -> {
            onResetClicked(dialog, which);
        }).setPositiveButton(getResources().getString(R.string.protect_on_dialog_cancel), (dialog, which) -> {
            onCancelClicked(dialog, which);
        }).create();
        alertDialog.show();
        DialogButtons.applyStyle(this, alertDialog);
    }

    /**
     * Dismisses through the field, which holds the dialog whose button fired. It then turns
     * protection off and refreshes so the rows re-read isProtectionEnabled.
     */
    private void onUnprotectClicked(DialogInterface dialogInterface, int i) {
        alertDialog.dismiss();
        VaultComponentHolder.getInstance().disableProtection(this);
        refreshSettings();
    }

    /**
     * Does not dismiss; AlertDialog closes itself after a button click. The PIN flow then starts
     * through resetPin.
     */
    private void onResetClicked(DialogInterface dialogInterface, int i) {
        resetPin();
    }

    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        // Refreshing restores the rows to the stored protection state before the dialog closes.
        refreshSettings();
        alertDialog.dismiss();
    }

    private void setupFingerprintSwitch() {
        // The fingerprint row shows only when FingerprintVault reports the device as capable.
        // Otherwise it is hidden and its listener is left alone.
        if (FingerprintVault.isFingerprintAvailable(this)) {

            fingerprintSwitch.setVisibility(View.VISIBLE);

            // The listener is cleared before setChecked so that loading the stored value does not
            // call onFingerprintChanged and write it straight back. The new listener is attached
            // afterwards.
            fingerprintSwitch.setOnCheckedChangeListener(null);
            boolean fingerprintEnable = PinNavigatorLocator.getInstance().isFingerprintEnabled(this);
            fingerprintSwitch.setChecked(fingerprintEnable);
            fingerprintSwitch.setOnCheckedChangeListener((CompoundButton btn, boolean isChecked) -> {
                onFingerprintChanged(btn, isChecked);
            });

            // Greyed out while protection is off, so fingerprint use can only be changed when a
            // PIN exists.
            boolean enabled = VaultComponentHolder.getInstance().isProtectionEnabled((Context) this);
            fingerprintSwitch.setEnabled(enabled);
        } else {
            fingerprintSwitch.setVisibility(View.GONE);
        }
    }

    private void onFingerprintChanged(CompoundButton btn, boolean checked) {
        PinNavigatorLocator.getInstance().setFingerprintEnabled(this, checked);
    }

    private void updateSelectIcon() {
        GaiaLog.d(TAG, "VaultVariant.allowVaultProtect()=" + VaultComponentHolder.allowVaultProtect());
        final VaultVariant vaultVariant = VaultComponentHolder.getInstance().getVaultVariant();
        // The icon row shows only when the variant offers more than one entry, for example two
        // icons to choose from. With zero or one entry there is nothing to pick and the row is
        // hidden.
        if (vaultVariant.getVaultEntries(this).size() > 1) {
            iconEntry.setVisibility(View.VISIBLE);
            VaultEntryInfo curInfo = vaultVariant.getCurrentEntry(this);
            ((ImageView) iconEntry.findViewById(com.android.launcher3.R.id.img_icon)).setImageResource(curInfo.getIconRes());

            // Like the fingerprint switch, the icon row is disabled while protection is off.
            boolean enabled = VaultComponentHolder.getInstance().isProtectionEnabled((Context) this);
            iconEntry.setEnabled(enabled);
        } else {
            iconEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Same clear, load, attach order as the fingerprint switch. The row is then forced visible
     * whatever the layout declares.
     */
    private void setupGuestTipSwitch() {
        guestTipSwitch.setOnCheckedChangeListener(null);
        boolean hideSettingEnable = FeatureFlags.HideSettingWriter.get(this).getValue().booleanValue();
        guestTipSwitch.setChecked(hideSettingEnable);
        guestTipSwitch.setOnCheckedChangeListener((CompoundButton btn, boolean isChecked) -> {
            onGuestTipChanged(btn, isChecked);
        });

        guestTipSwitch.setVisibility(View.VISIBLE);
    }

    private void onGuestTipChanged(CompoundButton btn, boolean isChecked) {
        FeatureFlags.HideSettingWriter.get(this).setValue(Boolean.valueOf(isChecked));
    }

    /**
     * Same clear, load, attach order for the update-tip flag, which is stored in UpdateTipSetting.
     */
    private void setupUpdateTipSwitch() {
        updateTipSwitch.setOnCheckedChangeListener(null);
        boolean hideSettingEnable = FeatureFlags.UpdateTipSetting.get(this).getValue().booleanValue();
        updateTipSwitch.setChecked(hideSettingEnable);
        updateTipSwitch.setOnCheckedChangeListener((CompoundButton btn, boolean isChecked) -> {
            onUpdateTipChanged(btn, isChecked);
        });
    }

    private void onUpdateTipChanged(CompoundButton btn, boolean isChecked) {
        FeatureFlags.UpdateTipSetting.get(this).setValue(Boolean.valueOf(isChecked));
    }

    /**
     * Re-applies every row that depends on protection or vault state. Callers are onResume and the
     * unprotect and cancel buttons of the protection dialog.
     */
    private void refreshSettings() {
        hideProtectSwitch();
        setupResetPin();
        setupFingerprintSwitch();
        updateSelectIcon();
    }

    /**
     * Always visible, but enabled only while protection is on, that is, when there is a PIN to
     * reset.
     */
    private void setupResetPin() {
        resetPinEntry.setVisibility(View.VISIBLE);
        boolean pinSet = VaultComponentHolder.getInstance().isProtectionEnabled((Context) this);
        resetPinEntry.setEnabled(pinSet);
    }

    public void onResetPin(View view) {
        resetPin();
    }

    /**
     * Shared by the reset row, the protection-on path and the dialog's reset button; each passes
     * true as the second argument.
     */
    private void resetPin() {
        VaultComponentHolder.getInstance().resetPin(this, true);
    }


    private void showReinstallEntry() {
        reinstallEntry.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the storage permissions with request code 743. The reinstall confirmation is shown
     * from the result callback, and results arriving through onActivityResult reach the helper
     * from there.
     */
    public void onReinstall(View view) {
        final PermissionResultListener listener = this::onReinstallPermissionResult;
        permissionHelper.requestPermissions(this, 743, listener);
    }

    private void onReinstallPermissionResult(int requestCode, String[] permissions) {
        // Replaces any still-showing reinstall dialog. Confirm dismisses and calls reinstallApp;
        // cancel only dismisses.
        if (reinstallDialog != null && reinstallDialog.isShowing()) {
            reinstallDialog.dismiss();
        }

        reinstallDialog = new AlertDialog.Builder(this).setIcon(0).setTitle(R.string.reinstall_dialog_head_text).setMessage(R.string.reinstall_dialog_mesg_text).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reinstallDialog.dismiss();
                reinstallApp();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reinstallDialog.dismiss();
            }
        }).create();
        reinstallDialog.show();
        DialogButtons.applyStyle(this, reinstallDialog);
    }

    private void reinstallApp() {
        // Finishes this screen before asking AppManager to reset.
        finish();
        AppManager.getInstance().reset();
    }


    private void setupNotificationSetting() {
        // Maps the stored value to one radio button: 0 is every message, 1 is count only and 2 is
        // none. Any other value leaves the buttons as inflated.
        int notifyMethod = SettingManagerClient.getInstance().getSettingValue();
        Log.d(TAG, "setupNotificationSetting notifyMethod:" + notifyMethod);
        switch (notifyMethod) {
            case 0: // notify every message
                Log.d(TAG, "setupNotificationSetting notifyMethod: set every");
                ((RadioButton) findViewById(R.id.radio_notification_all)).setChecked(true);
                break;
            case 1: // notify with number only
                ((RadioButton) findViewById(R.id.radio_notification_number)).setChecked(true);
                break;
            case 2: // do not notify
                ((RadioButton) findViewById(R.id.radio_notification_none)).setChecked(true);
                break;

            default:
                break;
        }
    }

    /**
     * Writes a value only for the button that became checked, using the inverse of
     * setupNotificationSetting's mapping. For example, tapping the number-only button stores 1.
     */
    public void onNotificationRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        // R ids are not constants in this build, so the ids are compared one by one.
        int id = view.getId();
        if (id == R.id.radio_notification_number) {
                if (checked) {
                    SettingManagerClient.getInstance().setSettingValue(1);
                }
        } else if (id == R.id.radio_notification_all) {
                if (checked) {
                    SettingManagerClient.getInstance().setSettingValue(0);
                }
        } else if (id == R.id.radio_notification_none) {
                if (checked) {
                    SettingManagerClient.getInstance().setSettingValue(2);
                }
        }
    }

    private void setupHideFromRecent() {
        final SettingEntrySwitchLayout settingItem = findViewById(R.id.setting_hide_from_recent);
        // RecentTaskSetting holds an integer, so 1 shows as checked and any other value, including
        // 0, as unchecked.
        boolean isChecked = FeatureFlags.RecentTaskSetting.get(this).getValue().intValue() == 1;
        settingItem.setChecked(isChecked);
        // The lambda parameter needs a new name because Java forbids a lambda parameter from
        // shadowing the local isChecked in scope.
        settingItem.setOnCheckedChangeListener((CompoundButton btn, boolean isChecked2) -> {
            onHideFromRecentChanged(btn, isChecked2);
        });
    }

    private void onHideFromRecentChanged(CompoundButton btn, boolean isChecked) {
        // Writes 1 for checked and 0 for unchecked, which matches the reading in
        // setupHideFromRecent.
        FeatureFlags.RecentTaskSetting.get(this).setValue(Integer.valueOf(isChecked ? 1 : 0));
    }

    public void onRateUs(View view) {
        // Sets the rate-us flag to false before AppRestarter opens this package's store page.
        FeatureFlags.RateUsSettings.get(view.getContext()).setValue(Boolean.FALSE);
        AppRestarter.openPlayStore(this, getPackageName(), true);
    }

    private void setupLanguageLayout() {
        languageEntry = findViewById(R.id.setting_launguage);

        // Registers languageListener with this activity as context; the row's subtitle is updated
        // only from that listener's callbacks. onDestroy removes the listener again.
        FeatureFlags.LanguageSetting.addListener(this, languageListener);
    }

    private void hideSystemShortcut() {
        findViewById(R.id.setting_use_system_shortcut).setVisibility(View.GONE);
    }

    /**
     * Stores the choice and then adds or clears shortcuts through applyFloatWindow.
     */
    private void onFloatChanged(boolean isChecked) {
        FeatureFlags.FloatWindowSetting.get(this).setValue(Boolean.valueOf(isChecked));

        applyFloatWindow(isChecked);
    }

    /**
     * The annotation marks API 25 (N_MR1) as the minimum for callers. Checked refreshes the
     * shortcuts; unchecked clears them.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void applyFloatWindow(boolean isChecked) {
        if (isChecked) {
            ShortcutHelper.refreshShortcuts(this);
        } else {
            ShortcutHelper.clearShortcuts(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every result at error level. Only the request code and data are forwarded to
        // permissionHelper, not the result code.
        Log.e(TAG, requestCode + " " + resultCode + " " + data);
        if (permissionHelper != null)
            permissionHelper.onActivityResult(requestCode, data);
    }

    /**
     * Looks up the LocaleConfig for a language id and shows its localized name as the row
     * subtitle. An id with no config leaves the subtitle unchanged.
     */
    private ValueListener<String> languageListener = new ValueListener<String>() {
        @Override
        public void onValueChange(String languageId) {
            Log.d(TAG, "languageId changed: " + languageId);
            final LocaleConfig configs = LanguageUtils.getLocaleConfig(languageId);
            if (configs != null) {
                languageEntry.setSubtitle(configs.getLocaleName(SettingActivity.this));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setupLanguageLayout added, so it is not called after this
        // activity is destroyed.
        FeatureFlags.LanguageSetting.removeListener(languageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause to the delegate, pairing with the resume report in onResume.
        if (activityDelegate != null)
            activityDelegate.onActivityPaused(this);
    }

    public void onClickLanguageSetting(View view) {
        // Passes Launcher's reload intent along to LanguageUtils when opening the language picker.
        LanguageUtils.openLanguageSetting(this, Launcher.getReloadIntent(this));
    }

    public void onClickSelectIcon(View view) {
        VaultComponentHolder.allowVaultProtect();
        // The variant is captured before the picker opens, and the callback applies the picked
        // entry to that same instance.
        final VaultVariant vaultVariant = VaultComponentHolder.getInstance().getVaultVariant();
        IconPickerDialog.show(this, VaultComponentHolder.getInstance(), (vaultInfo -> {
            applyVaultIcon(vaultVariant, SettingActivity.this, vaultInfo);
        }));
    }

    private void applyVaultIcon(VaultVariant vaultVariant, Context context, VaultEntryInfo vaultInfo) {
        // Makes the picked entry current, then redraws the icon row so it shows that entry's icon
        // resource.
        vaultVariant.setCurrentEntry(context, vaultInfo);
        updateSelectIcon();
    }

    public void onOpenIabPage(View view) {
    }
}
