package com.seltatra.hider.modules;

import android.app.Activity;
import android.content.Context;

import com.android.launcher3.R;
import com.lanrelor.ngallery.GalleryLauncher;
import com.seltatra.hider.module.commons.ResLauncherModule;

/**
 * The module "hider.gallery": opens the hidden gallery (after its ad) from its workspace item.
 */
public class GalleryModule extends ResLauncherModule {

  public GalleryModule(Context context){
    super(context);
  }

  @Override
  protected int getNameResId(){
    return R.string.module_name_gallery;
  }

  @Override
  protected int getIconResId(){
    return R.drawable.hider_ic_module_gallery;
  }

  @Override
  public void onLaunch(Activity context){
    GalleryLauncher.launchGallery(context);
  }
}
