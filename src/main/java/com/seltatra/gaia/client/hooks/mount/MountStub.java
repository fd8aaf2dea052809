/*
 * Hooks the storage service registered as "mount". proxyFromBinder picks which interface stub to
 * use by platform version, and wrapInterface wraps the result in MountHooks. On Android 5.0 and
 * 5.1, hookStoragePath first rewrites the current user's external app directory and then runs the
 * base implementation.
 */
package com.seltatra.gaia.client.hooks.mount;

import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.support.annotation.Nullable;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.hooks.base.HookSet;
import com.seltatra.gaia.client.hooks.base.ServiceStub;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.os.EnvironmentCAG;
import com.seltatra.gaia.naked.metadata.android.os.mount.IMountServiceCAG;
import com.seltatra.gaia.naked.metadata.android.os.storage.IStorageManagerCAG;
import com.seltatra.gaia.os.GaiaPathHelper;

import java.io.File;

/**
 * mount类的{@link ServiceStub}
 */
public class MountStub extends ServiceStub {
  private static final String logTag = GaiaConfig.getTagFor(MountStub.class);
  private static final String serviceName = "mount";

  @Override
  protected final @Nullable IInterface proxyFromBinder(@Nullable final IBinder service) {
    if (null == service) {
      return null;
    }

    // From Nougat MR1 on, the binder is converted through the IStorageManager stub; earlier
    // releases use the IMountService stub.
    if (SdkVersionCompat.isNougatMr1OrLater()) {
      return (IInterface) IStorageManagerCAG.G.Stub.asInterface().call(service);
    } else {
      return (IInterface) IMountServiceCAG.G.Stub.asInterface().call(service);
    }
  }

  @Override
  protected final @Nullable HookSet<IInterface> wrapInterface(@Nullable final IInterface iInterface) {
    return (null == iInterface)
      ? (null)
      : (new MountHooks(iInterface));
  }

  @Override
  protected final boolean hookStoragePath(IInterface mountService, IBinder binder) {
    // Only API levels 21 and 22 match; on any other level the method goes straight to the base
    // implementation.
    final boolean isLollipop = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
      || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP);
    if (isLollipop) {
      // 5.x：将当前用户 mExternalDirsForApp 的首项替换为 GaiaPathHelper 提供的目录
      File sdcardDir = GaiaPathHelper.getSdcardDir();
      Object userObj = EnvironmentCAG.G.sCurrentUser().get();
      // Both reads are reflective: sCurrentUser is a static field of Environment, and
      // mExternalDirsForApp is read from that user object.
      File[] externalDirs = (File[]) EnvironmentCAG.G.UserEnvironmentN.L.mExternalDirsForApp().get(userObj);
      // The array is changed in place, so the Environment user object sees the new first entry; a
      // null or empty array is left untouched.
      if (null != externalDirs && externalDirs.length > 0) {
        externalDirs[0] = sdcardDir;
        GaiaLog.log(logTag, "hook() set 5.0 special sdcard path: ", sdcardDir.getPath());
      }

    }
    // The base class runs in every case, after the Lollipop change when there is one.
    return super.hookStoragePath(mountService, binder);
  }

  @Override
  protected final String getServiceName() {
    return "mount";
  }

}
