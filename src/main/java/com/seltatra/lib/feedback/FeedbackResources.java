/*
 * Re-exports the feedback string and drawable ids from the launcher's R in two nested holders. The
 * fields only copy R values, and the class cannot be built.
 */
package com.seltatra.lib.feedback;

import com.android.launcher3.R;

/**
 * Resource ids of the feedback entries.
 */
public final class FeedbackResources {

    private FeedbackResources() {
    }

    /**
     * Titles and summaries come in pairs for each kind: default, tiktok and view.
     */
    public static final class StringIds {
        public static final int feedback_default_title = R.string.feedback_default_title;
        public static final int feedback_default_summary = R.string.feedback_default_summary;
        public static final int feedback_tiktok_title = R.string.feedback_tiktok_title;
        public static final int feedback_tiktok_summary = R.string.feedback_tiktok_summary;
        public static final int feedback_view_title = R.string.feedback_view_title;
        public static final int feedback_view_summary = R.string.feedback_view_summary;
    }

    /**
     * There is one icon per kind (info, tiktok, url and view), and the last three share names with
     * TiktokFeedbackEntry, UrlFeedbackEntry and ViewFeedbackEntry.
     */
    public static final class DrawableIds {
        public static final int ic_feedback_info = R.drawable.ic_feedback_info;
        public static final int ic_feedback_tiktok = R.drawable.ic_feedback_tiktok;
        public static final int ic_feedback_url = R.drawable.ic_feedback_url;
        public static final int ic_feedback_view = R.drawable.ic_feedback_view;
    }
}
