package com.seltatra.fusionadsdkbase;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One ad of a platform: loaded first, then shown once its listener was told it loaded.
 */
public interface FusionAd {

    /**
     * Starts loading the ad of config.adUnitId; the outcome goes to config.listener.
     */
    void loadAd(Context context, AdConfig config);

    /**
     * Shows the loaded ad; views of native ads are added to the given container.
     */
    void show(ViewGroup viewGroup);
}
