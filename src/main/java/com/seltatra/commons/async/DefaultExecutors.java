/*
 * Builds a main-thread executor, a single-thread executor, a pool capped at MAX_POOL_SIZE and a
 * cached pool when constructed, and returns those same instances on every call; newSingleThread
 * alone makes a new executor each time.
 */
package com.seltatra.commons.async;

/**
 * Executor library.
 */
final class DefaultExecutors implements ExecutorProvider {
    private final MainThreadExecutor mainThread = new MainThreadExecutor();
    private final SingleThreadExecutor singleThread = new SingleThreadExecutor();
    private final BoundedExecutor boundedExecutor = new BoundedExecutor(Async.PoolSizes.MAX_POOL_SIZE);
    private final CachedExecutor cachedExecutor = new CachedExecutor();

    @Override
    public final TaskExecutor mainThread() {
        return mainThread;
    }


    @Override
    public final TaskExecutor singleThread() {
        return singleThread;
    }

    @Override
    public final TaskExecutor newSingleThread() {
        // Each returned executor has its own worker.
        return new SingleThreadExecutor();
    }

    @Override
    public final PoolTaskExecutor cached() {
        return cachedExecutor;
    }

    @Override
    public final PoolTaskExecutor bounded() {
        return boundedExecutor;
    }
}
