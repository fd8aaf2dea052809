package com.seltatra.gaia.client.hooks.mount;

import com.seltatra.gaia.client.args.ArgUtils;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.hooks.base.InvocationHook;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The storage manager's hooks that {@link MountHooks} installs: a guest asks for the volumes
 * under the host's uid and package, and makes its own app directories itself.
 */
public final class MountHookSet {

    private MountHookSet() {
    }

    static final class GetVolumeListHook extends InvocationHook {
        @Override
        public String getMethodName() {
            return "getVolumeList";
        }

        @Override
        public boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public Object call(Object receiver, Method method, Object... args) {
            if (args.length > 0 && args[0] instanceof Integer) {
                args[0] = GaiaCore.get().getUid();
            }
            ArgUtils.scrubFirstString(args);
            return super.call(receiver, method, args);
        }
    }

    /**
     * The system would make the directory for the guest's package name, which the device does
     * not know; the process makes it and answers success (0).
     */
    static final class MkdirsHook extends InvocationHook {
        @Override
        public String getMethodName() {
            return "mkdirs";
        }

        @Override
        public boolean isEnabled() {
            return GaiaCore.get().isGuestProcess();
        }

        @Override
        public Object call(Object receiver, Method method, Object... args) {
            String path = (String) args[args.length - 1];
            File dir = new File(path);
            return dir.isDirectory() || dir.mkdirs() ? 0 : -1;
        }
    }
}
