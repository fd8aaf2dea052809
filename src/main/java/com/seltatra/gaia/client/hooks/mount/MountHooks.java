/*
 * A ProxyBase over the mount service interface that registers no hooks of its own; its
 * ProxyAnnotation names MountHookSet as the hook set it is tied to.
 */
package com.seltatra.gaia.client.hooks.mount;

import android.os.IInterface;

import com.seltatra.gaia.client.hooks.base.ProxyAnnotation;
import com.seltatra.gaia.client.hooks.base.ProxyBase;

/**
 * Mount的{@link ProxyBase}
 */
@ProxyAnnotation(value = MountHookSet.class)
public final class MountHooks extends ProxyBase<IInterface> {

  public MountHooks(final IInterface mount) {
    super(mount);
  }

  @Override
  protected final void registerHooks() {
  }

}
