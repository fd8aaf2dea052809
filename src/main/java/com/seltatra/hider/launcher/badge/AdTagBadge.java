/*
 * Draws a white circular badge near the lower right of a launcher icon and paints a text label
 * tinted blue over it. The label drawable comes from the tagDrawable resolver, which calls
 * createAdTagDrawable with the view's Context. That method renders the hider_ad_tag string into a
 * 24dp bitmap. Each draw call sizes and places the circle from the badge bounds and the icon's
 * top-left point.
 */
package com.seltatra.hider.launcher.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.R;
import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.commons.utils.DpUtils;
import com.seltatra.gaia.helper.utils.BitmapTextUtils;
import com.seltatra.hider.launcher.IconBadge;

public final class AdTagBadge implements IconBadge {
    public static final String adTagLabel = "AD_TAG";
    private static final float badgeScale = 1.36364f;
    /**
     * Fraction of the badge bounds height used as the circle's diameter; a 110px height gives
     * about 35px.
     */
    private static final float badgeRadiusRatio = 0.3181822f;
    @ColorInt
    private static final int badgeTint = 0xFF1482D7;
    @ColorInt
    private static final int badgeBackground = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Supplies createAdTagDrawable's result for the Context that draw passes in.
     */
    private CacheDirResolver<Drawable, Context> tagDrawable = new CacheDirResolver<>(context ->  createAdTagDrawable(context));

    private static Drawable createAdTagDrawable(Context context) {
        String adLabel = context.getString(R.string.hider_ad_tag);
        // Renders into a 24dp square ARGB bitmap with the text drawn black at 16dp, so the tint
        // applied in draw recolours it.
        Bitmap inputBitmap = Bitmap.createBitmap(DpUtils.dpToPx(context, 24), DpUtils.dpToPx(context, 24), Bitmap.Config.ARGB_8888);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DpUtils.dpToPx(context, 16));

        Rect bounds = new Rect();
        textPaint.getTextBounds(adLabel, 0, adLabel.length(), bounds);

        // The y passed to drawText is 4dp plus the measured text height, with x at 0dp; at density
        // 2 a 12px-tall label gives 8 + 12 = 20px.
        Bitmap result = BitmapTextUtils.drawText(inputBitmap, adLabel, textPaint, DpUtils.dpToPx(context, 0), DpUtils.dpToPx(context, 4) + bounds.height());
        return new BitmapDrawable(context.getResources(), result);
    }

    private static Drawable createTextDrawable(Context context, String text) {
        Bitmap inputBitmap = Bitmap.createBitmap(DpUtils.dpToPx(context, 24), DpUtils.dpToPx(context, 24), Bitmap.Config.ARGB_8888);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DpUtils.dpToPx(context, 16));

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        Bitmap result = BitmapTextUtils.drawText(inputBitmap, text, textPaint, DpUtils.dpToPx(context, 0), DpUtils.dpToPx(context, 4) + bounds.height());
        return new BitmapDrawable(context.getResources(), result);
    }

    @Override
    public void draw(BubbleTextView view, Canvas canvas, Rect badgeBounds, Point iconTopLeft) {
        // Example: a bounds height of 110 gives 110 × 0.3181822 ≈ 35.0.
        final double badgeSize = (0.0 + badgeBounds.height()) * badgeRadiusRatio;

        // The centre sits half a badge in from the bounds' right and bottom edges, shifted by the
        // icon's top-left. With iconTopLeft (0,0) and bounds (0,0,110,110) it is (92.5, 92.5).
        float cX = (float) (iconTopLeft.x + badgeBounds.right - badgeSize / 2);
        float cY = (float) (iconTopLeft.y + badgeBounds.bottom - badgeSize / 2);
        // Ensure that the badge is always within the icon bounds.
        cX = Math.min(badgeBounds.right, cX);
        cY = Math.min(badgeBounds.bottom, cY);

        float left = (float) (cX - badgeSize / 2);
        float top = (float) (cY - badgeSize / 2);
        float right = (float) (cX + badgeSize / 2);
        float bottom = (float) (cY + badgeSize / 2);
        // A corner radius of half the side turns the rounded rect into a circle: 17.5px for a 35px
        // badge, spanning 75 to 110 on each axis in the example.
        float radius = (float) badgeSize * 0.5f;

        RectF circleBound = new RectF(left, top, right, bottom);
        paint.setColor(badgeBackground);
        canvas.drawRoundRect(circleBound, radius, radius, paint);

        Drawable tagDrawable = this.tagDrawable.get(view.getContext());
        // The label is stretched to the circle's square, with the edges truncated to ints.
        tagDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        // Tinting on each draw turns the black text into badgeTint.
        tagDrawable.setTint(badgeTint);
        tagDrawable.draw(canvas);

    }
}
