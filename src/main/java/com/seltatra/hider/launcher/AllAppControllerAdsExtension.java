package com.seltatra.hider.launcher;

import android.view.ViewGroup;

import com.android.launcher3.extension.AllAppControllerExtension;

/**
 * The apps panel's ad extension. The app's ad places (raw/fusion_ad_places.json) hold none for the
 * panel, so it shows no ad there.
 */
public final class AllAppControllerAdsExtension implements AllAppControllerExtension {
    @Override
    public void onVisibilityChanged(ViewGroup container, boolean visible) {
    }
}
