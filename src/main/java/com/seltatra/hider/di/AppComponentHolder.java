/*
 * Lazily builds one Dagger analytics component per process and hands out its AnalyticsManager, and
 * init then runs that manager's initializer. The component field is published with double-checked
 * locking, so concurrent first callers create it at most once, and every later call reuses it.
 */
package com.seltatra.hider.di;

import android.content.Context;
import android.os.Bundle;

import com.seltatra.analytics.api.AnalyticsManager;
import com.seltatra.analytics.di.AnalyticsModule;
import com.seltatra.analytics.facebook.FacebookAnalyticsModule;

import dagger.Component;

import javax.inject.Singleton;

public class AppComponentHolder {

    @Singleton
    @Component(modules = {FacebookAnalyticsModule.class, AnalyticsModule.class})
    interface AppComponent {

        @Singleton
        AnalyticsManager getAppComponent();
    }

    /**
     * volatile is what lets the unsynchronized first null check in getComponent see a fully
     * constructed component rather than a partly built one.
     */
    private static volatile AppComponent component;

    public static AnalyticsManager getComponent() {
        if (component == null) {
            synchronized (AppComponentHolder.class) {
                if (component == null) {
                    // The Builder created here is dropped at once; only the component built on the
                    // next line is kept.
                    new DaggerAppComponent.Builder((byte) 0);
                    component = new DaggerAppComponent((byte) 0);
                }
            }
        }
        return component.getAppComponent();
    }

    public static void init(Context context) {
        // The Bundle is created empty, so the initializer receives no metadata entries.
        Bundle metaData = new Bundle();
        getComponent().getInitializer().initialize(context, metaData);
    }
}
