package com.lanrelor.ngallery.ui.layout;

import android.content.Context;
import android.graphics.PointF;

import com.seltatra.commons.utils.DpUtils;

/**
 * Where the 80dp video thumbnail (the docked mini player) sits, in portrait window coordinates
 * below the status bar.
 */
public final class ThumbnailLocator {

    private static PointF location;

    private ThumbnailLocator() {
    }

    static void setLocation(float x, float y) {
        location = new PointF(x, y);
    }

    /**
     * The docked spot, or the bottom-right corner before anything has docked. A new point each
     * call, so callers may move it.
     */
    public static PointF getLocation(Context context) {
        if (location != null) {
            return new PointF(location.x, location.y);
        }
        int size = DpUtils.dpToPx(context, 80);
        return new PointF(DpUtils.getShortSide(context) - size,
                DpUtils.getLongSide(context) - DpUtils.getStatusBarHeight(context) - size);
    }
}
