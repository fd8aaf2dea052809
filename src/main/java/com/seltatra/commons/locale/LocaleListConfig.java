/*
 * Locale setting backed by a whole LocaleList, which needs API 24. It applies every locale in the
 * list to a Configuration at once, and takes its language from the first entry.
 */
package com.seltatra.commons.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.seltatra.commons.R;

@TargetApi(24)
public final class LocaleListConfig extends LocaleConfig {

    private LocaleList locales;

    public LocaleListConfig(String localKey, String languageCode, LocaleList locales) {
        super(localKey, languageCode);
        this.locales = locales;
    }

    @Override
    public final String getLocaleName(Context context) {
        // The display name comes from one fixed string resource, whatever locales the list holds.
        return context.getResources().getString(R.string.locale_list_name);
    }

    @Override
    public final String getLanguage() {
        // Only the first entry, the highest-priority locale, decides the language that is
        // reported.
        return locales.get(0).getLanguage();
    }

    @Override
    public final void applyTo(Configuration configuration) {
        configuration.setLocales(locales);
    }
}
