package com.seltatra.commons.async;

/**
 * A task that a pool orders against other tasks: the greater one runs first.
 */
public interface PriorityRunnable extends Runnable, Comparable {
}
