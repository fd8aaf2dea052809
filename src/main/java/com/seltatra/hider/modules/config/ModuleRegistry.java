/*
 * Keeps a single process-wide map from module id to module object. The instance is created lazily
 * with double-checked locking on the class, so concurrent first callers share one registry.
 * Registering an id that is already present replaces the earlier module.
 */
package com.seltatra.hider.modules.config;

import com.seltatra.hider.module.commons.BaseModule;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleRegistry {
    /**
     * Volatile so a thread that passes the unlocked null check sees a fully constructed instance.
     */
    private static volatile ModuleRegistry instance;
    private Map<String, BaseModule> modules = new ConcurrentHashMap<>();

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    private ModuleRegistry() {
    }

    public final void registerModule(BaseModule module) {
        modules.put(module.getModuleId(), module);
    }

    public final BaseModule getModule(String moduleId) {
        return modules.get(moduleId);
    }

    public final boolean hasModule(String moduleId) {
        return modules.containsKey(moduleId);
    }

    public final Collection<BaseModule> getModules() {
        // A live view of the map's values, so modules registered later appear in it.
        return modules.values();
    }
}
