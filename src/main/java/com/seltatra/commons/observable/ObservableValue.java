/*
 * Base class for observable values. Subclasses supply currentValue, and listeners are attached
 * with a thread kind that decides where their callbacks run. notifyValue splits the listeners into
 * those that can run on the calling thread and those bound to the other kind. The first group runs
 * in place, and the second is handed to a new background thread or posted to the main looper's
 * Handler. With autoNotify set, attach immediately sends the current value to the listener just
 * attached.
 */
package com.seltatra.commons.observable;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ObservableValue<T> {

    /**
     * Thread kinds: FG_KIND is the main looper's thread, BG_KIND is any other thread, and 0 means
     * whichever thread notifies.
     */
    private static final int FG_KIND = 1;
    private static final int BG_KIND = 2;

    /**
     * Main-looper Handler created on first use and shared by every observable value.
     */
    private static Handler mainHandler;

    /**
     * Maps each listener to its thread kind. The concurrent map lets listeners attach or detach
     * while a notification iterates.
     */
    private Map<ValueListener<T>, Integer> listeners = new ConcurrentHashMap<>();
    private boolean autoNotify = false;

    public ObservableValue(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    /**
     * Adds a listener.
     *
     * @param listener the callback to fire the event.
     * @param notifyKind   0 to use the current thread, FG_KIND to use main thread, BG_KIND to use background thread
     */
    public final void attach(ValueListener<T> listener, int notifyKind) {
        // Attaching a listener that is already present only replaces its thread kind; the map
        // keeps one entry per listener.
        listeners.put(listener, notifyKind);
        if (autoNotify) {
            List<ValueListener<T>> listeners = new ArrayList<>();
            listeners.add(listener);

            T currentValue = this.currentValue();
            // The listener's own kind is used, so an FG_KIND listener attached from a worker
            // thread gets its first value posted to the main thread, while kind 0 receives it at
            // once.
            int listenerKind = notifyKind;
            int notifyThreadKind = currentThreadKind();
            dispatchOn(listeners, listenerKind, notifyThreadKind, currentValue);
        }
    }

    /**
     * 附加一个值监听器
     * @param listener 指定监听器
     */
    private void attachDefault(ValueListener<T> listener) {
        //默认
        this.attach(listener, 0);
    }

    /**
     * 反附加一个值监听器
     * @param listener 指定监听器
     */
    public final void detach(ValueListener<T> listener) {
        // A delivery that has already been posted or handed to a thread still reaches the
        // listener, because it works on a snapshot list.
        listeners.remove(listener);
    }

    public void notifyValue(T currentValue) {
        int threadKind = currentThreadKind();
        List<ValueListener<T>> sameThreadListeners = new ArrayList<>();
        List<ValueListener<T>> otherListeners = new ArrayList<>();
        for (Map.Entry<ValueListener<T>, Integer> entry : listeners.entrySet()) {
            int listenerThreadKind = entry.getValue();
            // Kind 0 listeners, and those bound to the current kind, run here directly; the rest
            // are moved to the other kind.
            if (listenerThreadKind == 0 || listenerThreadKind == threadKind) {
                sameThreadListeners.add(entry.getKey());
            } else {
                otherListeners.add(entry.getKey());
            }
        }
        // Example: notifying from the main thread gives threadKind FG_KIND, so all BG_KIND
        // listeners run together on one newly started thread.
        int otherThreadKind = threadKind == BG_KIND ? FG_KIND : BG_KIND;
        // Passing threadKind as both kinds makes dispatchOn run this group synchronously.
        dispatchOn(sameThreadListeners, threadKind, threadKind, currentValue);
        dispatchOn(otherListeners, otherThreadKind, threadKind, currentValue);
    }

    private void dispatch(List<ValueListener<T>> listeners, int listenerKind, T newValue) {
        int currentThreadKind = currentThreadKind();
        dispatchOn(listeners, listenerKind, currentThreadKind, newValue);
    }

    private void dispatchOn(final List<ValueListener<T>> listeners, int listenerKind, int currentThreadKind, final T newValue) {
        if (listenerKind == 0 || currentThreadKind == listenerKind) {
            deliverToListeners(listeners, newValue);
        } else if (listenerKind == BG_KIND) {
            // Each background batch starts its own thread, so these listeners run after
            // notifyValue returns and in no fixed order against later notifications.
            new Thread(() -> deliverAsync(listeners, newValue)).start();
        } else if (listenerKind == FG_KIND) {
            getMainHandler().post(() -> deliverOnMain(listeners, newValue));
        }
    }

    private void deliverAsync(List listeners, Object newValue) {
        deliverToListeners(listeners, newValue);
    }

    private void deliverOnMain(List listeners, Object newValue) {
        deliverToListeners(listeners, newValue);
    }

    private static Handler getMainHandler() {
        // The Handler is bound to the main looper whichever thread first asks for it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliverToListeners(List listeners, Object newValue) {
        for (ValueListener listener : (List<ValueListener>) listeners) {
            // Listeners run in sequence; an exception thrown by one stops the rest of the batch.
            listener.onValueChange(newValue);
        }
    }

    /**
     * Read by attach when autoNotify is set; each subclass returns the value it currently holds.
     */
    abstract T currentValue();

    private static int currentThreadKind() {
        final int currentThreadKind;
        // The kind is chosen by looper identity, so a worker thread with its own looper still
        // counts as BG_KIND.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            currentThreadKind = FG_KIND;
        } else {
            currentThreadKind = BG_KIND;
        }
        return currentThreadKind;
    }

}
