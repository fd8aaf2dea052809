package com.lanrelor.ngallery.ui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A round floating frame (the mini player) that docks at the nearer side edge of its parent; the
 * docked spot is where the full-screen player shrinks to ({@link ThumbnailLocator}).
 */
public class FloatingRoundDockLayout extends RelativeLayout {

    public FloatingRoundDockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    /**
     * Moves the dock to the nearer side edge of its parent, keeping its height, and records the
     * spot. Before the first layout it docks once laid out.
     */
    public void dock() {
        final View parent = (View) getParent();
        if (parent == null || parent.getWidth() == 0) {
            post(this::dockNow);
            return;
        }
        dockNow();
    }

    private void dockNow() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float center = getLeft() + getTranslationX() + getWidth() / 2f;
        float x = center < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        setTranslationX(x - getLeft());
        ThumbnailLocator.setLocation(x, getTop() + getTranslationY());
    }
}
