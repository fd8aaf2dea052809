/*
 * Reads the badge name that a shortcut item carries in its intent extras and hands the drawing to
 * whichever of two IconBadge instances has that label. Items that are not shortcuts, or whose name
 * matches neither label, get nothing drawn.
 */
package com.seltatra.hider.launcher;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.extension.BubbleTextViewExtension;
import com.seltatra.hider.launcher.badge.AdTagBadge;
import com.seltatra.hider.launcher.badge.ImportedBadge;
import com.seltatra.hider.util.ShortcutFlagSetter;

/**
 * Draws the badge a shortcut names in its intent (EXTRA_BADGE_NAME): the ad tag or the imported
 * mark.
 */
public final class BubbleTextBadgeExtensionImpl implements BubbleTextViewExtension {
    public static final String EXTRA_BADGE_NAME = "EXTRA_BADGE_NAME";

    private final IconBadge adTagBadge = new AdTagBadge();
    private final IconBadge importedBadge = new ImportedBadge();

    @Override
    public void drawBadge(BubbleTextView view, Canvas canvas, Rect iconBounds, Point spaceForOffset) {
        // Only ShortcutInfo tags carry the intent that the badge name is read from.
        if (!(view.getTag() instanceof ShortcutInfo)) {
            return;
        }
        String badgeName = ShortcutFlagSetter.getExtraString((ShortcutInfo) view.getTag(), EXTRA_BADGE_NAME);
        // The label is the receiver of equals, so a shortcut without the extra (a null name)
        // matches neither branch.
        if (AdTagBadge.adTagLabel.equals(badgeName)) {
            // A fresh zero Point is passed as the icon offset, so spaceForOffset goes unused.
            adTagBadge.draw(view, canvas, iconBounds, new Point());
        } else if (ImportedBadge.importedLabel.equals(badgeName)) {
            importedBadge.draw(view, canvas, iconBounds, new Point());
        }
    }
}
