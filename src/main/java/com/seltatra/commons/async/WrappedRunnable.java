/*
 * Adapts a plain Runnable to PriorityRunnable by delegating run and comparing equal to every task,
 * so wrapped work has no priority of its own.
 */
package com.seltatra.commons.async;

import android.support.annotation.NonNull;

public final class WrappedRunnable implements PriorityRunnable {
    private final Runnable runnable;

    WrappedRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        return 0;
    }

    private static int getPriority() { return 0; }
}
