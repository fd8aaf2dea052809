/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 * The method names are those of the host build the project was made for.
 */
package com.android.launcher3;

import android.content.Intent;

/** Hooks an app sets on the launcher to follow its activity's life. */
public interface LauncherCallbacks {
    void onCreate$79e5e33f();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    /** Returns true when the back press was handled. */
    boolean handleBackPressed();

    void onHomeIntent$1385ff();

    void onResume();

    void onStart();

    void onStop();

    void onPause();

    void onDestroy();

    void onSaveInstanceState$79e5e33f();

    void onLauncherProviderChange();

    void onActivityResult$6eb84b52(int requestCode, Intent data);

    void onRequestPermissionsResult$6f5af501(int requestCode, int[] grantResults);

    /** Returns true when the search was started. */
    boolean startSearch$4aa4b603();

    boolean hasSettings();

    void dump$ec96877();

    void bindAllApplications$6ba92955();

    void onTrimMemory$13462e();
}
