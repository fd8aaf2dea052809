/*
 * Tells whether the process runs a 64-bit VM by calling VMRuntime.getRuntime() and then is64Bit()
 * on its result. Both methods are resolved by reflection once and kept.
 */
package com.seltatra.gaia.naked.compat.dalvik.system;

import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.core.InitOnceClass;
import com.seltatra.gaia.naked.entity.NakedMethod;
import com.seltatra.gaia.naked.entity.NakedStaticMethod;

/**
 * dalvik.system.VMRuntime: whether this process runs a 64-bit VM.
 */
public final class VMRuntimeCompat2 {

    private VMRuntimeCompat2() {
    }

    public static final class Util {

        private static final InitOnceClass VM_RUNTIME = new InitOnceClass("dalvik.system.VMRuntime");
        private static final InitOnce<NakedStaticMethod<Object>> getRuntime =
                new InitOnce<>(() -> new NakedStaticMethod<>(VM_RUNTIME.get(), "getRuntime"));
        private static final InitOnce<NakedMethod<Boolean>> is64Bit =
                new InitOnce<>(() -> new NakedMethod<>(VM_RUNTIME.get(), "is64Bit"));

        private Util() {
        }

        /** VMRuntime.is64Bit(); false where the platform has no such method (before API 21). */
        public static boolean isRunning64BitVM() {
            // A handle is null when its class or method could not be found, because InitOnce keeps
            // null after a failed lookup. The answer is then false rather than an error.
            if (getRuntime.get() == null || is64Bit.get() == null) {
                return false;
            }
            return is64Bit.get().call(getRuntime.get().call());
        }
    }
}
