/*
 * Registers a package dependency with the system activity manager, then sets up the hider
 * application from either a Context or an Application. The dependency call goes through reflection
 * wrappers and runs only on API 21 or later. Any failure there is logged and swallowed, so setup
 * still runs.
 */
package com.jalleria;

import android.app.Application;
import android.content.Context;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.app.ActivityManagerNativeCAG;
import com.seltatra.gaia.naked.metadata.android.app.IActivityManagerCAG;
import com.seltatra.hider.HiderApplication;

/**
 * 64位的应用还需依赖包名
 */
public class Abi64Helper {
    private static final String TAG = GaiaConfig.getTagFor(Abi64Helper.class);

    public static void init(Context context) {
        try {
            if (SdkVersionCompat.isAtLeastApi21()) {
                Object am = ActivityManagerNativeCAG.G.getDefault().call();
                GaiaLog.log(TAG, "ams:", am);
                // The package name is fixed here, and the call is made on the manager object
                // fetched just above.
                IActivityManagerCAG.N21_.addPackageDependency().call(am, "com.app.calculator.vault.hider");
            }
        } catch (Throwable t) {
            GaiaLog.logError(TAG, "addPackageDependency exception.", t);
        }

        // Runs whether or not the dependency step succeeded.
        HiderApplication.setup(context);
    }

    public static void onCreate(Application application) {
        HiderApplication.setup(application);
    }
}
