package com.seltatra.gaia.client.core;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.hook.activity.ActivityManagerProxy;
import com.seltatra.gaia.client.hook.activity.GuestInstrumentation;
import com.seltatra.gaia.client.hooks.base.HookSet;
import com.seltatra.gaia.client.hooks.base.ServiceStub;
import com.seltatra.gaia.client.hooks.mediarouter.MediaRouterStub;
import com.seltatra.gaia.client.hooks.mediasession.MediaSessionStub;
import com.seltatra.gaia.client.hooks.mount.MountStub;
import com.seltatra.gaia.client.hooks.network.NetstatsStub;
import com.seltatra.gaia.client.hooks.network.NetworkManagementStub;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * Installs the engine's hooks in this process (the app's start does it in each of its processes;
 * most hooks act only once the process runs a guest), and holds the activity manager's hooks once
 * they are active.
 */
public final class GuestHookManager {
    private static final String TAG = TagUtils.makeTag(GuestHookManager.class.getSimpleName());
    private static final GuestHookManager INSTANCE = new GuestHookManager();

    private volatile HookSet<?> activeHook;

    public static GuestHookManager get() {
        return INSTANCE;
    }

    /**
     * Hooks the framework's services, the activity manager and the making of activities for the
     * guest this process runs; a service the device lacks is left as it is.
     */
    public void install() {
        ServiceStub[] stubs = {new MountStub(), new MediaRouterStub(), new MediaSessionStub(),
                new NetstatsStub(), new NetworkManagementStub()};
        for (ServiceStub stub : stubs) {
            GaiaLog.debug(TAG, "install %s: %s", stub.getClass().getSimpleName(), stub.install());
        }
        try {
            activeHook = ActivityManagerProxy.install();
            GuestInstrumentation.install();
        } catch (ReflectiveOperationException | RuntimeException e) {
            GaiaLog.error(TAG, "activity manager not hooked", e);
        }
    }

    /**
     * The activity manager's hooks, null before they are installed.
     */
    public HookSet<?> getActiveHook() {
        return activeHook;
    }
}
