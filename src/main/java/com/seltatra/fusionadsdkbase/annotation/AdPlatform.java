package com.seltatra.fusionadsdkbase.annotation;

import com.seltatra.fusionadsdkbase.FusionAd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a platform's initializer: names the platform and its ad class for each kind of ad.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdPlatform {

    /**
     * The platform name that ad places refer to.
     */
    String name();

    /**
     * Full screen ad.
     */
    Class<? extends FusionAd> interstitial();

    /**
     * Native ad shown inside a page.
     */
    Class<? extends FusionAd> nativeAd();

    /**
     * Native ad laid out like a full screen ad.
     */
    Class<? extends FusionAd> nativeInterstitial();
}
