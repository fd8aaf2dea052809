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
import com.seltatra.analytics.api.AnalyticsManagerFactory;
import com.seltatra.analytics.di.EventTrackerFactory;
import com.seltatra.analytics.di.LoggerFactoryFactory;
import com.seltatra.analytics.di.PageTimerFactory;
import com.seltatra.analytics.di.SessionApiFactory;
import com.seltatra.analytics.facebook.ActivityTrackerFactory;
import com.seltatra.analytics.facebook.FacebookInitializerFactory;
import com.seltatra.analytics.facebook.FacebookLifecycleFactory;
import com.seltatra.analytics.facebook.FacebookLoggerFactoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.SetFactory;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The analytics graph of the app (Facebook and Firebase members, as DaggerAppComponent wires it). */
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
        manager = (AnalyticsManager) AnalyticsManagerFactory.create(
                set(FacebookInitializerFactory.getInstance(), SessionApiFactory.create()),
                set(FacebookLifecycleFactory.getInstance(), EventTrackerFactory.create()),
                set(FacebookLoggerFactoryFactory.getInstance(), LoggerFactoryFactory.create()),
                set(ActivityTrackerFactory.getInstance(), PageTimerFactory.create())).get();
        manager.getInitializer().initialize(app, new Bundle());
    }

    @SuppressWarnings("unchecked")
    private static <T> Provider<Set<T>> set(Provider<?> first, Provider<?> second) {
        return SetFactory.<T>builder(2, 0)
                .addProvider(DoubleCheck.provider((Provider<T>) first))
                .addProvider(DoubleCheck.provider((Provider<T>) second))
                .build();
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);

        manager.getActivityTracker().onScreenStart(activity, "vault_home");
        assertEquals("vault_home", firebase.getCurrentScreen());
        Thread.sleep(20);
        manager.getActivityTracker().onScreenStop(activity, "vault_home");

        Pair<String, Bundle> pageView = lastEvent(app);
        assertEquals("event_page_view", pageView.first);
        assertEquals("vault_home", pageView.second.getString("page_id"));
        assertTrue(pageView.second.getLong("duration_ms") >= 20);

        // A repeated stop, or a stop of a screen never started, logs nothing.
        int count = firebase.getEvents().size();
        manager.getActivityTracker().onScreenStop(activity, "vault_home");
        manager.getActivityTracker().onScreenStop(activity, "settings");
        assertEquals(count, firebase.getEvents().size());
    }
}
