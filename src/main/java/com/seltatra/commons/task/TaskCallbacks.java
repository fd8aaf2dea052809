/*
 * Declares chained setters for five listeners a background task can notify: start, success with a
 * typed result, failure with a throwable and message, cancel, and completion.
 */
package com.seltatra.commons.task;

/**
 * The listeners a background task reports to. Setters return this for chaining.
 */
public interface TaskCallbacks<T> {

    TaskCallbacks<T> setSuccessListener(SuccessListener<T> listener);

    TaskCallbacks<T> setFailureListener(FailureListener listener);

    TaskCallbacks<T> setCancelListener(CancelListener listener);

    TaskCallbacks<T> setStartListener(StartListener listener);

    TaskCallbacks<T> setCompleteListener(CompleteListener listener);

    /**
     * Only success receives the result of type T. The other listeners take no task value.
     */
    interface SuccessListener<T> {
        void onSuccess(T result);
    }

    interface FailureListener {
        void onFailed(Throwable throwable, String message);
    }

    interface CancelListener {
        void onCancel();
    }

    interface StartListener {
        void onBackgroundTaskStart();
    }

    interface CompleteListener {
        void onBackgroundTaskComplete();
    }
}
