/*
 * Keeps the module id passed to setModuleId and returns it unchanged; it stays null until first
 * set.
 */
package com.seltatra.hider.module.commons;

public abstract class BaseModule2 implements  BaseModule{
  private String moduleId;

  @Override
  public void setModuleId(String moduleId){
    this.moduleId = moduleId;
  }

  @Override
  public String getModuleId(){
    return moduleId;
  }
}
