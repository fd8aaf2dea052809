/*
 * Hooks the "network_management" service, targeting Marshmallow. proxyFromBinder converts the
 * binder through the reflective Stub.asInterface call, and wrapInterface wraps the resulting
 * interface in NetworkManagementHooks instead of a generic set, so its single policy hook applies.
 */
package com.seltatra.gaia.client.hooks.network;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.support.annotation.Nullable;

import com.seltatra.gaia.client.hooks.base.HookSet;
import com.seltatra.gaia.client.hooks.base.ServiceStub;
import com.seltatra.gaia.naked.metadata.android.os.INetworkManagementServiceCAG;

/**
 * network_management的{@link ServiceStub}
 */
@TargetApi(Build.VERSION_CODES.M)
public final class NetworkManagementStub extends ServiceStub {
  private static final String serviceName = "network_management";

  @Override
  protected final @Nullable IInterface proxyFromBinder(@Nullable final IBinder service) {
    if (null == service) {
      return null;
    }
    return (IInterface) INetworkManagementServiceCAG.G.Stub.asInterface().call(service);
  }

  @Override
  protected final @Nullable HookSet<IInterface> wrapInterface(@Nullable final IInterface iInterface) {
    // A null interface gives null, so no hook set is built when the service is missing.
    return (null == iInterface)
      ? (null)
      : (new NetworkManagementHooks(iInterface));
  }

  @Override
  protected final String getServiceName() {
    return "network_management";
  }

}
