package com.seltatra.gaia.naked.metadata.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The handles that ActivityCAG's holders give, one nested interface per holder.
 */
public interface ActivityCAGI {
    interface G {
        Class ORG_CLASS();
        NakedObject<Activity> mParent();
        NakedObject<Boolean> mFinished();
        NakedObject<Integer> mResultCode();
        NakedObject<Intent> mResultData();
        NakedObject<ActivityInfo> mActivityInfo();
    }
}
