/*
 * Stand-in for the Launcher3 host program (not rebuilt): the panel of the device's apps.
 */
package com.android.launcher3;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import java.util.List;

/** The device's apps in rows of four; a tap starts one, a long press goes to the app's extension. */
public class AllAppsContainerView extends ScrollView {
    /**
     * Four columns is a fixed value in this stub; the real all-apps panel takes its column count
     * from the device profile.
     */
    private static final int COLUMNS = 4;

    private final Launcher launcher;
    private final LinearLayout rows;

    AllAppsContainerView(Launcher launcher) {
        super(launcher);
        this.launcher = launcher;
        setBackgroundColor(0xEE202020);
        rows = new LinearLayout(launcher);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setApps(List<AppInfo> apps) {
        rows.removeAllViews();
        int height = Math.round(96 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < apps.size() || i % COLUMNS != 0; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(launcher);
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i >= apps.size()) {
                row.addView(new Space(launcher), cell);
                continue;
            }
            BubbleTextView view = new BubbleTextView(launcher);
            view.applyFromItemInfo(apps.get(i));
            view.setOnClickListener(launcher::onItemClick);
            view.setOnLongClickListener(launcher::onAllAppsItemLongClick);
            row.addView(view, cell);
        }
    }
}
