package com.seltatra.hider.util;

import android.content.Context;

import com.android.launcher3.BuildConfig;
import com.seltatra.commons.locale.LocaleConfig;
import com.seltatra.commons.observable.PreferenceValue;
import com.seltatra.commons.observable.PreferenceWrapper;
import com.seltatra.commons.utils.StorageSpec;
import com.seltatra.commons.utils.ValueReader;

/**
 * The user's settings of the app, each kept in the preferences file {@code preferences_hider}
 * (the file PreferenceHelper and AppSettings use) and observable through its ObservableRef.
 */
public final class FeatureFlags {

    private static final StorageSpec PREFS = new StorageSpec("preferences_hider");

    private FeatureFlags() {
    }

    /**
     * Whether screenshots of the app are allowed; off puts FLAG_SECURE on the window.
     */
    public static final PreferenceValue<Boolean> ScreenCaptureSetting =
            new PreferenceValue<>(PREFS, "allow_screen_capture", Boolean.TRUE, Boolean.class);

    /**
     * Whether turning the phone face down locks the vault and goes home (ShakeToHome).
     */
    public static final PreferenceValue<Boolean> FlipOverSetting =
            new PreferenceValue<>(PREFS, "go_home_when_flip_over", Boolean.FALSE, Boolean.class);

    /**
     * Whether a tip is shown when a guest app is launched.
     */
    public static final PreferenceValue<Boolean> HideSettingWriter =
            new PreferenceValue<>(PREFS, "show_tips_when_launch_guest", Boolean.TRUE, Boolean.class);

    /**
     * Whether a tip is shown when a newer version of a guest app is available.
     */
    public static final PreferenceValue<Boolean> UpdateTipSetting =
            new PreferenceValue<>(PREFS, "show_tips_when_update_available", Boolean.TRUE, Boolean.class);

    /**
     * Whether the rate-us dialog may still be shown; cleared once the user goes to rate.
     */
    public static final PreferenceValue<Boolean> RateUsSettings =
            new PreferenceValue<>(PREFS, "show_rate_us", Boolean.TRUE, Boolean.class);

    /**
     * How many guest apps were opened successfully; the rate-us dialog waits for a count.
     */
    public static final PreferenceValue<Integer> SuccessAppOpenCount =
            new PreferenceValue<>(PREFS, "success_app_open_count", 0, Integer.class);

    /**
     * Whether the floating window (app shortcuts) is on.
     */
    public static final PreferenceValue<Boolean> FloatWindowSetting =
            new PreferenceValue<>(PREFS, "float_window", Boolean.FALSE, Boolean.class);

    /**
     * 1 hides the app's tasks from the recent-apps screen, 0 shows them.
     */
    public static final PreferenceValue<Integer> RecentTaskSetting =
            new PreferenceValue<>(PREFS, "hide_from_recent", 0, Integer.class);

    /**
     * Whether the launcher still shows its tap tip on the all-apps button.
     */
    public static final PreferenceValue<Boolean> TapTipSettings =
            new PreferenceValue<>(PREFS, "show_tap_tip", Boolean.TRUE, Boolean.class);

    /**
     * Whether hidden apps are also offered as system (pinned and dynamic) shortcuts.
     */
    public static final PreferenceValue<Boolean> SYSTEM_SHORTCUTS =
            new PreferenceValue<>(PREFS, "system_shortcuts", BuildConfig.WITH_SYSTEM_SHORTCUTS, Boolean.class);

    /**
     * The key of the language the user picked (LocaleConfig.Keys); by default the device's.
     */
    public static final PreferenceWrapper<String> LanguageSetting =
            new PreferenceWrapper<>(PREFS, "language", (ValueReader<String, Context>) context -> LocaleConfig.Keys.KEY_D.getLocaleKey(), String.class);
}
