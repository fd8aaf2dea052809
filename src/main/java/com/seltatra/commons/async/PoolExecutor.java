/*
 * Adapts a ThreadPoolExecutor to PoolTaskExecutor: every runnable is wrapped into a
 * PriorityRunnable and then a PriorityFutureTask, the comparable element that priority queues
 * order.
 */
package com.seltatra.commons.async;

import android.support.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class PoolExecutor implements PoolTaskExecutor {
    private final ThreadPoolExecutor executor;

    PoolExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        executor.execute(new PriorityFutureTask(wrap(runnable)));
    }

    @Override
    public final Future<?> submit(Runnable runnable) {
        final PriorityRunnable task = wrap(runnable);
        final PriorityFutureTask ft = new PriorityFutureTask(task);
        executor.execute(ft);
        return ft;
    }

    /**
     * Runnables already carrying a priority pass through; others get WrappedRunnable, which
     * compares equal to all tasks.
     */
    private static PriorityRunnable wrap(Runnable what) {
        if (what instanceof PriorityRunnable) {
            return (PriorityRunnable) what;
        } else {
            return new WrappedRunnable(what);
        }
    }
}
