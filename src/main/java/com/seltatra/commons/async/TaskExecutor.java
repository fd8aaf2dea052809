package com.seltatra.commons.async;

/**
 * Runs tasks somewhere: on the main thread, on one worker or on a pool.
 */
public interface TaskExecutor {

    void execute(Runnable runnable);
}
