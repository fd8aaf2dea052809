/*
 * Supplies one process-wide ExecutorProvider, created on first request, and the pool sizes the
 * executors read, derived from the device's CPU count.
 */
package com.seltatra.commons.async;

import android.util.Log;

import com.seltatra.commons.utils.DeviceIdUtils;
import com.seltatra.commons.utils.TagUtils;

/**
 * Asynchronous operation scheduling utilities.
 */
public class Async {
    private static final String TAG = TagUtils.makeTag(Async.class.getSimpleName());

    /**
     * Holder is initialized on the first getExecutors call, once, even with concurrent callers.
     */
    private static final class Holder {
        private static final ExecutorProvider INSTANCE = new DefaultExecutors();
    }

    public static ExecutorProvider getExecutors() {
        return Holder.INSTANCE;
    }


    public final static class PoolSizes {
        public static final int CPU_COUNT = DeviceIdUtils.getCpuCount();

        /**
         * Example: 4 CPUs give 2, 8 give 4.
         */
        public static final int CORE_POOL_SIZE = CPU_COUNT <= 4 ? 2 : CPU_COUNT / 2;

        public static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

        static {
            Log.d(TAG, "cpu cores num: " + CPU_COUNT);
        }
    }

}
