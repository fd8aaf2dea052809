/*
 * Makes threads that lower themselves to Android background priority before running their work.
 */
package com.seltatra.commons.async;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    private final int priority;

    PriorityThreadFactory() {
        priority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(() -> runWithPriority(r));
    }

    private void runWithPriority(Runnable r) {
        try {
            // Runs inside the new thread, since this call changes the caller's priority; failures
            // are ignored and the work still runs.
            Process.setThreadPriority(priority);
        } catch (Throwable ignored) {
        }
        r.run();
    }
}
