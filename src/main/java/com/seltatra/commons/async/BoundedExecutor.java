package com.seltatra.commons.async;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor with a hard limit on the number of threads.
 */
final class BoundedExecutor extends PoolExecutor {
    /**
     * The priority queue is unbounded and never rejects an offer, so every allowed thread is a
     * core thread. Once all core threads are busy, tasks queue.
     */
    BoundedExecutor(final int maxPoolSize) {
        super(new ThreadPoolExecutor(
                maxPoolSize, // all threads are core threads, as the queue never rejects
                maxPoolSize,
                0, // no threads beyond the core ones are ever created
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<>(),
                new PriorityThreadFactory()
        ));
    }
}
