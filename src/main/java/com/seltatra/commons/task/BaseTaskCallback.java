/*
 * Holds at most one listener for each task event (success, failure, cancel, background start and
 * background complete). Each deliver method forwards to its listener only when one is set. Setters
 * return this so registrations can be chained, and setting a listener again replaces the earlier
 * one. Subclasses decide when events fire. Failure and start delivery are protected; success,
 * cancel and complete delivery are public.
 */
package com.seltatra.commons.task;

public abstract class BaseTaskCallback<T> implements TaskCallbacks<T> {

    /**
     * Null until set. A deliver call with no listener does nothing, so events before registration
     * are dropped, not queued.
     */
    private TaskCallbacks.SuccessListener<T> successListener;

    private TaskCallbacks.FailureListener failureListener;

    private TaskCallbacks.CancelListener cancelListener;

    private TaskCallbacks.StartListener startListener;

    private TaskCallbacks.CompleteListener completeListener;

    @Override
    public final TaskCallbacks<T> setSuccessListener(TaskCallbacks.SuccessListener<T> successListener) {
        this.successListener = successListener;
        return this;
    }

    @Override
    public final TaskCallbacks<T> setFailureListener(TaskCallbacks.FailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    @Override
    public final TaskCallbacks<T> setCancelListener(TaskCallbacks.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public final TaskCallbacks<T> setStartListener(TaskCallbacks.StartListener startListener) {
        this.startListener = startListener;
        return this;
    }

    @Override
    public final TaskCallbacks<T> setCompleteListener(TaskCallbacks.CompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    /**
     * The result is passed on unchanged, including null.
     */
    public void deliverSuccess(T result) {
        if (successListener != null) {
            successListener.onSuccess(result);
        }
    }

    /**
     * The throwable and message are handed over together. Either may be null, since nothing here
     * checks them.
     */
    protected void deliverFailure(Throwable throwable, String message) {
        if (failureListener != null) {
            failureListener.onFailed(throwable, message);
        }
    }

    public void deliverCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    protected void deliverBackgroundStart() {
        if (startListener != null) {
            startListener.onBackgroundTaskStart();
        }
    }

    public void deliverBackgroundComplete() {
        if (completeListener != null) {
            completeListener.onBackgroundTaskComplete();
        }
    }
}
