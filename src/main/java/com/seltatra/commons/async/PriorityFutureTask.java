/*
 * Wraps a PriorityRunnable as a FutureTask with a null result, so pools can both run it and order
 * it.
 */
package com.seltatra.commons.async;

import android.support.annotation.NonNull;

import java.util.concurrent.FutureTask;

public final class PriorityFutureTask extends FutureTask<PriorityRunnable> implements Comparable {
    private final PriorityRunnable task;

    @Override
    public final int compareTo(@NonNull Object o) {
        // Swapped operands reverse the order: a task comparing greater sorts first.
        return ((PriorityFutureTask) o).task.compareTo(task);
    }

    PriorityFutureTask(PriorityRunnable task) {
        super(task, null);
        this.task = task;
    }

    private int comparePriority(@NonNull PriorityFutureTask another) {
        return another.task.compareTo(this.task);
    }
}
