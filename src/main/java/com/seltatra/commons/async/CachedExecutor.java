/*
 * Builds a priority-ordered pool whose core size is the CPU count, with background-priority
 * threads and a three-second keep-alive for threads beyond the core.
 */
package com.seltatra.commons.async;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor with no limit on the number of threads.
 */
public final class CachedExecutor extends PoolExecutor {
    CachedExecutor() {
        super(new ThreadPoolExecutor(
                Async.PoolSizes.CPU_COUNT,
                Integer.MAX_VALUE,
                3,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new PriorityThreadFactory()
        ));
    }
}
