package com.seltatra.hider.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.R;
import com.seltatra.hider.module.commons.ResLauncherModule;
import com.seltatra.hider.ui.SettingActivity;

/**
 * The module "hider.setting": opens the app's settings, from its workspace item or the launcher's
 * options popup.
 */
public class SettingModule extends ResLauncherModule {

  public SettingModule(Context context){
    super(context);
  }

  @Override
  protected int getNameResId(){
    return R.string.module_name_setting;
  }

  @Override
  protected int getIconResId(){
    return R.drawable.hider_ic_module_setting;
  }

  @Override
  public void onLaunch(Activity context){
    context.startActivity(new Intent(context, SettingActivity.class));
  }
}
