/*
 * Tests, under Robolectric, that showing an ad place records a showing in the history store, that
 * the place's interval strategy blocks a second showing within its interval, and that the caller's
 * listener is called exactly once either way. setUp calls AdManager.release before each test, and
 * the tests that show through AdManager call init themselves. No ad server answers here, so a real
 * load fails with AdMob's no-fill code, and that failure arrives only once the main looper is
 * idled. A failure the manager reports on its own comes at once, with a different code.
 */
package com.seltatra.fusionadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.seltatra.fads.admob.AdmobInitializer;
import com.seltatra.fusionadsdk.config.AdConfig;
import com.seltatra.fusionadsdk.internal.history.HistoryRecord;
import com.seltatra.fusionadsdk.internal.history.HistoryStore;
import com.seltatra.fusionadsdk.request.AdRequest;
import com.seltatra.fusionadsdkbase.FusionAd;
import com.seltatra.fusionadsdkbase.annotation.AdPlatform;
import com.seltatra.fusionadsdkbase.listener.AdListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad places: strategy, history and the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static final String GALLERY_PLACE = "OPEN_GUEST_APP_AD_NEW";
    /**
     * AdMob's no-fill code tells a failed real load apart from a refusal the manager makes before
     * loading.
     */
    private static final int NO_FILL = com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL;

    private Context context;

    /** Like the gallery's launcher: goes on (opens the gallery) when the ad closed or failed. */
    private static final class GoOnListener extends AdListener {
        final List<Integer> failures = new ArrayList<>();
        /**
         * Counts how often the caller would go on. Each shown place must bring exactly one, by
         * close or by failure.
         */
        int goOn;

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            goOn++;
        }

        @Override
        public void onAdFailed(int error) {
            super.onAdFailed(error);
            failures.add(error);
            goOn++;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AdManager.release();
    }

    private long shownCount(String place) {
        HistoryRecord record = HistoryStore.open(context, place);
        // Only the first record's count is read, and 0 is returned when the store has nothing for
        // the place.
        return record.moveToNext() ? record.shownCount : 0;
    }

    @Test
    public void showingAnAdRecordsItAndTheCallerGoesOn() {
        GoOnListener listener = new GoOnListener();
        AdManager.init();
        AdManager.showAd(GALLERY_PLACE, context, listener);
        // The showing is counted as soon as showAd returns, before the load has answered.
        assertEquals(1, shownCount(GALLERY_PLACE));

        // Idling runs the posted no-fill failure. Only after this does the listener see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.goOn);
        assertEquals(NO_FILL, (int) listener.failures.get(0));
    }

    @Test
    public void importPageAdStartsThePlatformsAndRecordsItsPlace() {
        new AdConfig().enableTracking(true).setPlacement("gallery_import_media").build()
                .show(context, new AdRequest(context).setPlacement("IMPORT_VIDEO_PHOTO_AD").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownCount("IMPORT_VIDEO_PHOTO_AD"));
    }

    @Test
    public void placeShownWithinItsIntervalIsNotShownAgain() {
        AdManager.init();
        GoOnListener first = new GoOnListener();
        AdManager.showAd(GALLERY_PLACE, context, first);
        GoOnListener second = new GoOnListener();
        AdManager.showAd(GALLERY_PLACE, context, second);

        // The second call answers at once, with no looper idle, and the error is not the no-fill
        // code, so no load was started.
        assertEquals(1, second.goOn);
        assertNotEquals(NO_FILL, (int) second.failures.get(0));
        assertEquals(1, shownCount(GALLERY_PLACE));
    }

    @Test
    public void placeShowsAgainOnceItsIntervalPassed() {
        AdManager.init();
        // A showing four days back lies outside the place's interval, so the next showAd shows
        // again and the count goes from 1 to 2.
        HistoryStore.record(context, GALLERY_PLACE, System.currentTimeMillis() - 4 * 86_400_000L);
        AdManager.showAd(GALLERY_PLACE, context, new GoOnListener());
        assertEquals(2, shownCount(GALLERY_PLACE));
    }

    @Test
    public void failedLoadOfEveryAdmobAdReachesTheListener() throws Exception {
        // The three AdMob ad classes are taken from the platform annotation and each is made
        // through its no-argument constructor.
        AdPlatform platform = AdmobInitializer.class.getAnnotation(AdPlatform.class);
        assertEquals("admob", platform.name());
        for (Class<? extends FusionAd> adClass : new Class[] {
                platform.interstitial(), platform.nativeAd(), platform.nativeInterstitial()}) {
            GoOnListener listener = new GoOnListener();
            adClass.getDeclaredConstructor().newInstance()
                    .loadAd(context, new com.seltatra.fusionadsdkbase.AdConfig("unit", listener));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(adClass.getName(), 1, listener.failures.size());
            assertEquals(NO_FILL, (int) listener.failures.get(0));
        }
    }

    @Test
    public void unknownPlaceFailsAtOnce() {
        GoOnListener listener = new GoOnListener();
        AdManager.init();
        AdManager.showAd("NO_SUCH_PLACE", context, listener);
        assertEquals(1, listener.goOn);
        // An unknown place fails before any load, so the code is not the no-fill one.
        assertTrue(listener.failures.get(0) != NO_FILL);
    }
}
