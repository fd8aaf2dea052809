/*
 * Declares the admob ad platform: the AdPlatform annotation maps each ad kind to its class here,
 * while init and release perform no work.
 */
package com.seltatra.fads.admob;

import com.seltatra.fusionadsdkbase.FusionAdInitializer;
import com.seltatra.fusionadsdkbase.annotation.AdPlatform;

@AdPlatform(name = "admob", interstitial = InterstitialAd.class, nativeAd = AdvanceNativeAd.class, nativeInterstitial = NativeFakeIntersitialAd.class)
public class AdmobInitializer implements FusionAdInitializer {

    @Override
    public final void init() {

    }

    @Override
    public final void release() {

    }
}
