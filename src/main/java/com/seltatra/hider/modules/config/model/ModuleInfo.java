/*
 * Pairs a module configuration with its loaded module object. It caches the encoded module id,
 * which the shortcut syncer uses as the key for matching shortcuts.
 */
package com.seltatra.hider.modules.config.model;

import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.util.PackageKeys;

public class ModuleInfo {

    private ModuleConfig moduleConfig;
    private BaseModule module;
    private String encodedPkg;

    public ModuleInfo(ModuleConfig moduleConfig, BaseModule module) {
        this.moduleConfig = moduleConfig;
        this.module = module;
        // Encoded once here, so a later setModuleId on the same config changes getModuleId but not
        // getEncodedPkg.
        encodedPkg = PackageKeys.encode(moduleConfig.moduleId);
    }

    public BaseModule getModule() {
        return module;
    }

    public String getModuleId() {
        return moduleConfig.moduleId;
    }

    public String getEncodedPkg() {
        return encodedPkg;
    }

    public int getDataVersion() {
        // Read live from the config, unlike the cached encoded package.
        return moduleConfig.dataVersion;
    }

    public ModuleConfig getModuleConfig() {
        return moduleConfig;
    }
}
