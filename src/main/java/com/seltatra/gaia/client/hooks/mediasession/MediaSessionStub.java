/*
 * Hooks the "media_session" service and follows the objects it hands back. The createSession hook
 * wraps each returned session in a SessionProxy, whose getController hook in turn wraps the
 * returned controller in a ControllerProxy, so later session and controller calls also pass
 * through hooks. Other service methods get named or listener hooks, and isTrusted has its third
 * argument replaced by the uid from GaiaCore. Both proxy classes keep their hooks in static lists,
 * so every wrapped session shares one list and every wrapped controller shares another.
 */
package com.seltatra.gaia.client.hooks.mediasession;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.args.ArgUtils;
import com.seltatra.gaia.client.hooks.base.HookList;
import com.seltatra.gaia.client.hooks.base.HookSet;
import com.seltatra.gaia.client.hooks.base.InvocationHook;
import com.seltatra.gaia.client.hooks.base.ListenerHook;
import com.seltatra.gaia.client.hooks.base.NamedHook;
import com.seltatra.gaia.client.hooks.base.ServiceStub;
import com.seltatra.gaia.naked.metadata.android.media.session.ISessionManagerCAG;

import java.lang.reflect.Method;

/**
 * MediaSession的{@link ServiceStub}
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class MediaSessionStub extends ServiceStub {
  private static final String serviceName = "media_session";

  @Override
  @Nullable
  protected final IInterface proxyFromBinder(@Nullable final IBinder service) {
    return (null == service)
      ? (null)
      : (IInterface) ISessionManagerCAG.G.Stub.asInterface().call(service);
  }

  @Override
  protected final void registerHooks(@NonNull final HookSet<IInterface> hookSet) {
    hookSet.add(new InvocationHook() {
      @Override
      public final Object invoke(Object source, Method method, Object... args) {
        // Any Throwable is rethrown as is, including the InvocationTargetException that
        // Method.invoke uses to wrap a failure of the real createSession, so callers see that
        // wrapper rather than its cause.
        try {
          ArgUtils.scrubFirstString(args);
          Object sessionObj = method.invoke(source, args);
          // A null session goes back unwrapped, since there is nothing to proxy.
          if (null == sessionObj) {
            return null;
          }
          // 包装返回的session，以便继续代理其getController
          return new SessionProxy(sessionObj).getProxy();
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }

      @Override
      public final String getMethodName() {
        return "createSession";
      }

      // The cast to T is erased at runtime, so a checked Throwable is thrown without being
      // declared or wrapped. The RuntimeException return type only lets callers write "throw
      // sneakyThrow(...)", so the compiler sees that branch end.
      @SuppressWarnings("unchecked")
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    });
    // These three dispatch methods are registered by name only, with no custom code in this file.
    hookSet.add(new NamedHook("dispatchMediaKeyEvent"));
    hookSet.add(new NamedHook("dispatchVolumeKeyEvent"));
    hookSet.add(new NamedHook("dispatchAdjustVolume"));
    hookSet.add(new InvocationHook() {
      @Override
      public final Object invoke(Object source, Method method, Object... args) {
        ArgUtils.scrubFirstString(args);

        final int argLen = args.length;
        // The rewrite needs both checks: with three arguments whose third is an Integer, that
        // value becomes GaiaCore.get().getUid(); with only two arguments, or a non-Integer third
        // one, the arguments pass on unchanged.
        if (argLen > 2 && args[2] instanceof Integer) {
          args[2] = GaiaCore.get().getUid();
        }
        // The scrubbed and rewritten arguments go to the inherited InvocationHook.invoke rather
        // than straight to the method.
        return super.invoke(source, method, args);
      }

      @Override
      public final String getMethodName() {
        return "isTrusted";
      }
    });
    hookSet.add(new NamedHook("getSessionTokens"));
    // Adding and removing session-token listeners use ListenerHook instead of a plain NamedHook.
    hookSet.add(new ListenerHook("addSessionTokensListener"));
    hookSet.add(new ListenerHook("removeSessionTokensListener"));
  }

  @Override
  protected final String getServiceName() {
    return "media_session";
  }

  /**
   * Wraps one session object in a HookSet backed by the shared sessionMethods list; getProxy,
   * which is inherited, supplies the object that createSession returns to the caller.
   */
  private static final class SessionProxy extends HookSet<Object> {
    private static final HookList sessionMethods = new HookList();

    static {
      sessionMethods.add(new InvocationHook() {

        @Override
        public final Object invoke(Object source, Method method, Object... args) {
          try {
            // Mirrors the createSession hook: it calls the real getController, returns null as is,
            // otherwise wraps the controller, and rethrows failures unchanged.
            Object controllerObj = method.invoke(source, args);
            if (null == controllerObj) {
              return null;
            }
            return new ControllerProxy(controllerObj).getProxy();
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }

        @Override
        public final String getMethodName() {
          return "getController";
        }

        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
          throw (T) thrown;
        }
      });
    }

    /**
     * Private, so the getController and createSession hooks in this file are the only places that
     * build these proxies.
     */
    private SessionProxy(Object session) {
      super(sessionMethods, session);
    }
  }

  /**
   * Wraps one session controller in a HookSet backed by controllerMethods, the static list of
   * named hooks for its playback, preparation, volume and command calls.
   */
  private static final class ControllerProxy extends HookSet<Object> {
    private static final HookList controllerMethods = new HookList();

    static {
      controllerMethods.add(new NamedHook("sendCommand"));
      controllerMethods.add(new NamedHook("sendMediaButton"));
      controllerMethods.add(new NamedHook("registerCallbackListener"));
      controllerMethods.add(new NamedHook("adjustVolume"));
      controllerMethods.add(new NamedHook("setVolumeTo"));
      controllerMethods.add(new NamedHook("prepare"));
      controllerMethods.add(new NamedHook("prepareFromMediaId"));
      controllerMethods.add(new NamedHook("prepareFromSearch"));
      controllerMethods.add(new NamedHook("prepareFromUri"));
      controllerMethods.add(new NamedHook("play"));
      controllerMethods.add(new NamedHook("playFromMediaId"));
      controllerMethods.add(new NamedHook("playFromSearch"));
      controllerMethods.add(new NamedHook("playFromUri"));
      controllerMethods.add(new NamedHook("skipToQueueItem"));
      controllerMethods.add(new NamedHook("pause"));
      controllerMethods.add(new NamedHook("stop"));
      controllerMethods.add(new NamedHook("next"));
      controllerMethods.add(new NamedHook("previous"));
      controllerMethods.add(new NamedHook("fastForward"));
      controllerMethods.add(new NamedHook("rewind"));
      controllerMethods.add(new NamedHook("seekTo"));
      controllerMethods.add(new NamedHook("rate"));
      controllerMethods.add(new NamedHook("sendCustomAction"));
    }

    private ControllerProxy(Object sessionController) {
      super(controllerMethods, sessionController);
    }
  }
}
