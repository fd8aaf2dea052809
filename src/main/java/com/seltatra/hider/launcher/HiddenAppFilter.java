/*
 * Decides which installed apps the launcher lists. shouldShowApp$168cdb95 hides Gaia packages,
 * packages PkgUtils deems not user-visible, packages blocked by ClientPackageFilter, and system
 * apps. Widgets keep the base AppFilter rule.
 */
package com.seltatra.hider.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.android.launcher3.AppFilter;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.filter.ClientPackageFilter;
import com.seltatra.gaia.helper.utils.PkgUtils;

/**
 * HiddenAppFilter is used to filter out applications that should be hidden.
 */
public class HiddenAppFilter extends AppFilter {
    private final static String logTag =
        TagUtils.makeTag(HiddenAppFilter.class.getSimpleName());

    private Context context;

    public HiddenAppFilter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean shouldShowWidget(ComponentName component) {
        return super.shouldShowWidget(component);
    }

    @Override
    public boolean shouldShowApp$168cdb95(ApplicationInfo app) {
        boolean hide = GaiaConfig.isGaiaPackage(app.packageName);

        hide = hide || !PkgUtils.isUserVisiblePackage(app.packageName)
            || ClientPackageFilter.isBlocked(app.packageName);
        // An app shows only if no hide check matched and it is not a system app. For example, a
        // blocked user app returns false.
        return !hide && !PkgUtils.isSystemApp(app);
    }
}
