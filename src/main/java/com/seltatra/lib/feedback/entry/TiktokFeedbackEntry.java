/*
 * A feedback entry with the Tiktok title and icon; performing it opens the config's info string as
 * a URI with ACTION_VIEW, and the system chooses which app handles it. It returns silently when
 * the config or its info string is missing.
 */
package com.seltatra.lib.feedback.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.seltatra.lib.feedback.FeedbackResources;
import com.seltatra.lib.feedback.config.InteractiveConfig;

/**
 * desc:
 * 抖音渠道的反馈入口实例
 */
public final class TiktokFeedbackEntry extends ResourceFeedbackEntry {

    ///////////////////////////////////////////////////////////////////////////
    // 静态变量
    ///////////////////////////////////////////////////////////////////////////

    private static final String TAG = "TiktokFeedbackEntry";

    ///////////////////////////////////////////////////////////////////////////
    // 实例创建
    ///////////////////////////////////////////////////////////////////////////

    public TiktokFeedbackEntry(InteractiveConfig config) {

        super(config, FeedbackResources.StringIds.feedback_tiktok_title, FeedbackResources.StringIds.feedback_tiktok_summary, FeedbackResources.DrawableIds.ic_feedback_tiktok);
    }

    @Override
    public final void perform(Context context) {

        InteractiveConfig config = getConfig();
        if (config == null) {
            return;
        }

        if (config.info == null) {
            return;
        }

        // Any failure while parsing the URI or starting the activity, such as
        // ActivityNotFoundException when nothing can handle the URI, is logged and swallowed, so
        // the caller is not interrupted.
        try {
            String url = config.info;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setFlags replaces every flag on the intent rather than adding to them, so this is
            // the only flag sent.
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "tiktok feedback error", e);
        }
    }

    @Override
    public final String getSummary(Context context) {

        return null;
    }
}
