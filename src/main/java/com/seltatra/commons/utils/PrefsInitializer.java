package com.seltatra.commons.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.seltatra.commons.locale.LocaleConfig;
import com.seltatra.commons.observable.PreferenceWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the language preference and the languages the app offers, and applies the chosen one.
 */
public final class PrefsInitializer {

    private static Context appContext;
    private static PreferenceWrapper<String> languageSetting;
    static final Map<String, LocaleConfig> localeConfigs = new LinkedHashMap<>();

    private PrefsInitializer() {
    }

    /**
     * Keeps the application context and the preference that stores the chosen language's key.
     */
    public static void initialize(Context context, PreferenceWrapper<String> languageSetting) {
        appContext = context.getApplicationContext();
        PrefsInitializer.languageSetting = languageSetting;
    }

    /**
     * Offers config; when it is the stored choice, the app's resources take its language.
     */
    public static void register(LocaleConfig config) {
        localeConfigs.put(config.getLocaleKey(), config);
        if (config.getLocaleKey().equals(getLanguageKey())) {
            applyLocale(appContext, config);
        }
    }

    static String getLanguageKey() {
        return languageSetting.get(appContext);
    }

    static void setLanguageKey(String key) {
        languageSetting.set(appContext, key);
    }

    static void applyLocale(Context context, LocaleConfig config) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        config.applyTo(configuration);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
