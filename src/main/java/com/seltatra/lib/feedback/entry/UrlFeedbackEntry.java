/*
 * A feedback entry with the default title and the URL icon; performing it opens the config's info
 * string with ACTION_VIEW.
 */
package com.seltatra.lib.feedback.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltatra.lib.feedback.FeedbackResources;
import com.seltatra.lib.feedback.config.InteractiveConfig;

/**
 * desc:
 * <p>
 * 打开指定URL的反馈入口配置
 */
public final class UrlFeedbackEntry extends ResourceFeedbackEntry {

    public UrlFeedbackEntry(InteractiveConfig config) {

        super(config, FeedbackResources.StringIds.feedback_default_title, FeedbackResources.StringIds.feedback_default_summary, FeedbackResources.DrawableIds.ic_feedback_url);
    }

    @Override
    public final void perform(Context context) {

        // Requires a non-null config whose info string is set. If no activity can be started, the
        // exception from startActivity propagates to the caller.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getConfig().info));
        context.startActivity(intent);
    }

    @Override
    public final String getSummary(Context context) {

        return null;
    }
}
