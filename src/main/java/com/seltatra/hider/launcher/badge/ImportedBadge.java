/*
 * Draws a white circular badge near the lower right of a launcher icon and fills it with the
 * hider_ic_badge_check drawable tinted blue. The geometry is recomputed on every draw from the
 * badge bounds height and the icon's top-left point. The check drawable comes from a resolver that
 * calls createCheckDrawable with the view's Context.
 */
package com.seltatra.hider.launcher.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.R;
import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.hider.launcher.IconBadge;

public final class ImportedBadge implements IconBadge {
    public static final String importedLabel = "IMPORTED";
    private static final float badgeScale = 1.36364f;
    private static final float badgeRadiusRatio = 0.3181822f;
    @ColorInt
    private static final int badgeTint = 0xFF1482D7;
    @ColorInt
    private static final int badgeBackground = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private CacheDirResolver<Drawable, Context> checkDrawable = new CacheDirResolver<>(context ->  createCheckDrawable(context));

    private static Drawable createCheckDrawable(Context context) {
        // Loaded from resources through the given Context, so that Context's theme applies.
        return context.getDrawable(R.drawable.hider_ic_badge_check);
    }

    @Override
    public void draw(BubbleTextView view, Canvas canvas, Rect badgeBounds, Point iconTopLeft) {
        // Diameter is the bounds height times badgeRadiusRatio; an 88px height gives about 28px.
        final double badgeSize = (0.0 + badgeBounds.height()) * badgeRadiusRatio;

        float cX = (float) (iconTopLeft.x + badgeBounds.right - badgeSize / 2);
        float cY = (float) (iconTopLeft.y + badgeBounds.bottom - badgeSize / 2);
        // Ensure that the badge is always within the icon bounds.
        cX = Math.min(badgeBounds.right, cX);
        cY = Math.min(badgeBounds.bottom, cY);

        float left = (float) (cX - badgeSize / 2);
        float top = (float) (cY - badgeSize / 2);
        float right = (float) (cX + badgeSize / 2);
        float bottom = (float) (cY + badgeSize / 2);
        // Half the side as corner radius makes the rounded rect a circle, 14px in that example.
        float radius = (float) badgeSize * 0.5f;

        RectF circleBound = new RectF(left, top, right, bottom);
        paint.setColor(badgeBackground);
        canvas.drawRoundRect(circleBound, radius, radius, paint);

        Drawable tagDrawable = this.checkDrawable.get(view.getContext());
        // The check icon fills the circle's square and is tinted badgeTint before it is drawn.
        tagDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        tagDrawable.setTint(badgeTint);
        tagDrawable.draw(canvas);

    }
}
