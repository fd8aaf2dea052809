package com.seltatra.commons.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.seltatra.commons.locale.LocaleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's language choice, over the languages registered with PrefsInitializer.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * The chosen language's code, or the device's when none is chosen.
     */
    public static String getCurrentLanguage() {
        LocaleConfig config = getLocaleConfig(PrefsInitializer.getLanguageKey());
        return config != null ? config.getLanguage() : Locale.getDefault().getLanguage();
    }

    /**
     * The registered language stored under key, or null.
     */
    public static LocaleConfig getLocaleConfig(String key) {
        return key == null ? null : PrefsInitializer.localeConfigs.get(key);
    }

    /**
     * Lists the registered languages; a pick is stored, applied to the app and the activity, and
     * then reloadIntent (when given) is started to redraw the app in it.
     */
    public static void openLanguageSetting(final Activity activity, final Intent reloadIntent) {
        final List<LocaleConfig> configs = new ArrayList<>(PrefsInitializer.localeConfigs.values());
        String[] names = new String[configs.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = configs.get(i).getLocaleName(activity);
            if (configs.get(i).getLocaleKey().equals(PrefsInitializer.getLanguageKey())) checked = i;
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    LocaleConfig config = configs.get(which);
                    PrefsInitializer.setLanguageKey(config.getLocaleKey());
                    PrefsInitializer.applyLocale(activity.getApplicationContext(), config);
                    PrefsInitializer.applyLocale(activity, config);
                    if (reloadIntent != null) activity.startActivity(reloadIntent);
                })
                .show();
    }
}
