/*
 * Hooks the "netstats" service. proxyFromBinder converts the binder through the reflective
 * Stub.asInterface call and returns null for a null binder. registerHooks adds nothing, so no
 * method of this service gets a hook from this class.
 */
package com.seltatra.gaia.client.hooks.network;

import android.os.IBinder;
import android.os.IInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.seltatra.gaia.client.hooks.base.HookSet;
import com.seltatra.gaia.client.hooks.base.ServiceStub;
import com.seltatra.gaia.naked.metadata.android.net.INetworkStatsServiceCAG;

/**
 * netstats的{@link ServiceStub}
 */
public final class NetstatsStub extends ServiceStub {
  private static final String serviceName = "netstats";

  @Override
  protected final @Nullable IInterface proxyFromBinder(@Nullable final IBinder service) {
    if (null == service) {
      return null;
    }
    // Unlike the mount stub, there is one conversion path here, with no check of the platform
    // version.
    return (IInterface) INetworkStatsServiceCAG.G.Stub.asInterface().call(service);
  }

  @Override
  protected final String getServiceName() {
    return "netstats";
  }

  @Override
  protected final void registerHooks(@NonNull final HookSet<IInterface> hookSet) {
  }

}
