package com.seltatra.gaia.helper.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Text drawn onto bitmaps, and checks on bitmaps handed around as icons.
 */
public final class BitmapTextUtils {

    private BitmapTextUtils() {
    }

    /** A copy of the bitmap with the text drawn at (x, y), y being the baseline. */
    public static Bitmap drawText(Bitmap bitmap, String text, Paint paint, int x, int y) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }

    /** Whether the bitmap can no longer be drawn or compressed. */
    public static boolean shouldDiscard(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}
