package com.seltatra.commons.async;

/**
 * The app's executors, from Async.getExecutors().
 */
public interface ExecutorProvider {

    /** Runs on the main thread, at once when already there. */
    TaskExecutor mainThread();

    /** One worker thread shared app-wide. */
    TaskExecutor singleThread();

    /** A new worker thread of its own. */
    TaskExecutor newSingleThread();

    PoolTaskExecutor cached();

    PoolTaskExecutor bounded();
}
