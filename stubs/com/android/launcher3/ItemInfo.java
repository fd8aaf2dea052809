/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.os.UserHandle;

/** An item the launcher shows: where it sits, its title and its icon. */
public class ItemInfo {
    public static final long NO_ID = -1;

    public long id = NO_ID;
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public CharSequence title;
    public Bitmap iconBitmap;
    public UserHandle user = Process.myUserHandle();

    /** The intent the item starts; null when it starts none. */
    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    /** The package of the component the item starts; null when it names none. */
    public String getPackageNameInComponent() {
        ComponentName component = getTargetComponent();
        return component == null ? null : component.getPackageName();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " container=" + container + " screen=" + screenId
                + " cell=" + cellX + "," + cellY + " title=" + title + " intent=" + getIntent() + ")";
    }
}
