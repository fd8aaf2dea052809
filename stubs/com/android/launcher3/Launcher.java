/*
 * Stand-in for the Launcher3 host program (not rebuilt): the home activity that loads this app's
 * extension. It holds only the members the project calls.
 */
package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The home screen of the host launcher. */
public class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
