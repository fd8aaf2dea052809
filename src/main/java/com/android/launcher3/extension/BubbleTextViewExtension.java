package com.android.launcher3.extension;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.launcher3.BubbleTextView;

/**
 * Extension of the launcher's icon view; its tag is the item it shows.
 */
public interface BubbleTextViewExtension {
    /**
     * Called each time the icon view has drawn its icon and label, to draw the item's badge.
     *
     * @param iconBounds     where the icon is drawn
     * @param spaceForOffset the free space left of and above the icon
     */
    void drawBadge(BubbleTextView view, Canvas canvas, Rect iconBounds, Point spaceForOffset);
}
