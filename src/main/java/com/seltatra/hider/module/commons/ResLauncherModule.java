/*
 * Loads a module's name and icon once, at construction, from resource ids the subclass gives, and
 * returns those cached values.
 */
package com.seltatra.hider.module.commons;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ResLauncherModule extends BaseModule2 {
  private String name;
  private Drawable icon;

  /**
   * The subclass getters run here before the subclass's own fields are initialised, so they must
   * not depend on them.
   */
  public ResLauncherModule(Context context){
    name = context.getString(getNameResId());
    icon = context.getResources().getDrawable(getIconResId());
  }

  @Override
  public String getName(){
    return name;
  }

  @Override
  public Drawable getIcon(){
    return icon;
  }

  protected abstract int getNameResId();
  protected abstract int getIconResId();
}
