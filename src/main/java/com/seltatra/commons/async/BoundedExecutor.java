package com.seltatra.commons.async;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor with a hard limit on the number of threads.
 */
final class BoundedExecutor extends PoolExecutor {
    /**
     * The priority queue is unbounded and never rejects an offer. Once the core thread is busy,
     * tasks queue instead of starting extra threads.
     */
    BoundedExecutor(final int maxPoolSize) {
        super(new ThreadPoolExecutor(
                1, // keep only 1 core thread
                maxPoolSize,
                0, // immediately clean all idle threads
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<>(),
                new PriorityThreadFactory()
        ));
    }
}
