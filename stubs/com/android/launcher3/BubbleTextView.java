/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.android.launcher3.badge.BadgeInfo;

/**
 * An item's icon with its label; its tag is the item. It draws the app's badge, the item's
 * notification count, and the progress of an item still being installed.
 */
public class BubbleTextView extends android.widget.TextView {
    private final Launcher launcher;
    private final int iconSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect iconBounds = new Rect();
    private BadgeInfo badgeInfo;

    public BubbleTextView(Context context) {
        super(context);
        launcher = Launcher.getLauncher(context);
        float density = getResources().getDisplayMetrics().density;
        // The icon is a fixed 48 dp in this stub, whereas the real BubbleTextView takes its icon
        // size from the device profile.
        iconSize = Math.round(48 * density);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setPadding(0, Math.round(8 * density), 0, 0);
        setCompoundDrawablePadding(Math.round(4 * density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setShadowLayer(2, 0, 1, Color.BLACK);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Shows the item: its icon, its title and its badge. */
    public void applyFromItemInfo(ItemInfo info) {
        setTag(info);
        setText(info.title);
        Drawable icon;
        if (info.iconBitmap != null) {
            icon = new BitmapDrawable(getResources(), info.iconBitmap);
        } else {
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setColor(Color.GRAY);
            placeholder.setCornerRadius(iconSize / 5f);
            icon = placeholder;
        }
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
        badgeInfo = launcher.getBadgeInfoForItem(info);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = (getWidth() - iconSize) / 2;
        iconBounds.set(left, getPaddingTop(), left + iconSize, getPaddingTop() + iconSize);
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        if (getTag() instanceof ShortcutInfo && ((ShortcutInfo) getTag()).status != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(iconBounds, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(iconSize / 12f);
            paint.setColor(Color.WHITE);
            float inset = iconSize / 6f;
            canvas.drawArc(iconBounds.left + inset, iconBounds.top + inset, iconBounds.right - inset,
                    iconBounds.bottom - inset, -90, 3.6f * ((ShortcutInfo) getTag()).status, false, paint);
        }
        launcher.bubbleTextViewExtension.drawBadge(this, canvas, iconBounds, new Point(left, getPaddingTop()));
        if (badgeInfo != null && badgeInfo.getNotificationCount() > 0) {
            float radius = iconSize / 6f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(iconBounds.right - radius, iconBounds.top + radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(badgeInfo.getNotificationCount()), iconBounds.right - radius,
                    iconBounds.top + radius * 1.5f, paint);
        }
        canvas.restore();
    }
}
