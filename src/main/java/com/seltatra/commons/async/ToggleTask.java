/*
 * Base for an operation that subclasses start and stop, each reporting success. Every request
 * takes a fresh number from a shared counter and runs inline or on the cached pool; the locked
 * tryStart and tryStop skip it when the state already matches or a newer request has been
 * numbered.
 */
package com.seltatra.commons.async;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ToggleTask {

    /**
     * Callback for start and stop events.
     */
    public interface ToggleCallback {
        void onStart();

        void onStop();
    }

    // Increased on every start/stop request; outdated requests are dropped.
    private AtomicInteger sequence = new AtomicInteger();

    private volatile boolean running;
    private ToggleCallback callback;

    protected abstract boolean start();

    protected abstract boolean stop();

    private void tickStart() {
        tryStart(sequence.incrementAndGet());
    }

    private void postStart() {
        final int seq = sequence.incrementAndGet();
        // The number is taken before posting, fixing the request's order at call time.
        Async.getExecutors().cached().execute(() -> runStart(seq));
    }

    private void runStart(int seq) {
        tryStart(seq);
    }

    private void tickStop() {
        tryStop(sequence.incrementAndGet());
    }

    private void postStop() {
        final int seq = sequence.incrementAndGet();
        Async.getExecutors().cached().execute(() -> {
            runStop(seq);
        });
    }

    private void runStop(int seq) {
        tryStop(seq);
    }

    private void setCallback(final ToggleCallback callback) {
        this.callback = callback;
    }

    private synchronized void tryStart(int seq) {
        if (running) {
            // already running
            return;
        }
        // Example: start gets 5, stop gets 6 and runs first; start 5 then sees 6 and is dropped.
        if (sequence.get() > seq) {
            // already superseded: drop
            return;
        }
        // A failed start leaves running false, so a later request can retry.
        if (start()) {
            running = true;
        }
    }

    private synchronized void tryStop(final int seq) {
        if (!running) {
            return;
        }
        if (sequence.get() > seq) {
            return;
        }
        if (stop()) {
            running = false;
        }
    }
}
