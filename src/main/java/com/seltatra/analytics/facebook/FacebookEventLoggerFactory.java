package com.seltatra.analytics.facebook;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.seltatra.analytics.api.EventBuilder;

final class FacebookEventLoggerFactory implements EventBuilder.EventBuilderFactory {
    @Override
    public final EventBuilder createLogger(Context context, String name) {
        // Initializes on demand when no initializer ran first, so loggers can be created before
        // setup.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());// 初始化facebook sdk
            AppEventsLogger.activateApp(context);// 初始化后要调用
        }
        AppEventsLogger instance = AppEventsLogger.newLogger(context);
        return new FacebookEventLogger(instance, name);
    }
}
