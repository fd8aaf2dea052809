package com.seltatra.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.seltatra.analytics.api.AnalyticsManager;
import com.seltatra.hider.di.AppComponentHolder;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The analytics graph of the app (Facebook and Firebase members) as the app's start builds it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Application app;
    private AnalyticsManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Facebook SDK's own background network work (settings fetch, timed flush) stays off.
        FacebookSdk.setExecutor(command -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // Makes the SDK log each app event it accepts, so the test can see it.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // The graph the app's start built and initialized.
        manager = AppComponentHolder.getComponent();
    }

    private static Pair<String, Bundle> lastEvent(Application app) {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void eventReachesEveryLogger() {
        assertTrue(FacebookSdk.isInitialized());

        manager.getLoggerFactory().createLogger(app, "gallery_import")
                .putString("source", "album_view").putInt("count", 3).putValue(42).log();

        Pair<String, Bundle> firebase = lastEvent(app);
        assertEquals("gallery_import", firebase.first);
        assertEquals("album_view", firebase.second.getString("source"));
        assertEquals(3, firebase.second.getInt("count"));
        assertEquals(42, firebase.second.getInt("value"));

        boolean facebook = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String msg = item.msg;
            facebook |= msg.startsWith("Created app event") && msg.contains("\"_eventName\":\"gallery_import\"")
                    && msg.contains("\"source\":\"album_view\"") && msg.contains("\"count\":\"3\"")
                    && msg.contains("\"value\":\"42\"");
        }
        assertTrue("Facebook logger got the event with its parameters", facebook);
    }

    @Test
    public void screenStartAndStopReachTheTrackers() throws Exception {
        // The app's start reports each screen's resume and pause to the trackers.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        assertEquals("Activity", firebase.getCurrentScreen());
        Thread.sleep(20);
        screen.pause();

        Pair<String, Bundle> pageView = lastEvent(app);
        assertEquals("event_page_view", pageView.first);
        assertEquals("Activity", pageView.second.getString("page_id"));
        assertTrue(pageView.second.getLong("duration_ms") >= 20);

        // A repeated stop, or a stop of a screen never started, logs nothing.
        int count = firebase.getEvents().size();
        manager.getActivityTracker().onScreenStop(activity, "Activity");
        manager.getActivityTracker().onScreenStop(activity, "settings");
        assertEquals(count, firebase.getEvents().size());
    }
}
