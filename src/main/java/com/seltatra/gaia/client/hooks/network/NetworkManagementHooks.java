/*
 * A HookSet over the network_management interface that carries one PolicyHook, for
 * setUidCleartextNetworkPolicy, registered with the argument 0.
 */
package com.seltatra.gaia.client.hooks.network;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.IInterface;

import com.seltatra.gaia.client.hooks.base.HookSet;
import com.seltatra.gaia.client.hooks.base.PolicyHook;

/**
 * network_management的{@link HookSet}
 */
@TargetApi(Build.VERSION_CODES.M)
public final class NetworkManagementHooks extends HookSet<IInterface> {

  public NetworkManagementHooks(final IInterface managementService) {
    super(managementService);

    // The hook is added in the constructor, so each instance has it as soon as it is built.
    add(new PolicyHook("setUidCleartextNetworkPolicy", 0));
  }

}
