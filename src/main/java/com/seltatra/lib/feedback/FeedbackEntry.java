package com.seltatra.lib.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One feedback channel: its method id, display texts and icon, and the action run when the user
 * picks it. Implementations here may return null from getSummary.
 */
public interface FeedbackEntry {

    /**
     * 返回反馈渠道标识
     */
    String getMethod();

    /**
     * 返回标题
     * @param context
     * @return
     */
    String getTitle(Context context);

    /**
     * 返回摘要
     * @param context
     * @return
     */
    String getSummary(Context context);

    /**
     * 返回图标
     * @param context
     * @return
     */
    Drawable getIcon(Context context);

    /**
     * 执行反馈渠道行为
     * @param context
     */
    void perform(Context context);
}
