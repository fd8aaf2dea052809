package com.seltatra.gaia.client.binder;

import android.content.Context;
import android.os.IBinder;

import com.seltatra.gaia.GaiaConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a replacement {@linkplain IBinder} by the interface descriptor of the given binder.
 */
public class BinderResolver {
  private static final String TAG = GaiaConfig.getTagFor(BinderResolver.class);

  private static Map<String, BinderProvider> binderProviders = new HashMap<>();


  /**
   * Returns null when either argument is null, no provider is registered for the binder's
   * descriptor, the provider yields null, or any step throws.
   */
  private static IBinder resolveBinder(Context ctx, IBinder binder) {
    if (ctx == null || binder == null) {
      return null;
    }
    try {
      // The interface descriptor is the lookup key. Fetching it is a remote call that may throw,
      // and any failure is printed and ends in null.
      String descriptor = binder.getInterfaceDescriptor();
      BinderProvider encrypted = binderProviders.get(descriptor);
      if (encrypted != null) {
        ctx.getClassLoader();
        IBinder decrypted = encrypted.getBinder();
        if (decrypted != null) {
          return decrypted;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }


  private interface BinderProvider {
    /**
     * Resolve an {@linkplain IBinder}
     *
     * @return resolved {@link IBinder} if success, otherwise null.
     */
    IBinder getBinder();
  }
}
