/*
 * Prepares app preferences at startup: initializes the preference setup with the language-setting
 * flag, initializes the preference helper, and then registers six locale keys with the preference
 * initializer, one register call per key in a fixed order.
 */
package com.seltatra.hider.init;

import android.content.Context;

import com.seltatra.commons.locale.LocaleConfig;
import com.seltatra.commons.utils.PrefsInitializer;
import com.seltatra.hider.util.FeatureFlags;
import com.seltatra.hider.util.PreferenceHelper;

public final class AppInitializer {
    public static void initSettings(final Context context) {
        PrefsInitializer.initialize(context, FeatureFlags.LanguageSetting);
        PreferenceHelper.init(context);

        PrefsInitializer.register(LocaleConfig.Keys.KEY_D);

        PrefsInitializer.register(LocaleConfig.Keys.KEY_E);

        PrefsInitializer.register(LocaleConfig.Keys.KEY_G);

        PrefsInitializer.register(LocaleConfig.Keys.KEY_H);

        PrefsInitializer.register(LocaleConfig.Keys.KEY_L);

        PrefsInitializer.register(LocaleConfig.Keys.KEY_M);
    }
}
