/*
 * Runs tasks one at a time, in submission order, on a single worker thread owned by this instance.
 */
package com.seltatra.commons.async;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executor with exactly 1 thread.
 */
final class SingleThreadExecutor implements TaskExecutor {
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public final void execute(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }
}
