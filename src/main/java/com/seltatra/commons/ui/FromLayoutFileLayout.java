/*
 * Builds a frame that inflates a layout file into itself and then sends later children into the
 * view with id container inside that layout. The layout comes from the fromLayout attribute or,
 * failing that, from the subclass's getLayoutId. initAttributes does the inflation during
 * construction. Every addView overload checks whether the child is the inflated root: the root
 * goes into the frame itself and anything else into the container, so children declared inside
 * this view in XML end up nested in the inflated layout.
 */
package com.seltatra.commons.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seltatra.commons.R;
import com.seltatra.commons.utils.TagUtils;

public abstract class FromLayoutFileLayout extends FrameLayout {
    private static final String logTag = TagUtils.makeTag(FromLayoutFileLayout.class.getSimpleName());

    private View layoutView;
    private ViewGroup container;

    public FromLayoutFileLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initAttributes runs inside this superclass constructor, so a subclass override executes
        // before the subclass's own field initializers and constructor body.
        initAttributes(context, attrs);
    }

    public FromLayoutFileLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Hook to initialize attributes
     *
     * @param context associated context
     * @param attrs   attribute set
     */
    protected void initAttributes(@NonNull final Context context,
                                  @NonNull final AttributeSet attrs) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FromLayoutFileLayout, 0, 0);

        // When fromLayout is set its resource id is used; when it is absent, -1 comes back and the
        // subclass's layout id takes over.
        int layoutId = styledAttributes.getResourceId(R.styleable.FromLayoutFileLayout_fromLayout, -1);
        styledAttributes.recycle();
        if (layoutId < 0) layoutId = getLayoutId();


        // Inflating with a null parent attaches nothing, so the addView call below does the
        // attaching.
        layoutView = inflate(getContext(), layoutId, null);
        if (layoutView == null) {
            throw new IllegalStateException("can not inflate fromLayout attribute as a View");
        }

        // layoutView is already assigned here, so the addView override routes it to the frame
        // rather than to the container, which is not yet set.
        addView(layoutView);
        container = (ViewGroup) findViewById(R.id.container);
    }

    private void inflateLayout(TypedArray styledAttributes) {
        int layoutId = styledAttributes.getResourceId(R.styleable.FromLayoutFileLayout_fromLayout, -1);
        if (layoutId < 0) layoutId = getLayoutId();


        layoutView = inflate(getContext(), layoutId, null);
        if (layoutView == null) {
            throw new IllegalStateException("can not inflate fromLayout attribute as a View");
        }

        addView(layoutView);
    }

    protected abstract int getLayoutId();


    @Override
    public void addView(View child) {
        // An identity check: only the exact inflated root skips the redirection into the
        // container.
        if (child == layoutView) {
            super.addView(child);
        } else {
            container.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (child == layoutView) {
            super.addView(child, index);
        } else {
            container.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (child == layoutView) {
            super.addView(child, width, height);
        } else {
            container.addView(child, width, height);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child == layoutView) {
            super.addView(child, params);
        } else {
            container.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == layoutView) {
            super.addView(child, index, params);
        } else {
            container.addView(child, index, params);
        }
    }
}
