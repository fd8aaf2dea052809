/*
 * Holds one module's settings: its id, the class to load, where its shortcut goes and a data
 * version. The fields are package-visible, so ModuleInfo reads moduleId and dataVersion directly.
 */
package com.seltatra.hider.modules.config.model;

public class ModuleConfig {

    String moduleId;
    /**
     * 将要加载的Module类
     */
    public String moduleClass;

    /**
     * 将模块添加到的位置.
     */
    ModuleLocation location = new ModuleLocation();

    /**
     * Starts at 0 and has no getter here; ModuleInfo.getDataVersion reads it.
     */
    int dataVersion = 0;

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleClass() {
        return moduleClass;
    }

    public ModuleLocation getLocation() {
        return location;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleClass(String moduleClass) {
        this.moduleClass = moduleClass;
    }

    public void setLocation(ModuleLocation location) {
        this.location = location;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }
}
