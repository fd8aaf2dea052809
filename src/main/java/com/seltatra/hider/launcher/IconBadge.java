package com.seltatra.hider.launcher;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.launcher3.BubbleTextView;

/**
 * A mark drawn over an item's icon on the launcher.
 */
public interface IconBadge {

    /**
     * @param badgeBounds where the icon is drawn
     * @param iconTopLeft the offset of the icon in the view
     */
    void draw(BubbleTextView view, Canvas canvas, Rect badgeBounds, Point iconTopLeft);
}
