/*
 * Renders one row of a settings screen from the setting_entry_layout file, filling in a title, an
 * optional subtitle and a divider from XML attributes. Subclasses swap in their own layout through
 * getLayoutId and extend initAttributes, which runs this base version first. Any such layout must
 * therefore provide title_view and subtitle_view, plus divider_view when hideDivider is set.
 * setEnabled passes the enabled state on to the title and the icon.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.commons.R;
import com.seltatra.commons.ui.FromLayoutFileLayout;

public class SettingEntryLayout extends FromLayoutFileLayout {
    protected TextView titleView;
    protected AppCompatTextView subtitleView;
    protected ImageView iconView;
    private boolean hideDivider = false;

    public SettingEntryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingEntryLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_entry_layout;
    }

    @Override
    protected void initAttributes(@NonNull final Context context,
                                  @NonNull final AttributeSet attrs) {
        super.initAttributes(context, attrs);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SettingEntryLayout, 0, 0);
        String title = styledAttributes.getString(R.styleable.SettingEntryLayout_title);
        // A missing title attribute yields null, which is replaced by an empty string.
        if (title == null) {
            title = "";
        }

        titleView = (TextView) findViewById(R.id.title_view);
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleView.setText(title);

        // Stays null when the attribute is absent, and setSubtitle turns that into a hidden
        // subtitle.
        String subtitle = styledAttributes.getString(R.styleable.SettingEntryLayout_subtitle);

        subtitleView = (AppCompatTextView) findViewById(R.id.subtitle_view);
        setSubtitle(subtitle);

        hideDivider = styledAttributes.getBoolean(R.styleable.SettingEntryLayout_hideDivider, false);
        styledAttributes.recycle();

        if (hideDivider) {
            // GONE rather than INVISIBLE, so the divider takes no space in the row.
            findViewById(R.id.divider_view).setVisibility(GONE);
        }
    }

    public final void setSubtitle(String subtitle) {
        // Null hides the subtitle and keeps its old text; any non-null string, even an empty one,
        // shows it.
        if (subtitle != null) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    private void setSubtitleWithColor(String subtitle, int color) {
        if (subtitle != null) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setTextColor(color);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public final void setTitle(final String title) {
        titleView.setText(title);
    }

    public final String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);

        // The icon view is optional: findViewById returns null when the inflated layout has no
        // icon_view.
        if (iconView != null) iconView.setEnabled(enabled);
    }

}
