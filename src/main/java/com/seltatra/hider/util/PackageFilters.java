package com.seltatra.hider.util;

import android.content.ComponentName;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.ItemInfoMatcher;

import java.util.Map;

public final class PackageFilters {

    // Matches items whose package name is a key of the given map
    public static ItemInfoMatcher createPackageMatcher(final Map map) {
        return new ItemInfoMatcher() {

            @Override
            public final boolean matches(ItemInfo itemInfo, ComponentName componentName) {
                // Only the map's keys are checked; its values and the componentName argument are
                // ignored.
                return map.containsKey(itemInfo.getPackageNameInComponent());
            }
        };
    }

}
