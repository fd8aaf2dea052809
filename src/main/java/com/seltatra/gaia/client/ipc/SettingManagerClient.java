/*
 * Client for the remote settings service registered as "setting_mgr", covering an integer setting
 * value, a per-user apply step and a flags value. Each call fetches the proxy from the holder and
 * reports a RemoteException to GaiaCore.onRemoteException. Unlike the package client, it discards
 * the handler's return value, so the getters fall back to their initial 0 on failure.
 */
package com.seltatra.gaia.client.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.server.SettingServiceInterface;

public final class SettingManagerClient {

    private static final SettingManagerClient INSTANCE = new SettingManagerClient();

    public SettingManagerClient() {
    }

    public static SettingManagerClient getInstance() {
        return INSTANCE;
    }

    /**
     * Wraps the binder named "setting_mgr"; the adapter converts the raw IBinder into the AIDL
     * interface.
     */
    private RemoteServiceHolder<SettingServiceInterface> settingProxy =
            new RemoteServiceHolder<>(
                    "setting_mgr",
                    SettingServiceInterface.class,
                    new RemoteServiceHolder.BinderAdapter<SettingServiceInterface>() {
                        @Override
                        public SettingServiceInterface asInterface(IBinder binder) {
                            return SettingServiceInterface.Stub.asInterface(binder);
                        }
                    }

            );

    private SettingServiceInterface getSettingService() {
        return settingProxy.getService();
    }

    public final void setSettingValue(int settingValue) {
        try {
            getSettingService().setSettingValue(settingValue);
        } catch (RemoteException e) {
            GaiaCore.onRemoteException(e);
        }
    }

    public final int getSettingValue() {
        int settingValue = 0;
        try {
            settingValue = getSettingService().getSettingValue();
        } catch (RemoteException e) {
            GaiaCore.onRemoteException(e);
        }
        return settingValue;
    }

    public final void applySetting(int userId) {
        try {
            // Takes the user id as an argument, and nothing from the service is read back, so a
            // failure is visible only through the exception handler.
            getSettingService().applySetting(userId);
        } catch (RemoteException e) {
            GaiaCore.onRemoteException(e);
        }
    }

    private int getSettingFlags() {
        int settingFlags = 0;
        try {
            settingFlags = getSettingService().getSettingFlags();
        } catch (RemoteException e) {
            GaiaCore.onRemoteException(e);
        }
        return settingFlags;
    }

}
