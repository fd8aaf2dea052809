package com.seltatra.fusionadsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.seltatra.fads.admob.AdmobInitializer;
import com.seltatra.fusionadsdk.internal.config.AdPlaceConfig;
import com.seltatra.fusionadsdk.internal.history.HistoryRecord;
import com.seltatra.fusionadsdk.internal.history.HistoryStore;
import com.seltatra.fusionadsdk.internal.strategy.StrategyFactory;
import com.seltatra.fusionadsdkbase.AdConfig;
import com.seltatra.fusionadsdkbase.FusionAd;
import com.seltatra.fusionadsdkbase.FusionAdInitializer;
import com.seltatra.fusionadsdkbase.annotation.AdPlatform;
import com.seltatra.fusionadsdkbase.listener.AdListener;
import com.seltatra.res.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the ads of the app's ad places (listed in res/raw/fusion_ad_places.json). Call on the
 * main thread.
 */
public final class AdManager {

    private static final String TAG = "765-" + AdManager.class.getSimpleName();

    /** onAdFailed error: the place is unknown or its platform has no ad of its type. */
    private static final int ERROR_NO_AD = -1;
    /** onAdFailed error: the place's strategy does not show an ad now. */
    private static final int ERROR_NOT_NOW = -2;
    /** onAdFailed error: the ad loaded after its place was released. */
    private static final int ERROR_RELEASED = -3;

    private static final String TYPE_NATIVE = "native";
    private static final String TYPE_NATIVE_INTERSTITIAL = "native_interstitial";

    /** Initializers of the ad platforms; each names its ads in its AdPlatform annotation. */
    private static final Class<?>[] PLATFORM_INITIALIZERS = {AdmobInitializer.class};

    private static final List<FusionAdInitializer> initializers = new ArrayList<>();
    private static final Map<String, AdPlatform> platforms = new HashMap<>();
    /** The ad being loaded or shown at each place. */
    private static final Map<String, FusionAd> pendingAds = new HashMap<>();
    private static Map<String, AdPlaceConfig> places;

    private AdManager() {
    }

    /**
     * Starts every ad platform; does nothing while they are started.
     */
    public static void init() {
        if (!initializers.isEmpty()) {
            return;
        }
        for (Class<?> initializerClass : PLATFORM_INITIALIZERS) {
            AdPlatform platform = initializerClass.getAnnotation(AdPlatform.class);
            try {
                FusionAdInitializer initializer =
                        (FusionAdInitializer) initializerClass.getDeclaredConstructor().newInstance();
                initializer.init();
                initializers.add(initializer);
                platforms.put(platform.name(), platform);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "init " + initializerClass.getName() + " failed", e);
            }
        }
    }

    /**
     * Shows the place's ad if its strategy lets it show now. The listener then hears onAdClosed
     * once the ad is closed, or onAdFailed when no ad is shown.
     */
    public static void showAd(final String placement, final Context context, final AdListener listener) {
        AdPlaceConfig place = getPlaces(context).get(placement);
        if (place == null) {
            Log.w(TAG, "unknown ad place " + placement);
            listener.onAdFailed(ERROR_NO_AD);
            return;
        }
        HistoryRecord history = HistoryStore.open(context, place.sitesName);
        long count = history.moveToNext() ? history.shownCount : 0L;
        if (!StrategyFactory.getInstance().getStrategy(place).shouldShow(context, count)) {
            Log.d(TAG, "not now: " + placement);
            listener.onAdFailed(ERROR_NOT_NOW);
            return;
        }
        final FusionAd ad = createAd(place);
        if (ad == null) {
            listener.onAdFailed(ERROR_NO_AD);
            return;
        }
        // The place's turn counts from the request, also when no ad loads.
        HistoryStore.record(context, place.sitesName, System.currentTimeMillis());
        pendingAds.put(placement, ad);
        ad.loadAd(context, new AdConfig(place.adUnitId, new AdListener() {

            @Override
            public void onAdLoaded(FusionAd loaded) {
                if (pendingAds.get(placement) != loaded) {
                    listener.onAdFailed(ERROR_RELEASED);
                    return;
                }
                listener.onAdLoaded(loaded);
                loaded.show(context instanceof Activity
                        ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null);
            }

            @Override
            public void onAdFailed(int error) {
                forget(placement, ad);
                listener.onAdFailed(error);
            }

            @Override
            public void onAdClosed() {
                forget(placement, ad);
                listener.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        }));
    }

    /**
     * Releases every platform and drops the pending ads; init starts the platforms again.
     */
    public static void release() {
        for (FusionAdInitializer initializer : initializers) {
            initializer.release();
        }
        initializers.clear();
        platforms.clear();
        pendingAds.clear();
    }

    /**
     * Drops the place's pending ad, so that it is not shown when it loads.
     */
    public static void release(String placement, Context context) {
        pendingAds.remove(placement);
    }

    private static void forget(String placement, FusionAd ad) {
        if (pendingAds.get(placement) == ad) {
            pendingAds.remove(placement);
        }
    }

    private static FusionAd createAd(AdPlaceConfig place) {
        AdPlatform platform = platforms.get(place.platform);
        if (platform == null) {
            Log.w(TAG, "platform not started: " + place.platform);
            return null;
        }
        Class<? extends FusionAd> adClass = TYPE_NATIVE.equals(place.type) ? platform.nativeAd()
                : TYPE_NATIVE_INTERSTITIAL.equals(place.type) ? platform.nativeInterstitial()
                : platform.interstitial();
        try {
            return adClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + adClass.getName(), e);
            return null;
        }
    }

    private static Map<String, AdPlaceConfig> getPlaces(Context context) {
        if (places == null) {
            places = new HashMap<>();
            try (Reader reader = new InputStreamReader(
                    context.getResources().openRawResource(R.raw.fusion_ad_places), "UTF-8")) {
                for (AdPlaceConfig place : new Gson().fromJson(reader, AdPlaceConfig[].class)) {
                    places.put(place.sitesName, place);
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot read the ad places", e);
            }
        }
        return places;
    }
}
