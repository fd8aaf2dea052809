/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2core, not served): the callback type through which
 * the replacement hands results back on the main thread.
 */
package com.tonyodev.fetch2core;

/** A callback receiving one result. */
public interface Func<R> {
    void call(R result);
}
