/*
 * Implements the display side of a feedback entry from Android resource ids fixed at construction.
 * The title, summary and icon are resolved against the given context on each call, while the
 * channel identifier comes from the config. Subclasses supply perform and may override getSummary,
 * which is the only display method left open to overriding.
 */
package com.seltatra.lib.feedback.entry;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.seltatra.lib.feedback.config.InteractiveConfig;

/**
 * desc: 资源反馈入口实例
 * 依赖于资源实现的反馈入口
 */
public abstract class ResourceFeedbackEntry extends BaseFeedbackEntry {

    /**
     * 指定标题资源Id
     */
    @StringRes
    private int titleRes;

    /**
     * 指定摘要资源Id
     */
    @StringRes
    private int summaryRes;

    /**
     * 指定图标资源Id
     */
    @DrawableRes
    private int iconRes;

    /**
     * 构造器
     * @param config
     * @param titleRes
     * @param summaryRes
     * @param iconRes
     */
    public ResourceFeedbackEntry(InteractiveConfig config, @StringRes int titleRes, @StringRes int summaryRes, @DrawableRes int iconRes) {

        super(config);
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.iconRes = iconRes;
    }

    @Override
    public final String getMethod() {

        // Requires a non-null config, because the method field is read from it directly.
        return getConfig().method;
    }

    @Override
    public final String getTitle(Context context) {

        // Resolved on each call, so the text follows the configuration of the context that is
        // passed in.
        return context.getString(titleRes);
    }

    @Override
    public String getSummary(Context context) {

        return context.getString(summaryRes);
    }

    @Override
    public final Drawable getIcon(Context context) {

        // ContextCompat loads the drawable in a way that works across API levels; the id must
        // refer to a drawable resource.
        return ContextCompat.getDrawable(context, iconRes);
    }
}
