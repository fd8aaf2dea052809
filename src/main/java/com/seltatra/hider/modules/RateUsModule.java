/*
 * A launcher module whose name and icon come from fixed resources and whose launch opens the
 * rate-us dialog on the given activity.
 */
package com.seltatra.hider.modules;

import android.app.Activity;
import android.content.Context;

import com.android.launcher3.R;
import com.seltatra.hider.module.commons.ResLauncherModule;
import com.seltatra.hider.ui.RateUsDialog;

public class RateUsModule extends ResLauncherModule {

  /**
   * The superclass constructor reads the two resource ids below, so the name and icon are fixed
   * once this returns.
   */
  public RateUsModule(Context context){
    super(context);
  }

  @Override
  protected int getNameResId(){
    return R.string.module_name_rateus;
  }

  @Override
  protected int getIconResId(){
    return R.drawable.hider_ic_module_rateus;
  }

  @Override
  public void onLaunch(Activity context){
    RateUsDialog.showRateUsDialog(context);
  }
}
