package com.seltatra.gaia.naked.compat.android.content.pm;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.seltatra.gaia.naked.metadata.android.content.res.AssetManagerCAG;

/**
 * Facts about an activity read from its own APK's resources.
 */
public final class ActivityInfoCompat2 {

    private ActivityInfoCompat2() {
    }

    /**
     * Whether the activity's theme makes a floating (dialog) window: its theme is read from the APK
     * at applicationInfo.sourceDir.
     */
    public static boolean isDialogStyle(ActivityInfo activityInfo) {
        AssetManager assets = AssetManagerCAG.G.ctor().newInstance();
        AssetManagerCAG.G.addAssetPath().call(assets, activityInfo.applicationInfo.sourceDir);
        Resources system = Resources.getSystem();
        Resources resources = new Resources(assets, system.getDisplayMetrics(), system.getConfiguration());
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(activityInfo.getThemeResource(), true);
        TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
            assets.close();
        }
    }
}
