/*
 * Keeps one process-wide link to a supervisor service and uses it to look up named service
 * binders. connectSupervisor calls a content provider and reads a fetcher binder plus the
 * supervisor uid and pid from the returned Bundle. It wraps the binder as IServiceFetcher, asks it
 * for a supervisor id and moves state from NOT_ATTACHED through ATTACHING to ATTACHED. Registered
 * SupervisorListeners are told each new id, and a binder death clears the link so the next
 * getService2 reconnects. Inside the server process, lookups and listener notices go straight to
 * GServiceProvider with no connection.
 */
package com.seltatra.gaia.client.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.seltatra.commons.provider.call.ProviderCallBuilder;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.server.BinderUtils;
import com.seltatra.gaia.server.GServiceProvider;
import com.seltatra.gaia.server.fetcher.IServiceFetcher;

import java.util.HashSet;
import java.util.Set;

public class GServiceManager {

  public static final String PACKAGE_SERVICE       = "package";
  public static final String ACTIVITY_SERVICE      = "activity";
  public static final String USER_SERVICE          = "user";
  public static final String APP_SERVICE           = "app";
  public static final String ACCOUNT_SERVICE       = "account";
  public static final String CONTENT_SERVICE       = "content";
  public static final String JOB_SERVICE           = "job";
  public static final String NOTIFICATION_SERVICE  = "notification";
  public static final String DEVICE_SERVICE        = "device";
  public static final String GUEST_CRASH_SERVICE   = "guest_crash";
  public static final String BUG_REPORTER_SERVICE  = "bug_reporter";
  public static final String SETTING_MGR_SERVICE = "setting_mgr";

  /**
   * Subclass this to react each time the process attaches to a supervisor. The last id seen is
   * kept per listener so onSupervisorAttached runs once per distinct id.
   */
  public static abstract class SupervisorListener {

    public abstract void onSupervisorAttached();

    private String attachedSupervisorId = "00000000000000";

    /**
     * A repeat call with the same id does nothing, so the notice from setStateAttached and the
     * later loop in connectSupervisor fire the callback only once. A callback exception is logged
     * and swallowed, so the loop over the other listeners keeps going.
     */
    private void notifySupervisorId(String supervisorId) {
      if (!attachedSupervisorId.equals(supervisorId)) {
        attachedSupervisorId = supervisorId;
        try {
          onSupervisorAttached();
        } catch (Throwable e) {
          GaiaLog.error(TAG, "onSupervisorAttached failed: " + e.getMessage(), e);
        }
      }
    }
  }

  private static final String TAG = GaiaConfig.getTagFor(GServiceManager.class);

  /**
   * Guarded by its own monitor. setStateAttached takes it while holding stateLock, and addListener
   * releases it before taking stateLock, so the two locks are never taken in the opposite order.
   */
  private static final Set<SupervisorListener> listeners = new HashSet<SupervisorListener>();

  public enum State {
    NOT_ATTACHED, ATTACHING, ATTACHED
  }

  private static final Object stateLock = new Object();

  private static void resetState() {
    synchronized (stateLock) {
      state = State.NOT_ATTACHED;
    }
  }

  private static void setStateAttaching() {
    synchronized (stateLock) {
      state = State.ATTACHING;
    }
  }

  /**
   * Listeners are notified only on the first move into ATTACHED; a call while already ATTACHED
   * does nothing, even with a different sid.
   */
  private static void setStateAttached(String sid) {
    synchronized (stateLock) {
      if (state != State.ATTACHED) {
        state = State.ATTACHED;
        synchronized (listeners) {
          GaiaLog.debug(TAG, "stateAttached run listeners");
          for (SupervisorListener listener : listeners) {
            listener.notifySupervisorId(sid);
          }
        }
      }
    }
  }

  private static volatile State state = State.NOT_ATTACHED;

  /**
   * The binder currently watched for death; handleBinderDeath compares against it by identity.
   */
  private static volatile IBinder supervisorBinder = null;

  /**
   * A guest passes this value back to the fetcher on reconnect, and it is reset to the default
   * constant whenever the link is dropped.
   */
  private static volatile String supervisorId = "00000000000000";

  private static volatile IServiceFetcher supervisorFetcher = null;

  /**
   * -1 means no supervisor is known; the value is filled from the provider Bundle or, in the
   * server process, from this process.
   */
  private static volatile int supervisorUid = -1;

  private static volatile int supervisorPid = -1;

