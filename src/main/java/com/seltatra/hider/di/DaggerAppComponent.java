/*
 * Implements AppComponent by wiring the analytics graph by hand. initialize() builds four set
 * providers, each pairing a Facebook-specific provider with a general one: initializers,
 * lifecycles, logger factories and activity trackers. All four feed AnalyticsManagerFactory. Each
 * single provider and the manager provider are wrapped in DoubleCheck, so each object is created
 * at most once per component.
 */
package com.seltatra.hider.di;

import com.seltatra.analytics.api.ActivityTracker;
import com.seltatra.analytics.api.AnalyticsInitializer;
import com.seltatra.analytics.api.AnalyticsManager;
import com.seltatra.analytics.api.AnalyticsManagerFactory;
import com.seltatra.analytics.api.AppLifecycle;
import com.seltatra.analytics.api.EventBuilder;
import com.seltatra.analytics.di.AnalyticsModule;
import com.seltatra.analytics.di.EventTrackerFactory;
import com.seltatra.analytics.di.LoggerFactoryFactory;
import com.seltatra.analytics.di.PageTimerFactory;
import com.seltatra.analytics.di.SessionApiFactory;
import com.seltatra.analytics.facebook.ActivityTrackerFactory;
import com.seltatra.analytics.facebook.FacebookAnalyticsModule;
import com.seltatra.analytics.facebook.FacebookInitializerFactory;
import com.seltatra.analytics.facebook.FacebookLifecycleFactory;
import com.seltatra.analytics.facebook.FacebookLoggerFactoryFactory;

import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponentHolder.AppComponent {
  private Provider<AnalyticsInitializer> providerB;

  private Provider<AnalyticsInitializer> providerC;

  /**
   * SetFactory.builder(2, 0) sizes the set for two individual providers and no collection
   * providers; the same shape repeats for the other three sets.
   */
  private Provider<Set<AnalyticsInitializer>> providerSetC;

  private Provider<AppLifecycle> providerD;

  private Provider<AppLifecycle> providerE;

  private Provider<Set<AppLifecycle>> providerSetE;

  private Provider<EventBuilder.EventBuilderFactory> providerF;

  private Provider<EventBuilder.EventBuilderFactory> providerG;

  private Provider<Set<EventBuilder.EventBuilderFactory>> providerSetG;

  private Provider<ActivityTracker> providerH;

  private Provider<ActivityTracker> providerI;

  private Provider<Set<ActivityTracker>> providerSetI;

  /**
   * Memoized by DoubleCheck, so getAppComponent returns the same AnalyticsManager on every call of
   * one component.
   */
  private Provider<AnalyticsManager> componentProvider;

  // Package-private entry point used by the holder class.
  DaggerAppComponent(byte ignored) {
    this();
  }

  private DaggerAppComponent() {

    // Every provider field starts null, so initialize must finish before getAppComponent can be
    // called.
    initialize();
  }

  private static Builder newBuilder() {
    return new Builder();
  }

  private static AppComponentHolder.AppComponent create() {
    return newBuilder().build();
  }

  private void initialize() {
    this.providerB =
      dagger.internal.DoubleCheck.provider(
          FacebookInitializerFactory.getInstance());
    this.providerC =
      dagger.internal.DoubleCheck.provider(
          SessionApiFactory.create());
    this.providerSetC =
      SetFactory.<AnalyticsInitializer>builder(2, 0)
                          .addProvider(providerB)
                      .addProvider(providerC)
              .build();
    this.providerD =
      dagger.internal.DoubleCheck.provider(
          FacebookLifecycleFactory.getInstance());
    this.providerE =
      dagger.internal.DoubleCheck.provider(
          EventTrackerFactory.create());
    this.providerSetE =
      SetFactory.<AppLifecycle>builder(2, 0)
                          .addProvider(providerD)
                      .addProvider(providerE)
              .build();
    this.providerF =
      dagger.internal.DoubleCheck.provider(
          FacebookLoggerFactoryFactory.getInstance());
    this.providerG =
      dagger.internal.DoubleCheck.provider(
          LoggerFactoryFactory.create());
    this.providerSetG =
      SetFactory.<EventBuilder.EventBuilderFactory>builder(2, 0)
                          .addProvider(providerF)
                      .addProvider(providerG)
              .build();
    this.providerH =
      dagger.internal.DoubleCheck.provider(
          ActivityTrackerFactory.getInstance());
    this.providerI =
      dagger.internal.DoubleCheck.provider(
          PageTimerFactory.create());
    this.providerSetI =
      SetFactory.<ActivityTracker>builder(2, 0)
                          .addProvider(providerH)
                      .addProvider(providerI)
              .build();
    // The factory receives the four set providers; DoubleCheck builds the manager on the first
    // getAppComponent call and keeps it.
    this.componentProvider =
      dagger.internal.DoubleCheck.provider(
          AnalyticsManagerFactory
              .create(providerSetC, providerSetE, providerSetG, providerSetI));
  }

  @Override
  public final AnalyticsManager getAppComponent() {
    return componentProvider.get();
  }

  /**
   * Builds a component with no configuration: the addModule methods check only for null and keep
   * nothing, so build always returns a fresh component.
   */
  public static final class Builder {
    Builder(byte ignored) {
      this();
    }

    private Builder() {}

    private static AppComponentHolder.AppComponent build() {
      return new DaggerAppComponent();
    }

    @Deprecated
    private Builder addModule(FacebookAnalyticsModule facebookAnalyticsModule) {
    // A null module throws here; a non-null one is ignored.
    Preconditions.checkNotNull(facebookAnalyticsModule);
        return this;
    }

    @Deprecated
    private Builder addModule(AnalyticsModule analyticsModule) {
    Preconditions.checkNotNull(analyticsModule);
        return this;
    }
  }
}
