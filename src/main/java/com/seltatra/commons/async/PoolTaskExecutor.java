package com.seltatra.commons.async;

import java.util.concurrent.Future;

/**
 * A pool that runs tasks by priority (PriorityRunnable) and can hand back a Future.
 */
public interface PoolTaskExecutor extends TaskExecutor {

    Future<?> submit(Runnable runnable);
}
