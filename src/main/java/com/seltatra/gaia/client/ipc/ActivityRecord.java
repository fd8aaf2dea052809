package com.seltatra.gaia.client.ipc;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * What this process knows of one guest activity, keyed by its token in ActivityManagerClient.
 */
public final class ActivityRecord {
    public ActivityInfo info;
    public Activity activity;
}