  /**
   * Duplicate registrations return at once. When state is ATTACHING nothing more happens here,
   * because the listener is already in the set and the connect in progress will notify it.
   */
  public static void addListener(SupervisorListener l) {
    synchronized (listeners) {
      if (listeners.contains(l)) {
        return;
      }
      listeners.add(l);

      // in its own process we can handle it differently
      if (GaiaCore.get().isServerProcess()) {
        // The server process is its own supervisor, so it records its own uid and pid and notifies
        // with the fetcher token without touching state.
        supervisorUid = android.os.Process.myUid();
        supervisorPid = android.os.Process.myPid();

        l.notifySupervisorId(GServiceProvider.getFetcherToken());
        return;
      }
    }

    synchronized (stateLock) {
      if (state == State.ATTACHED) {
        l.notifySupervisorId(supervisorId);
      } else if (state == State.NOT_ATTACHED) {
        // State is switched to ATTACHING under stateLock before the thread starts, so a second
        // addListener sees ATTACHING and starts no second connect thread.
        state = State.ATTACHING;
        new Thread() {
          @Override
          public final void run() {
            connectSupervisor(true);
          }
        }.start();
      }
    }

  }

  /**
   * The unlocked null check skips work when nothing is connected. The identity check under the
   * class lock stops a death notice from an older binder from wiping a newer link.
   */
  private static void handleBinderDeath(IBinder sb) {
    if (supervisorBinder == null) return;
    synchronized (GServiceManager.class) {
      if (sb == supervisorBinder) {
        resetState();
        supervisorBinder = null;
        supervisorId = "00000000000000";
        clearSupervisorState();
      }
    }
  }

  private static void clearIfSupervisor(IBinder binder) {
    if (binder == supervisorBinder) {
      resetState();
      supervisorBinder = null;
      supervisorId = "00000000000000";
      clearSupervisorState();
    }
  }

  private static void clearSupervisorState() {
    supervisorFetcher = null;
    supervisorUid = -1;
    supervisorPid = -1;
  }

  /**
   * With forceLookup false a live fetcher is kept and only ATTACHED is ensured; with true the
   * provider is always queried again. The class lock serialises connects with each other and with
   * handleBinderDeath.
   */
  private static void connectSupervisor(boolean forceLookup) {
    synchronized (GServiceManager.class) {
      if (forceLookup || supervisorFetcher == null || !BinderUtils.isAlive(supervisorFetcher)) {
        GaiaLog.verbose(TAG, "connectSupervisorLocked: %s(%s)", supervisorFetcher, supervisorId);
        setStateAttaching();

        Context ctx = GaiaCore.get().getContext();

        Bundle info = new ProviderCallBuilder(ctx, "com.app.calculator.vault.hider.gaia.service.GServiceProvider")
            .methodName("@").call();

        if (info != null) {
          // A reply without the fetcher binder returns state to NOT_ATTACHED with uid and pid at
          // -1, so the next lookup tries again.
          IBinder b = BundleCompat.getBinder(info, "GaiaKey@_service_fetcher_binder_");
          if (b == null) {
            GaiaLog.error(TAG, "connectSupervisorLocked weired null binder got");

            resetState();
            clearSupervisorState();
            return;
          }

          // Bundle.getInt yields 0 when a key is absent.
          supervisorUid = info.getInt("GaiaKey@_supervisor_uid_");
          supervisorPid = info.getInt("GaiaKey@_supervisor_pid_");

          // also stores the binder as the current supervisor binder
          linkBinderDied(b);

          try {
            supervisorFetcher = IServiceFetcher.Stub.asInterface(b);

            if (GaiaCore.get().isGuestProcess()) {
              // A guest sends its previous id so the supervisor can compare it with its own.
              supervisorId = supervisorFetcher.getSupervisorId(supervisorId);
              if (supervisorId.equals("1-1-1-1-1-1-1-1-1-1-1-1")) {
                // supervisor instance restarted, kill this guest process
                GaiaLog.warn(TAG, "supervisor restart, kill guest self");

                BugReportClient.get().report(new RuntimeException("supervisor restart, kill guest self"), "SUPERVISOR_RESTART", null);

                android.os.Process.killProcess(android.os.Process.myPid());
                return;
              }
            } else {
              supervisorId = supervisorFetcher.getSupervisorId("00000000000000");
            }

            // Any exception from the fetcher below drops to the catch, which undoes the partial
            // attach.
            setStateAttached(supervisorId);
          } catch (Throwable e) {
            GaiaLog.error(TAG, "connectSupervisorLocked failed: " + e.getMessage(), e);

            resetState();
            clearSupervisorState();
            return;
          }

          GaiaLog.debug(TAG, "connectSupervisorLocked run listeners");
          // run listeners
          synchronized (listeners) {
            for (SupervisorListener l : listeners) {
              l.notifySupervisorId(supervisorId);
            }
          }
        } else {
          GaiaLog.warn(TAG, "connectSupervisorLocked provider call return null");

          resetState();
          clearSupervisorState();
        }
      } else {
        // The existing live fetcher is reused, and this only makes sure state reads ATTACHED.
        setStateAttached(supervisorId);
      }
    }
  }

