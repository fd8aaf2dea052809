/*
 * Tests how the strategy factory picks a strategy by the configured name and how shouldShow
 * applies each interval scale to the history stored for a site. The helper builds a place config
 * with a strategy config only when a name is given. Each test first records showings for its own
 * site names, so one site's history never mixes with another's. The int passed to shouldShow is
 * the caller's running total of showings.
 */
package com.seltatra.fusionadsdk.internal.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltatra.fusionadsdk.internal.config.AdPlaceConfig;
import com.seltatra.fusionadsdk.internal.config.StrategyConfig;
import com.seltatra.fusionadsdk.internal.history.HistoryStore;
import com.seltatra.fusionadsdk.internal.strategy.api.Strategy;
import com.seltatra.fusionadsdk.internal.strategy.impl.BaseStrategy;
import com.seltatra.fusionadsdk.internal.strategy.impl.DefaultStrategy;
import com.seltatra.fusionadsdk.internal.strategy.impl.HighAllStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

/** The strategies' choice by name and the interval rules over the stored history. */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    private static final long DAY = 86_400_000L;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null name leaves the place without a strategy config, and the factory then returns the
     * default strategy.
     */
    private static Strategy strategy(String site, String name, int unit, long amount) {
        AdPlaceConfig place = new AdPlaceConfig();
        place.sitesName = site;
        if (name != null) {
            place.strategy = new StrategyConfig();
            place.strategy.name = name;
            place.strategy.intervalScale = unit;
            place.strategy.interval = amount;
        }
        return StrategyFactory.getInstance().getStrategy(place);
    }

    private void shown(String site, long time, int times) {
        for (int i = 0; i < times; i++) {
            HistoryStore.record(context, site, time);
        }
    }

    @Test
    public void strategyIsChosenByItsBoundName() {
        assertEquals(BaseStrategy.class, strategy("a", "base", 1, 0).getClass());
        assertEquals(HighAllStrategy.class, strategy("a", "high_all", 1, 0).getClass());
        assertEquals(DefaultStrategy.class, strategy("a", "default", 1, 0).getClass());
        // Any name the factory does not bind falls back to the default strategy.
        assertEquals(DefaultStrategy.class, strategy("a", "unknown", 1, 0).getClass());
        assertEquals(DefaultStrategy.class, strategy("a", null, 0, 0).getClass());
    }

    @Test
    public void placeWithoutHistoryShows() {
        // With no stored showing, even an interval of 100 hours allows a showing.
        assertTrue(strategy("fresh", "base", 1, 100).shouldShow(context, 0));
    }

    @Test
    public void dailyRuleCapsTheShowingsOfToday() {
        // DateUtils reads Robolectric's clock.
        long now = ShadowSystem.currentTimeMillis();
        shown("today", now, 2);
        // Scale 0 caps showings per calendar day: with two today, a cap of 2 blocks and a cap of 3
        // allows.
        assertFalse(strategy("today", "base", 0, 2).shouldShow(context, 2));
        assertTrue(strategy("today", "base", 0, 3).shouldShow(context, 2));
        shown("yesterday", now - DAY, 2);
        // Showings dated yesterday do not count toward today's cap.
        assertTrue(strategy("yesterday", "base", 0, 2).shouldShow(context, 2));
    }

    @Test
    public void elapsedRuleCountsWholeHoursSinceTheLastShowing() {
        shown("hours", System.currentTimeMillis() - 3 * 3_600_000L, 1);
        // Scale 1 measures hours since the last showing. With three hours elapsed, an interval of
        // 2 allows and an interval of 3 blocks.
        assertTrue(strategy("hours", "base", 1, 2).shouldShow(context, 1));
        assertFalse(strategy("hours", "base", 1, 3).shouldShow(context, 1));
    }

    @Test
    public void countRulesUseHistoryOrTheCallersTotal() {
        shown("third", System.currentTimeMillis(), 3);
        // Scale 2 reads the count from history: three stored showings with interval 3 show, and
        // four do not.
        assertTrue(strategy("third", "base", 2, 3).shouldShow(context, 3));
        shown("fourth", System.currentTimeMillis(), 4);
        assertFalse(strategy("fourth", "base", 2, 3).shouldShow(context, 4));
        // Scale 3 uses the caller's total instead. With a total of 4, base allows at interval 5,
        // while high_all blocks at interval 4.
        assertTrue(strategy("fourth", "base", 3, 5).shouldShow(context, 4));
        assertFalse(strategy("fourth", "high_all", 3, 4).shouldShow(context, 4));
    }

    @Test
    public void brokenOrUnknownRuleDoesNotBlock() {
        shown("site", System.currentTimeMillis(), 1);
        // An interval of 0 under scale 2, or the unbound scale 9, still allows the showing.
        assertTrue(strategy("site", "base", 2, 0).shouldShow(context, 1));
        assertTrue(strategy("site", "base", 9, 0).shouldShow(context, 1));
    }
}
