/*
 * Sends service lifecycle calls (create, bind, unbind, start arguments and stop) to an
 * application-thread interface through reflective accessors, logging each call first. Each method
 * picks the accessor whose parameter list matches the running API level, adding or dropping the
 * trailing extras that signature expects. From API 26, start arguments are wrapped in a
 * ServiceStartArgs object and sent inside a ParceledListSlice built by ParceledListCompat.
 */
package com.seltatra.gaia.helper.compat;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.app.IApplicationThreadCAG;
import com.seltatra.gaia.naked.metadata.android.app.ServiceStartArgsCAG;
import com.seltatra.gaia.naked.metadata.android.content.res.CompatibilityInfoCAG;

import java.util.ArrayList;
import java.util.List;

public class ServiceSchedulerCompat {
    private static final String TAG = GaiaConfig.getTagFor(ServiceSchedulerCompat.class);

    /**
     * From API 19 both the default compatibility info and level are passed. On API 15 to 18 only
     * the compatibility info is passed. On 14 and below neither is passed, so level reaches the
     * call only from API 19.
     */
    private static void scheduleCreateService(IInterface thread, IBinder token, ServiceInfo info, int level) {
        GaiaLog.logFormat(TAG, "scheduleCreateService: thread=%s, token=%s, info=%s, processState=%s", thread, token, info, level);
        if (SdkVersionCompat.isAtLeastApi19()) {
            IApplicationThreadCAG.K19
                    .scheduleCreateService()
                    .call(thread, token, info,
                            CompatibilityInfoCAG.G.DEFAULT_COMPATIBILITY_INFO().get(), level);
        } else if (SdkVersionCompat.isAtLeastApi15()) {
            IApplicationThreadCAG.I15_J18
                    .scheduleCreateService()
                    .call(thread, token, info,
                            CompatibilityInfoCAG.G.DEFAULT_COMPATIBILITY_INFO().get());
        } else {
            IApplicationThreadCAG._I14
                    .scheduleCreateService()
                    .call(thread, token, info);
        }
    }

    /**
     * level is passed only from API 19; earlier signatures end at rebind.
     */
    private static void scheduleBindService(IInterface thread, IBinder token, Intent intent, boolean rebind, int level) {
        GaiaLog.logFormat(TAG, "scheduleBindService: thread=%s, token=%s, intent=%s, rebind=%s, processState=%s", thread, token, intent, rebind, level);
        if (SdkVersionCompat.isAtLeastApi19()) {
            IApplicationThreadCAG.K19
                    .scheduleBindService()
                    .call(thread, token, intent, rebind, level);
        } else {
            IApplicationThreadCAG._J18
                    .scheduleBindService()
                    .call(thread, token, intent, rebind);
        }
    }

    /**
     * One signature serves every level, so there is no version branch.
     */
    private static void scheduleUnbindService(IInterface thread, IBinder token, Intent intent) {
        GaiaLog.logFormat(TAG, "scheduleUnbindService: thread=%s, token=%s, intent=%s", thread, token, intent);
        IApplicationThreadCAG.G
                .scheduleUnbindService()
                .call(thread, token, intent);
    }

    /**
     * Example: startId 3 and flags 0 on API 26 become one ServiceStartArgs in a one-element list.
     * On API 15 to 25 the four values go directly. Below 15, taskRemoved is dropped.
     */
    private static void scheduleServiceArgs(IInterface thread, IBinder token, boolean taskRemoved, int startId, int flags, Intent args) {
        GaiaLog.logFormat(TAG, "scheduleServiceArgs: thread=%s, token=%s, taskRemoved=%s, startId=%s, flags=%s, args=%s", thread, token, taskRemoved, startId, flags, args);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<Object> list = new ArrayList<>(1);
            list.add(ServiceStartArgsCAG.G.ctor().newInstance(taskRemoved, startId, flags, args));
            IApplicationThreadCAG.O26
                    .scheduleServiceArgs()
                    .call(thread, token, ParceledListCompat.newParceledList(list));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IApplicationThreadCAG.I15_N25
                    .scheduleServiceArgs()
                    .call(thread, token, taskRemoved, startId, flags, args);
        } else {
            IApplicationThreadCAG._I14
                    .scheduleServiceArgs()
                    .call(thread, token, startId, flags, args);
        }
    }

    /**
     * Like unbind, a single signature serves every level.
     */
    private static void scheduleStopService(IInterface thread, IBinder token) {
        GaiaLog.logFormat(TAG, "scheduleStopService: thread=%s, token=%s", thread, token);
        IApplicationThreadCAG.G
                .scheduleStopService()
                .call(thread, token);
    }
}
