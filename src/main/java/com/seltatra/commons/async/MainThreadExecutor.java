/*
 * Runs tasks on the Android main thread: directly when the caller is already on the main looper,
 * otherwise posted through a Handler on that looper.
 */
package com.seltatra.commons.async;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Main thread execution
 */
final class MainThreadExecutor implements TaskExecutor {
    private static final Looper MAIN_LOOPER = Looper.getMainLooper();

    private final Handler handler;

    MainThreadExecutor() {
        handler = new Handler(MAIN_LOOPER);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        if (Looper.myLooper() == MAIN_LOOPER) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
