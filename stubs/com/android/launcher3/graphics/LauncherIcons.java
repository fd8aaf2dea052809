/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.ItemInfo;

/** Draws icons at the launcher's icon size. */
public class LauncherIcons {
    private final int iconSize;

    private LauncherIcons(Context context) {
        iconSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
    }

    public static LauncherIcons obtain(Context context) {
        return new LauncherIcons(context);
    }

    /** Draws the icon into a square bitmap of the icon size. */
    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user, int iconAppTargetSdk) {
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            icon.setBounds(0, 0, iconSize, iconSize);
            icon.draw(new Canvas(bitmap));
        }
        return new BitmapInfo(bitmap);
    }

    /** Gives this object back; the stand-in keeps no pool. */
    public void recycle() {
    }

    /** A drawn icon. */
    public static class BitmapInfo {
        public final Bitmap icon;

        BitmapInfo(Bitmap icon) {
            this.icon = icon;
        }

        public void applyTo(ItemInfo info) {
            info.iconBitmap = icon;
        }
    }
}
