/*
 * Extends the settings row with an image on the right, using its own layout file in place of the
 * base one. After the base setup, initAttributes applies the rightIcon drawable if one is given
 * and otherwise leaves the layout file's image. The right icon view is looked up by id each time
 * it is used rather than stored in a field. setEnabled extends the base behaviour to that view.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltatra.commons.R;

public class SettingEntryRightIconLayout extends SettingEntryLayout {

    public SettingEntryRightIconLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingEntryRightIconLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final int getLayoutId() {
        // getLayoutId is consulted during the base initAttributes, so this layout must also
        // provide the views the base class looks up.
        return R.layout.setting_entry_right_icon_layout;
    }

    @Override
    protected final void initAttributes(@NonNull final Context context,
                                         @NonNull final AttributeSet attrs) {
        super.initAttributes(context, attrs);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SettingEntryRightIconLayout, 0, 0);

        final Drawable rightIconDrawable = styledAttributes.getDrawable(R.styleable.SettingEntryRightIconLayout_rightIcon);
        styledAttributes.recycle();

        final ImageView rightIconView = (ImageView) findViewById(R.id.right_icon_view);

        if (rightIconDrawable != null) {
            rightIconView.setImageDrawable(rightIconDrawable);
        }
    }

    private void setRightIconResource(int resId) {
        final ImageView rightIconView = (ImageView) findViewById(R.id.right_icon_view);

        rightIconView.setImageResource(resId);
    }

    private void setRightIconDrawable(Drawable drawable) {
        final ImageView rightIconView = (ImageView) findViewById(R.id.right_icon_view);

        rightIconView.setImageDrawable(drawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        final ImageView rightIconView = (ImageView) findViewById(R.id.right_icon_view);

        // Guarded because findViewById returns null when the layout lacks right_icon_view.
        if (rightIconView != null) {
            rightIconView.setEnabled(enabled);
        }

    }
}
