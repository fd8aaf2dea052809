/*
 * Locale setting for a single Locale. It reports that locale's language and applies it to a
 * Configuration in the way the running API level supports.
 */
package com.seltatra.commons.locale;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public final class SingleLocaleConfig extends LocaleConfig {


    private Locale locale;

    public SingleLocaleConfig(String localKey, String languageCode, Locale locale) {
        super(localKey, languageCode);
        this.locale = locale;
    }

    @Override
    public final String getLanguage() {
        return locale.getLanguage();
    }

    @Override
    public final void applyTo(Configuration configuration) {
        // On API 24 and later, setLocale also keeps the configuration's locale list in step with
        // this one locale; older platforms use the plain locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
    }
}
