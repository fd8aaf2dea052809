/*
 * Hooks the "media_router" system service. proxyFromBinder turns the raw binder into the service
 * interface through the reflective Stub.asInterface call, and registerHooks adds a single named
 * hook for registerClientAsUser to the set that wraps that interface.
 */
package com.seltatra.gaia.client.hooks.mediarouter;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.seltatra.gaia.client.hooks.base.HookSet;
import com.seltatra.gaia.client.hooks.base.NamedHook;
import com.seltatra.gaia.client.hooks.base.ServiceStub;
import com.seltatra.gaia.naked.metadata.android.media.IMediaRouterServiceCAG;

/**
 * MediaRouter的{@link ServiceStub}
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class MediaRouterStub extends ServiceStub {
  private static final String serviceName = "media_router";

  @Override
  @Nullable
  protected final IInterface proxyFromBinder(@Nullable final IBinder service) {
    // A null binder gives null without calling asInterface, so the base class has no interface to
    // wrap when the service is absent.
    return (null == service)
      ? (null)
      : (IInterface) IMediaRouterServiceCAG.G.Stub.asInterface().call(service);
  }

  @Override
  protected final void registerHooks(@NonNull final HookSet<IInterface> hookSet) {
    hookSet.add(new NamedHook("registerClientAsUser"));
  }

  @Override
  protected final String getServiceName() {
    return "media_router";
  }
}
