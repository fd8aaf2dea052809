/*
 * Reads the module list bundled as a raw JSON resource, creates each listed module class by
 * reflection through a constructor that takes a Context, and wraps each instance with its config
 * in a ModuleInfo. When an entry fails to construct, the failure is logged and reported over the
 * IPC client with the module id and process type, and the loop moves on to the next entry. The
 * overridden hooks give the built-in loader id, pass the built list through unchanged and do
 * nothing once the workspace has loaded.
 */
package com.seltatra.hider.modules.config;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.google.gson.Gson;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.GaiaIpcClient;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.config.model.ModuleConfig;
import com.seltatra.hider.modules.config.model.ModuleConfigList;
import com.seltatra.hider.modules.config.model.ModuleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 从生效的配置文件读入模块信息
 */
public class BuiltInModuleLoader extends ModuleShortcutSyncer {
    private static final String TAG = TagUtils.makeTag(BuiltInModuleLoader.class.getSimpleName());


    @Override
    protected final List<ModuleInfo> queryModules(final Context context) {
        // The result starts empty and is returned even when the resource yields no modules, so
        // callers get an empty list rather than null.
        List<ModuleInfo> moduleInfos = new ArrayList<>();
        InputStream inf = context.getResources().openRawResource(R.raw.hider_modules);
        Gson gson = new Gson();
        ModuleConfigList moduleList = null;
        // Try-with-resources closes the reader, and with it the raw resource stream. Only an
        // IOException is caught here, so an exception thrown by Gson while parsing propagates out
        // of this method.
        try (InputStreamReader reader = new InputStreamReader(inf)) {
            moduleList = gson.fromJson(reader,
                    ModuleConfigList.class);
        } catch (IOException e) {
            Log.w(TAG, "failed to close module config", e);
        }
        // An empty resource leaves moduleList null, and a document without a modules array leaves
        // getModules() null; both cases end with an empty result.
        if (moduleList == null || moduleList.getModules() == null) {
            Log.d(TAG, "load no modules");
        } else {
            ModuleConfig[] modules = moduleList.getModules();
            Log.d(TAG, modules.length + " modules found!");
            for (ModuleConfig moduleConfig : modules) {

                // When the running application has one particular package name, the entries whose
                // ids are me or no.ads (compared case-insensitively) are skipped.
                if(context.getPackageName().equalsIgnoreCase("com.app.hider.master.pro2.cn") && (("me".equalsIgnoreCase(moduleConfig.getModuleId()) || "no.ads".equalsIgnoreCase(moduleConfig.getModuleId()))))
                    continue;

                Log.d(TAG, "module id:" + moduleConfig.getModuleId());
                Log.d(TAG, "module primary:" + moduleConfig.getLocation().primary);

                // Whichever catch block runs fills error and message, so the finally block reports
                // only when construction failed.
                Throwable error = null;
                String message = null;
                try {
                    // The class must be loadable, expose a public constructor taking a single
                    // Context, and be a BaseModule. A class that is not a BaseModule fails the
                    // cast and ends up in the Throwable catch.
                    Class<?> aClass = Class.forName(moduleConfig.moduleClass);
                    Constructor<?> constructor = aClass.getConstructor(Context.class);
                    BaseModule baseModule = (BaseModule) constructor.newInstance(context);
                    // The id from the config is set on the instance before it is wrapped, so the
                    // module and its ModuleInfo carry the same id.
                    baseModule.setModuleId(moduleConfig.getModuleId());
                    ModuleInfo moduleInfo = new ModuleInfo(moduleConfig, baseModule);
                    moduleInfos.add(moduleInfo);
                } catch (ClassNotFoundException e) {
                    error = e;
                    message = "module class not found : " + moduleConfig.moduleClass;
                } catch (NoSuchMethodException e) {
                    error = e;
                    message = "module constructor not found : " +moduleConfig.moduleClass;
                } catch (IllegalAccessException e) {
                    error = e;
                    message = "module constructor not public : " +moduleConfig.moduleClass;
                } catch (InstantiationException e) {
                    error = e;
                    message = "module constructor calling error : " +moduleConfig.moduleClass;
                } catch (InvocationTargetException e) {
                    error = e;
                    message = "module constructor invoke target error : " +moduleConfig.moduleClass;
                } catch (Throwable t) {
                    error = t;
                    message = "module initialize error id:" + moduleConfig.getModuleId()
                            + " class:" + moduleConfig.getModuleClass();
                } finally {
                    // report a failed module once, with the message if one was built
                    if (error != null) {
                        Log.e(TAG, message, error);
                        // The bundle tags the report with the current process type name, the built
                        // message and the module id.
                        Bundle data = new Bundle();
                        data.putString("PROCESS_TYPE", GaiaCore.getInstance().getProcessType().name());
                        data.putString("MSG", message);
                        data.putString("MODULE_ID", moduleConfig.getModuleId());
                        GaiaIpcClient.getInstance().reportError(error, "MODULE_INIT_ERROR",  data);
                    }
                }
            }
        }

        return moduleInfos;
    }

    @Override
    protected final String getLoaderId() {
        return ModuleLoaderId.BUILD_IN.toString();
    }

    @Override
    protected final List<ModuleInfo> filterModules(List<ModuleInfo> modules) {
        // No filtering is done here: every module that constructed without error is kept.
        return modules;
    }

    /**
     * Built-in modules need no work when the workspace loads.
     */
    @Override
    protected final void onWorkspaceLoaded(Launcher launcher) {

    }


}
