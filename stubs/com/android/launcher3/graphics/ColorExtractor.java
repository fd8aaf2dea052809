/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Finds the main colour of an icon. */
public class ColorExtractor {

    /**
     * Samples about {@code samples} opaque pixels, finds the hue whose pixels are the most
     * saturated and bright in sum, and returns the strongest sampled pixel of that hue.
     */
    public static int findDominantColorByHue(Bitmap bitmap, int samples) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stride = Math.max(1, (int) Math.sqrt((double) width * height / samples));
        float[] hsv = new float[3];
        float[] hueScores = new float[360];
        int bestHue = -1;
        for (int y = 0; y < height; y += stride) {
            for (int x = 0; x < width; x += stride) {
                int argb = bitmap.getPixel(x, y);
                if (Color.alpha(argb) < 0x80) continue;
                Color.colorToHSV(argb | 0xFF000000, hsv);
                int hue = Math.min(359, (int) hsv[0]);
                hueScores[hue] += hsv[1] * hsv[2];
                if (bestHue < 0 || hueScores[hue] > hueScores[bestHue]) bestHue = hue;
            }
        }
        int bestColor = Color.BLACK;
        float bestScore = -1;
        for (int y = 0; y < height; y += stride) {
            for (int x = 0; x < width; x += stride) {
                int argb = bitmap.getPixel(x, y);
                if (Color.alpha(argb) < 0x80) continue;
                Color.colorToHSV(argb | 0xFF000000, hsv);
                if (Math.min(359, (int) hsv[0]) == bestHue && hsv[1] * hsv[2] > bestScore) {
                    bestScore = hsv[1] * hsv[2];
                    bestColor = argb | 0xFF000000;
                }
            }
        }
        return bestColor;
    }
}
