/*
 * Stand-in for the tap-target library's overlay (TapTargetView, shrunk to com.a.a.g as the project
 * calls it): a dimmed layer over the activity that rings the target view and shows the title; a
 * tap anywhere dismisses it.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/** The overlay that points at a target. */
public class g extends View {
    private final e target;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];

    private g(Context context, e target) {
        super(context);
        this.target = target;
        setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
    }

    /** Shows the overlay for the target on the activity's window. */
    public static g a(Activity activity, e target) {
        g view = new g(activity, target);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xAA000000);
        target.view.getLocationInWindow(location);
        float cx = location[0] + target.view.getWidth() / 2f;
        float cy = location[1] + target.view.getHeight() / 2f;
        float radius = Math.max(target.view.getWidth(), target.view.getHeight()) * 0.75f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(target.typeface);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(target.title), getWidth() / 2f, cy - radius * 2, paint);
    }
}
