/*
 * Gives client-side access to the guest app service, which is reached over Binder. Each call gets
 * the IAppManager proxy through a RemoteServiceHolder registered under "app" and forwards the
 * request to it. Most methods catch RemoteException and return whatever GaiaCore.handleRemoteError
 * gives back, cast to their own return type. registerObserver is the exception: it logs the error
 * and rethrows it. The shared instance comes from getInstance, and init stores the context and the
 * current process name taken from GaiaCore.
 */
package com.seltatra.gaia.app;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.ClientCallback;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.RemoteServiceHolder;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.IAppManager;
import com.seltatra.gaia.server.observer.IAppObserver;

import java.util.List;

import lombok.SneakyThrows;

/**
 * A class which provider access to Guest Application's Information
 */
public class AppManager {

    private static final String TAG = GaiaConfig.getTagFor(AppManager.class);
    /**
     * Created eagerly when the class loads, so getInstance never returns null, though the public
     * constructor still allows separate instances.
     */
    private static AppManager instance = new AppManager();
    /**
     * It must not be null after {@link #init(Context)} is called
     */
    private Context context = null;
    private String processName;
    /**
     * The adapter turns the raw binder the holder obtains into a typed IAppManager proxy through
     * the AIDL stub.
     */
    private RemoteServiceHolder<IAppManager> serviceFetcher = new RemoteServiceHolder<IAppManager>(
            "app", IAppManager.class,
            new RemoteServiceHolder.BinderAdapter() {
                @Override
                public IInterface toInterface(IBinder remote) {
                    return IAppManager.Stub.asInterface(remote);
                }
            });

    public AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public final void init(Context context) {
        this.context = context;
        // GaiaCore must be usable when init runs, because the process name is read once here and
        // stored.
        this.processName = GaiaCore.getInstance().getProcessName();
    }

    private IAppManager getService() {
        // Looked up on every call rather than kept here, so each method uses whatever proxy the
        // holder currently supplies.
        return serviceFetcher.get();
    }

    public final AppProceedInfo getProceedInfo(String pkg) {
        try {
            return getService().getProceedInfo(pkg);
        } catch (RemoteException e) {
            // The cast requires handleRemoteError to return null or an AppProceedInfo, or a
            // ClassCastException is thrown here.
            return (AppProceedInfo) GaiaCore.handleRemoteError(e);
        }
    }

    public final void reset() {
        try {
            getService().reset();
        } catch (RemoteException e) {
            GaiaCore.handleRemoteError(e);
        }
    }

    public final AppProceedInfo install(String apkPath, int flags) {
        try {
            return getService().installApk(apkPath, flags);
        } catch (RemoteException e) {
            return (AppProceedInfo) GaiaCore.handleRemoteError(e);
        }
    }

    /**
     * Installs the guest app again from its own APK (the engine's repair).
     */
    public final AppProceedInfo reinstall(String pkg) {
        try {
            return getService().reinstall(pkg);
        } catch (RemoteException e) {
            return (AppProceedInfo) GaiaCore.handleRemoteError(e);
        }
    }

    public final AppProceedInfo findProceedInfo(String pkg, int userId) {
        try {
            return getService().findProceedInfo(pkg, userId);
        } catch (RemoteException e) {
            return (AppProceedInfo) GaiaCore.handleRemoteError(e);
        }
    }

    public final boolean isInstalled(String pkg) {
        try {
            // A package counts as installed whenever the service returns any GuestAppInfo for it.
            return getService().getGuestAppInfo(pkg) != null;
        } catch (RemoteException e) {
            return (Boolean) GaiaCore.handleRemoteError(e);
        }
    }

    public final GuestAppInfo getAppInfo(String pkg) {
        try {
            return getService().getGuestAppInfo(pkg);
        } catch (RemoteException e) {
            return (GuestAppInfo) GaiaCore.handleRemoteError(e);
        }
    }

    public final int[] getUserIds(String pkg) {
        try {
            return getService().getVuserIds(pkg);
        } catch (RemoteException e) {
            return (int[]) GaiaCore.handleRemoteError(e);
        }
    }

    @SneakyThrows
    public final void registerObserver(final ClientCallback callback) {
        // The service calls each observer method over Binder, and each one forwards to the
        // matching ClientCallback method. Exceptions from the callback are logged and swallowed,
        // so they do not travel back across the Binder call.
        IAppObserver observer = new IAppObserver.Stub() {
            @Override
            public void onRegistered(List<GuestAppInfo> appInfos, List<AppProceedInfo> proceedInfos) {
                try {
                    callback.onAppsLoaded(appInfos, proceedInfos, null);
                } catch (Exception e) {
                    GaiaLog.e(TAG, "initApps callback error ", e);
                    // The callback learns of its own failure through a second call that carries
                    // the exception, and an exception from this second call is not caught here.
                    callback.onAppsLoaded(appInfos, proceedInfos, e);
                }
            }

            @Override
            public void onProceedStart(AppProceedInfo info) {
                try {
                    callback.onStartProceed(info);
                } catch (Exception e) {
                    GaiaLog.e(TAG, "onStartProceed callback error ", e);
                }
            }

            @Override
            public void onProceedFinish(AppProceedInfo info) {
                try {
                    callback.onFinishProceed(info);
                } catch (Exception e) {
                    GaiaLog.e(TAG, "onFinishProceed callback error ", e);
                }
            }

            @Override
            public void onAppAdded(GuestAppInfo info) {
                try {
                    callback.onLoadedPkgAdded(info);
                } catch (Exception e) {
                    GaiaLog.e(TAG, "onLoadedPkgAdded callback error ", e);
                }
            }

            @Override
            public void onAppReplaced(GuestAppInfo info) {
                try {
                    callback.onLoadedPkgReplaced(info);
                } catch (Exception e) {
                    GaiaLog.e(TAG, "onLoadedPkgReplaced callback error ", e);
                }
            }

            @Override
            public void onAppRemoved(String pkg) {
                try {
                    callback.onLoadedPkgRemoved(pkg);
                } catch (Exception e) {
                    GaiaLog.e(TAG, "onLoadedPkgRemoved callback error ", e);
                }
            }
        };

        try {
            getService().registerObserver(observer);
        } catch (RemoteException e) {
            GaiaLog.e(TAG, "AppManager registerObserver failed", e);
            // The method declares no checked exception, but SneakyThrows lets the RemoteException
            // reach the caller unchanged.
            throw e;
        }
    }

    public final GInstallProgress getInstallProgress(String publishId) {
        try {
            return getService().getInstallProgress(publishId);
        } catch (RemoteException e) {
            return (GInstallProgress) GaiaCore.handleRemoteError(e);
        }
    }

    private void publishProgress(GInstallProgress progress) {
        try {
            // Sends the progress object to the service's updateInstallProgress and returns
            // nothing. A remote failure is only handed to handleRemoteError.
            getService().updateInstallProgress(progress);
        } catch (RemoteException e) {
            GaiaCore.handleRemoteError(e);
        }
    }

    public final void removeApp(String pkg) {
        try {
            // The caller gets no result from the uninstall, and a remote failure is only passed to
            // handleRemoteError.
            getService().uninstallPackage(pkg);
        } catch (RemoteException e) {
            GaiaCore.handleRemoteError(e);
        }
    }
}