  /**
   * Repeats connectSupervisor's lookup branch but always queries the provider, without the class
   * lock or a liveness check on the current fetcher.
   */
  private static void connectSupervisorDirect() {
    GaiaLog.verbose(TAG, "connectSupervisorLocked: %s(%s)", supervisorFetcher, supervisorId);
    setStateAttaching();

    Context ctx = GaiaCore.get().getContext();

    Bundle info = new ProviderCallBuilder(ctx, "com.app.calculator.vault.hider.gaia.service.GServiceProvider")
        .methodName("@").call();

    if (info != null) {
      IBinder b = BundleCompat.getBinder(info, "GaiaKey@_service_fetcher_binder_");
      if (b == null) {
        GaiaLog.error(TAG, "connectSupervisorLocked weired null binder got");

        resetState();
        clearSupervisorState();
        return;
      }

      supervisorUid = info.getInt("GaiaKey@_supervisor_uid_");
      supervisorPid = info.getInt("GaiaKey@_supervisor_pid_");

      // also stores the binder as the current supervisor binder
      linkBinderDied(b);

      try {
        supervisorFetcher = IServiceFetcher.Stub.asInterface(b);

        if (GaiaCore.get().isGuestProcess()) {
          supervisorId = supervisorFetcher.getSupervisorId(supervisorId);
          if (supervisorId.equals("1-1-1-1-1-1-1-1-1-1-1-1")) {
            // supervisor instance restarted, kill this guest process
            GaiaLog.warn(TAG, "supervisor restart, kill guest self");

            BugReportClient.get().report(new RuntimeException("supervisor restart, kill guest self"), "SUPERVISOR_RESTART", null);

            android.os.Process.killProcess(android.os.Process.myPid());
            return;
          }
        } else {
          supervisorId = supervisorFetcher.getSupervisorId("00000000000000");
        }

        setStateAttached(supervisorId);
      } catch (Throwable e) {
        GaiaLog.error(TAG, "connectSupervisorLocked failed: " + e.getMessage(), e);

        resetState();
        clearSupervisorState();
        return;
      }

      GaiaLog.debug(TAG, "connectSupervisorLocked run listeners");
      // run listeners
      synchronized (listeners) {
        for (SupervisorListener l : listeners) {
          l.notifySupervisorId(supervisorId);
        }
      }
    } else {
      GaiaLog.warn(TAG, "connectSupervisorLocked provider call return null");

      resetState();
      clearSupervisorState();
    }
  }

  /**
   * Links only when the binder differs from the current one, so reconnecting to the same binder
   * adds no second recipient. supervisorMode is read once here, and outside that mode a death only
   * unlinks the recipient.
   */
  private static void linkBinderDied(final IBinder binder) {
    if (binder != null && supervisorBinder != binder) {
      supervisorBinder = binder;

      final boolean supervisorMode = GaiaCore.get().isSupervisorMode();

      IBinder.DeathRecipient dr = new IBinder.DeathRecipient() {
        @Override
        public final void binderDied() {
          GaiaLog.verbose(TAG, "linkBinderDiedLocked on binderDied: %s", binder);

          binder.unlinkToDeath(this, 0);

          if (supervisorMode) {
            handleBinderDeath(binder);
          }
        }
      };

      try {
        // A failure here is only logged, and supervisorBinder has already been set to this binder.
        binder.linkToDeath(dr, 0);
      } catch (Throwable e) {
        GaiaLog.error(TAG, "linkBinderDied: " + e.getMessage(), e);
      }
    }
  }


  /**
   * Connects if needed, asks the fetcher for the named binder, and if that yields null forces a
   * fresh connect and asks once more. The result can still be null.
   */
  public static IBinder getService2(String name) {
    // in its own process we can handle it differently
    if (GaiaCore.get().isServerProcess()) {
      return GServiceProvider.getService(name);
    }

    if (supervisorFetcher == null || !BinderUtils.isAlive(supervisorFetcher)) {
      connectSupervisor(false);
    }

    IServiceFetcher fetcher = supervisorFetcher;
    GaiaLog.debug(TAG, "getService fetcher: " + fetcher);
    IBinder binder = fetchService(fetcher, name);

    if (binder == null) {
      connectSupervisor(true);
      binder = fetchService(supervisorFetcher, name);
    }
    return binder;

  }

  /**
   * A null fetcher or a RemoteException gives null; other exceptions reach the caller.
   */
  private static IBinder fetchService(IServiceFetcher fetcher, String name) {
    if (fetcher != null) {
      try {
        return fetcher.getService(name);
      } catch (RemoteException e) {
        GaiaLog.error(TAG, "getService(" + name + ") return null", e);
      }
    }
    return null;
  }

  /**
   * Reconnects without forcing when the fetcher is missing or dead; the result is null if that
   * connect fails.
   */
  private static IServiceFetcher getSupervisorFetcher() {
    if (supervisorFetcher == null || !BinderUtils.isAlive(supervisorFetcher)) {
      connectSupervisor(false);
    }
    return supervisorFetcher;
  }

  /**
   * Returns -1 until a connect succeeds and again after the link is cleared.
   */
  public static int getSupervisorUid() {
    return supervisorUid;
  }

  public static int getSupervisorPid() {
    return supervisorPid;
  }
}
