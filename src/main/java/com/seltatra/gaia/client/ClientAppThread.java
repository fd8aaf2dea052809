package com.seltatra.gaia.client;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.app.ActivityThreadCAG;
import com.seltatra.gaia.remote.PendingResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * The guest process's side of {@link GuestClient}: what the supervisor schedules (services,
 * receivers, providers) is run on this process's ActivityThread for the guest.
 */
public final class ClientAppThread extends GuestClient.Stub {
    private static final String TAG = TagUtils.makeTag(ClientAppThread.class.getSimpleName());
    private static final ClientAppThread INSTANCE = new ClientAppThread();
    private final Map<String, IBinder> providers = new HashMap<>();

    public static ClientAppThread getInstance() {
        return INSTANCE;
    }

    /**
     * The guest's application once created, null before.
     */
    public Application getApplication() {
        Context current = GaiaCore.get().getCurrentContext();
        return GaiaCore.get().isGuestProcess() && current instanceof Application ? (Application) current : null;
    }

    /**
     * An engine operation meant for this process: its intent is delivered to the guest as a
     * broadcast within the process.
     */
    public void handleInternalIntent(Intent operation) {
        GaiaLog.verbose(TAG, "handleInternalIntent: %s", operation);
        Intent local = new Intent(operation).setPackage(GaiaCore.get().getHostPackageName());
        GaiaCore.get().getContext().sendBroadcast(local);
    }

    /**
     * The guest's provider, made in this process on its first use; null, reported, where its class
     * can't be loaded.
     */
    @Override
    public synchronized IBinder acquireProviderClient(ProviderInfo info) {
        Context context = GaiaCore.get().getCurrentContext();
        try {
            if (!providers.containsKey(info.authority)) {
                ContentProvider provider = (ContentProvider) context.getClassLoader().loadClass(info.name).newInstance();
                provider.attachInfo(context, info);
                providers.put(info.authority, provider.getIContentProvider().asBinder());
            }
            return providers.get(info.authority);
        } catch (ReflectiveOperationException | RuntimeException e) {
            GaiaLog.error(TAG, "provider " + info.authority + " failed", e);
            return null;
        }
    }

    @Override
    public void scheduleCreateService(IBinder token, ServiceInfo info) {
        ActivityManagerClient.get().createService(token, info);
    }

    @Override
    public void scheduleServiceArgs(IBinder token, ServiceInfo info, int startId, int flags, Intent args) {
        ActivityManagerClient.sendServiceArgs(token, info, startId, flags, args);
    }

    @Override
    public void scheduleBindService(IBinder token, Intent intent, boolean rebind) {
        ActivityManagerClient.bindServiceNative(token, intent, rebind);
    }

    @Override
    public void scheduleUnbindService(IBinder token, Intent intent) {
        ActivityManagerClient.unbindServiceNative(token, intent);
    }

    @Override
    public void scheduleStopService(IBinder token) {
        ActivityManagerClient.get().stopService2(token);
    }

    /**
     * Runs the named guest receiver on the broadcast in this process, then reports it finished to
     * the supervisor; a receiver whose class can't be loaded is reported finished too.
     */
    @Override
    public void scheduleReceiver(String processName, ComponentName component, Intent intent, PendingResultData data) {
        GaiaLog.verbose(TAG, "scheduleReceiver(%s) %s: %s", processName, component, intent);
        Context context = GaiaCore.get().getCurrentContext();
        try {
            ((BroadcastReceiver) context.getClassLoader().loadClass(component.getClassName()).newInstance())
                    .onReceive(context, intent);
        } catch (ReflectiveOperationException | RuntimeException e) {
            GaiaLog.error(TAG, "receiver " + component + " failed", e);
        } finally {
            if (data != null) {
                data.finish();
            }
        }
    }

    @Override
    public IBinder getAppThread() {
        return (IBinder) ActivityThreadCAG.G.getApplicationThread().call(GaiaCore.get().getMainThread());
    }

    @Override
    public void unbindService(Intent intent) {
        GaiaLog.verbose(TAG, "unbindService: %s", intent);
        ActivityManagerClient.unbindServiceNative(ActivityManagerClient.extractServiceToken(intent), intent);
    }
}
