/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The bar at the bottom of the launcher, with the button that opens the apps list. */
public class Hotseat extends FrameLayout {
    private final TextView allAppsButton;

    Hotseat(Launcher launcher) {
        super(launcher);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        allAppsButton = new TextView(launcher);
        allAppsButton.setText("Apps");
        allAppsButton.setTextColor(Color.BLACK);
        allAppsButton.setGravity(Gravity.CENTER);
        allAppsButton.setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(pad * 2);
        allAppsButton.setBackground(background);
        allAppsButton.setOnClickListener(v -> launcher.showAllApps(true));
        addView(allAppsButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getAllAppsButton() {
        return allAppsButton;
    }
}
