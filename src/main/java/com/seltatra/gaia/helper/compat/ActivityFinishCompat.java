/*
 * Asks the system activity manager to finish an activity, given its token, using the call shape
 * that matches the running API level. It also exposes a set of start-result codes. Most codes are
 * plain constants. Three are read through reflective accessors when the class is initialised, and
 * the last of those uses the literal -8 below API 23.
 */
package com.seltatra.gaia.helper.compat;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.seltatra.gaia.naked.metadata.android.app.ActivityManagerCAG;
import com.seltatra.gaia.naked.metadata.android.app.ActivityManagerNativeCAG;
import com.seltatra.gaia.naked.metadata.android.app.IActivityManagerCAG;

public final class ActivityFinishCompat {

    public static final int START_CODE_0 = 0;
    public static final int START_CODE_1 = 1;
    public static final int START_CODE_2 = 2;
    public static final int START_CODE_0_ALT = 0;
    public static final int START_CODE_MINUS_1 = -1;
    public static final int START_CODE_MINUS_2 = -2;
    public static final int START_CODE_0_B = 0;
    public static final int START_CODE_2_B = 2;
    public static final int START_CODE_1_B = 1;
    public static final int START_CODE_2_C = 2;
    public static final int START_CODE_3 = 3;
    public static final int START_CODE_4 = 4;
    public static final int START_CODE_5 = 5;
    public static final int START_CODE_5_B = 5;
    public static final int START_CODE_0_C = 0;
    public static final int START_CODE_MINUS_4 = -4;
    public static final int START_INTENT_NOT_RESOLVED = ActivityManagerCAG.G.START_INTENT_NOT_RESOLVED().get();
    public static final int START_CANCELED = ActivityManagerCAG.G.START_CANCELED().get();
    public static final int START_NOT_CURRENT_USER_ACTIVITY = SdkVersionCompat.isAtLeastApi23() ?
            ActivityManagerCAG.M23.START_NOT_CURRENT_USER_ACTIVITY().get() : -8;

    /**
     * From API 21 upward the boolean reported by the framework is returned. Below 21 the finish
     * call is still made, but the method always returns false, so a false there says nothing about
     * whether the activity finished. The trailing 0 on API 24+ and false on 21 to 23 fill the
     * extra final parameter that each of those signatures adds.
     */
    public static boolean finishActivity(final IBinder token, final int code, final Intent data) {
        if (Build.VERSION.SDK_INT >= 24) {
            return (Boolean) IActivityManagerCAG.N24.finishActivity().call(
                    ActivityManagerNativeCAG.G.getDefault().call(),
                    token, code, data, 0);
        } else if (Build.VERSION.SDK_INT >= 21) {
            return (Boolean) IActivityManagerCAG.L21_M23.finishActivity().call(
                    ActivityManagerNativeCAG.G.getDefault().call(),
                    token, code, data, false);
        } else {
            IActivityManagerCAG._K20.finishActivity().call(
                    ActivityManagerNativeCAG.G.getDefault().call(),
                    token, code, data);
            return false;
        }
    }
}
