package com.seltatra.lib.feedback;

import android.util.Log;

import com.google.gson.Gson;
import com.seltatra.lib.feedback.config.InteractiveConfig;
import com.seltatra.lib.feedback.entry.InfoFeedbackEntry;
import com.seltatra.lib.feedback.entry.TiktokFeedbackEntry;
import com.seltatra.lib.feedback.entry.UrlFeedbackEntry;
import com.seltatra.lib.feedback.entry.ViewFeedbackEntry;
import com.seltatra.remoteconfig.RemoteConfigManager;

import org.json.JSONObject;

/**
 * Builds the feedback entries from the app's config. The config value under a key maps a language
 * code (or "default") to a list of channels, each an InteractiveConfig.
 */
public final class FeedbackLoader {

    private static final String TAG = "FeedbackLoader";

    private static final String DEFAULT_LANGUAGE = "default";

    /**
     * Receives the entries one by one, in the config's order.
     */
    public interface Callback {
        void onLoaded(FeedbackEntry entry);
    }

    private FeedbackLoader() {
    }

    /**
     * Hands callback an entry for each channel listed under key for language lang (or under
     * "default" when lang has no list). Channels of an unknown method are skipped; a missing or
     * unreadable config gives no entry.
     */
    public static void load(String lang, String key, Callback callback) {
        String value = RemoteConfigManager.getInstance().getSection().getString(key, null);
        if (value == null) {
            return;
        }
        InteractiveConfig[] configs;
        try {
            JSONObject byLanguage = new JSONObject(value);
            String list = byLanguage.has(lang) ? byLanguage.getString(lang) : byLanguage.optString(DEFAULT_LANGUAGE, "[]");
            configs = new Gson().fromJson(list, InteractiveConfig[].class);
        } catch (Exception e) {
            Log.e(TAG, "bad feedback config " + key, e);
            return;
        }
        for (InteractiveConfig config : configs) {
            FeedbackEntry entry = createEntry(config);
            if (entry != null) {
                callback.onLoaded(entry);
            }
        }
    }

    private static FeedbackEntry createEntry(InteractiveConfig config) {
        if (config == null || config.method == null) {
            return null;
        }
        switch (config.method) {
            case FeedbackChannels.TIKTOK:
                return new TiktokFeedbackEntry(config);
            case FeedbackChannels.TXC:
                return new UrlFeedbackEntry(config);
            case FeedbackChannels.WHATSAPP:
            case FeedbackChannels.FBG:
                return new ViewFeedbackEntry(config);
            case FeedbackChannels.QQ:
                return new InfoFeedbackEntry(config);
            default:
                return null;
        }
    }
}
