/*
 * Starts the Facebook SDK with the application context and activates app event logging; the
 * saved-state bundle is not used.
 */
package com.seltatra.analytics.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.seltatra.analytics.api.AnalyticsInitializer;

final class FacebookInitializer implements AnalyticsInitializer {
	@Override
	public final void initialize(Context context, Bundle bundle) {
		Log.d("FacebookAnalyticsApi", "facebook initialize");
		// The guard makes repeated calls do nothing once the SDK reports itself initialized.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(context.getApplicationContext());
			AppEventsLogger.activateApp(context);// 初始化后要调用
		}
	}
}
