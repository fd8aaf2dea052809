/*
 * Shows a resolver for a chooser request that was redirected to this activity. putChooserExtras
 * packs the caller's result routing (result binder, who, request code, options and an optional
 * virtual user id) into extras and points the intent at this activity in the host package.
 * onCreate reads those keys back into the inherited resolver fields. It then unpacks the standard
 * chooser extras (target, title, initial intents) and hands them to setupResolver, or finishes
 * when the target or any initial intent is not an Intent.
 */
package com.seltatra.gaia.client.stub;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.GaiaStrings;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;

public class HostSupervisorChooserActivity extends ResolverActivity {

	private static final String logTag = GaiaConfig.getTagFor(HostSupervisorChooserActivity.class);

	/**
	 * Taken from Intent.createChooser so it equals whatever action the running platform puts on
	 * chooser intents.
	 */
	public static final String chooserAction = Intent.createChooser(new Intent(), "").getAction();

	// Matches both the platform's chooser action and the literal ACTION_CHOOSER value.
	public static boolean isChooserIntent(Intent intent) {
		// Any exception, such as a null intent, is logged and the method answers false.
		try {
			return TextUtils.equals(chooserAction, intent.getAction())
				|| TextUtils.equals("android.intent.action.CHOOSER", intent.getAction());
		} catch (Exception e) {
			GaiaLog.exception(logTag, e);
		}
		return false;
	}

	public static void putChooserExtras(Intent intent, IBinder resultTo, String resultWho, int requestCode, Bundle options, Integer vuserId) {
		Bundle chooserExtras = new Bundle();
		BundleCompat.putBinder(chooserExtras, "GaiaKey@_choose_result_to_", resultTo);
		chooserExtras.putString("GaiaKey@_choose_result_who_", resultWho);
		chooserExtras.putInt("GaiaKey@_choose_request_code_", requestCode);
		chooserExtras.putBundle("GaiaKey@_choose_options_", options);
		// The virtual user id is optional, so its key is left out when null.
		if (vuserId != null) {
			chooserExtras.putInt("GaiaKey@_choose_vuser_id_", vuserId.intValue());
		}

		// Overwriting the component makes the intent resolve to this activity in the host package,
		// whatever it targeted before.
		intent.setComponent(new ComponentName(
			"com.app.calculator.vault.hider",
			HostSupervisorChooserActivity.class.getCanonicalName()
		));
		intent.putExtras(chooserExtras);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		GaiaLog.verbose(logTag, "onCreate with intent: %s", intent);
		// These keys must match putChooserExtras; a missing request code reads as -1.
		resultTo = BundleCompat.getBinder(intent.getExtras(), "GaiaKey@_choose_result_to_");
		resultWho = intent.getStringExtra("GaiaKey@_choose_result_who_");
		requestCode = intent.getIntExtra("GaiaKey@_choose_request_code_", -1);
		options = intent.getBundleExtra("GaiaKey@_choose_options_");
		// With no user handle extra, user 0 is used.
		int userId = intent.getIntExtra("android.intent.extra.user_handle", 0);
		Parcelable targetParcelable = intent.getParcelableExtra("android.intent.extra.INTENT");
		// instanceof is false for null too, so a missing target also finishes without a resolver.
		if (!(targetParcelable instanceof Intent)) {
			GaiaLog.error(logTag, "target is not an intent: " + targetParcelable);
			finish();
			return;
		}
		Intent target = (Intent) targetParcelable;

		CharSequence title = intent.getCharSequenceExtra("android.intent.extra.TITLE");
		if (title == null) {
			title = getString(GaiaStrings.string.chooser_default_title);
		}

		Intent[] initialIntents = null;
		Parcelable[] parcelables = intent.getParcelableArrayExtra("android.intent.extra.INITIAL_INTENTS");
		if (parcelables != null) {
			initialIntents = new Intent[parcelables.length];
			// One bad element aborts the whole chooser; for example, with an Intent at index 0 and
			// a Uri at index 1, the activity finishes at index 1.
			for (int i = 0; i < parcelables.length; i++) {
				if (!(parcelables[i] instanceof Intent)) {
					GaiaLog.errorFormat(logTag, "Initial intent #%d not an Intent: %s", i, parcelables[i]);
					finish();
					return;
				}
				initialIntents[i] = (Intent) parcelables[i];
			}
		}
		super.setupResolver(savedInstanceState, target, title,  initialIntents, userId);
	}
}
