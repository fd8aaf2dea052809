/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** One workspace screen: a grid of cells, each child placed at the cell of its item (its tag). */
public class CellLayout extends ViewGroup {
    private final int countX;
    private final int countY;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        this.countX = countX;
        this.countY = countY;
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public boolean isOccupied(int x, int y) {
        return getChildAt(x, y) != null;
    }

    /** The view at the cell, or null. */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            ItemInfo info = (ItemInfo) getChildAt(i).getTag();
            if (info.cellX == x && info.cellY == y) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Finds the first free area of the span, row by row, and puts its top-left cell in cellXY. */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isFree(x, y, spanX, spanY)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isFree(int x, int y, int spanX, int spanY) {
        for (int j = y; j < y + spanY; j++) {
            for (int i = x; i < x + spanX; i++) {
                if (isOccupied(i, j)) return false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / countX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / countY, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / countX;
        int cellHeight = (b - t) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = (ItemInfo) child.getTag();
            child.layout(info.cellX * cellWidth, info.cellY * cellHeight,
                    (info.cellX + 1) * cellWidth, (info.cellY + 1) * cellHeight);
        }
    }
}
