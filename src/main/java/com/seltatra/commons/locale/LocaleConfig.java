/*
 * Describes one language the user can pick: a storage key, plus a language code whose name is
 * shown in that same language. Subclasses report the language and write it into a Configuration.
 * Keys holds the six preset choices: the device setting and five fixed languages.
 */
package com.seltatra.commons.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * One language the user can pick, stored under its key.
 */
public abstract class LocaleConfig {

    private final String localKey;
    private final String languageCode;

    public LocaleConfig(String localKey, String languageCode) {
        this.localKey = localKey;
        this.languageCode = languageCode;
    }

    /**
     * The key the choice is stored under.
     */
    public final String getLocaleKey() {
        return localKey;
    }

    /**
     * The language's name in that language, e.g. "Deutsch".
     */
    public String getLocaleName(Context context) {
        // The Locale is built from the bare code with no country, so the name carries no region
        // part.
        Locale locale = new Locale(languageCode);
        return locale.getDisplayName(locale);
    }

    /**
     * LanguageUtils reports this as the current language when this config is the stored choice.
     */
    public abstract String getLanguage();

    public abstract void applyTo(Configuration configuration);

    /**
     * The languages offered. KEY_D follows the device's own languages.
     */
    public static final class Keys {
        /**
         * On API 24 and up, the system choice holds the device's whole locale list. Older versions
         * get only the default Locale. Both take the default locale's language as their code, read
         * once when Keys is first loaded.
         */
        public static final LocaleConfig KEY_D = Build.VERSION.SDK_INT >= 24
                ? new LocaleListConfig("system", Locale.getDefault().getLanguage(), Resources.getSystem().getConfiguration().getLocales())
                : new SingleLocaleConfig("system", Locale.getDefault().getLanguage(), Locale.getDefault());
        public static final LocaleConfig KEY_E = new SingleLocaleConfig("en", "en", Locale.ENGLISH);
        public static final LocaleConfig KEY_G = new SingleLocaleConfig("de", "de", Locale.GERMAN);
        public static final LocaleConfig KEY_H = new SingleLocaleConfig("hi", "hi", new Locale("hi"));
        public static final LocaleConfig KEY_L = new SingleLocaleConfig("es", "es", new Locale("es"));
        public static final LocaleConfig KEY_M = new SingleLocaleConfig("ms", "ms", new Locale("ms"));
    }
}
