/*
 * Lets listeners watch a value held in a ValueStore that is read and written with a parameter.
 * addListener records a listener and at once delivers the current value for that parameter on the
 * calling thread. set writes through the store and, when the reference changes, sends the new
 * value to every listener, whatever parameter the listener was added with. Each listener carries a
 * thread kind, and notifyListeners splits them into those that can run on the current thread and
 * those that must move to the other kind.
 */
package com.seltatra.commons.observable;

import android.os.Handler;
import android.os.Looper;

import com.seltatra.commons.utils.ValueAccessor;
import com.seltatra.commons.utils.ValueStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObservableStore<T, P> {

    /**
     * Thread kinds: FG_KIND is the main looper's thread and BG_KIND is any other thread; 0 means
     * run on whichever thread notifies.
     */
    private static final int FG_KIND = 1;
    private static final int BG_KIND = 2;

    /**
     * Main-looper Handler created on first use and shared by all stores; FG_KIND deliveries are
     * posted to it.
     */
    private static Handler mainHandler;

    /**
     * Maps each listener to its thread kind. The concurrent map allows adds and removes while a
     * notification iterates, and a listener added twice is kept once.
     */
    private Map<ValueListener<T>, Integer> listeners = new ConcurrentHashMap<>();
    private ValueStore<T,P> store;

    private ObservableStore(ValueStore<T, P> store) {
        this.store = store;
    }

    public ObservableStore(ValueAccessor<T, P> accessor) {
        this.store = new ValueStore<>(accessor, accessor);
    }

    private void loadAndNotify(P param, ValueListener<T> listener) {
        listeners.put(listener, 0);

        List<ValueListener<T>> sameThreadListeners = new ArrayList<>();
        sameThreadListeners.add(listener);

        // Reads through the store rather than from a cached copy, so the listener receives what
        // the store holds at this moment.
        T value = get(param);
        // Kind 0 makes dispatchOn deliver synchronously on the current thread.
        dispatchOn(sameThreadListeners, 0, currentThreadKind(), value);
    }

    public final void removeListener(ValueListener<T> listener) {
        listeners.remove(listener);
    }

    public final T get(P param) {
        return store.get(param);
    }

    /**
     * change value and notify listeners
     * @param param extra information
     * @param newValue value to be set
     */
    public final void set(P param, T newValue) {
        // The old value is read before writing, so the check below compares the previously stored
        // reference with the new one; an equal but distinct object still triggers a notification.
        T old = get(param);
        store.set(param, newValue);
        if (old != newValue) {
            notifyListeners(newValue);
        }
    }

    /**
     * notify all listeners of the new value
     * @param newValue new value sent to listeners
     */
    private void notifyListeners(T newValue) {
        int threadKind = currentThreadKind();
        List<ValueListener<T>> sameThreadListeners = new ArrayList<>();
        List<ValueListener<T>> otherListeners = new ArrayList<>();
        for (Map.Entry<ValueListener<T>, Integer> entry : listeners.entrySet()) {
            int listenerThreadKind = entry.getValue();
            // Kind 0 listeners run wherever the change happens; only listeners bound to the other
            // thread kind are handed off.
            if (listenerThreadKind == 0 || listenerThreadKind == threadKind) {
                sameThreadListeners.add(entry.getKey());
            } else {
                otherListeners.add(entry.getKey());
            }
        }
        // Example: set called on a worker thread gives threadKind BG_KIND and otherThreadKind
        // FG_KIND, so main-thread listeners are posted to the main Handler while the rest run in
        // place.
        int otherThreadKind = threadKind == BG_KIND ? FG_KIND : BG_KIND;
        dispatchOn(sameThreadListeners, threadKind, threadKind, newValue);
        dispatchOn(otherListeners, otherThreadKind, threadKind, newValue);
    }

    /**
     * dispatch new value to listeners
     * @param listeners listeners to receive new value
     * @param listenerKind thread kind to run listeners
     * @param newValue new value sent to listeners
     */
    private void dispatch(List<ValueListener<T>> listeners, int listenerKind, T newValue) {
        int currentThreadKind = currentThreadKind();
        dispatchOn(listeners, listenerKind, currentThreadKind, newValue);
    }

    private void dispatchOn(final List<ValueListener<T>> listeners, int listenerKind, int currentThreadKind, final T newValue) {
        if (listenerKind == 0 || currentThreadKind == listenerKind) {
            deliverToListeners(listeners, newValue);
        } else if (listenerKind == BG_KIND) {
            // Each background batch gets a new thread, so the caller returns before these
            // listeners run, and their order against other notifications is not fixed.
            new Thread(() -> deliverAsync(listeners, newValue)).start();
        } else if (listenerKind == FG_KIND) {
            // Posting to the main looper runs the batch later, in turn with other work queued on
            // the main thread.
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
        if (mainHandler == null) {
            // The Handler is bound to the main looper whichever thread first calls this.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliverToListeners(List listeners, Object newValue) {
        // Listeners run one after another; an exception thrown by one stops the rest of the batch.
        for (ValueListener listener : (List<ValueListener>) listeners) {
            listener.onValueChange(newValue);
        }
    }

    private static int currentThreadKind() {
        final int currentThreadKind;
        // The kind is chosen by looper identity, so a background thread that has its own looper
        // still counts as BG_KIND.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            currentThreadKind = FG_KIND;
        } else {
            currentThreadKind = BG_KIND;
        }
        return currentThreadKind;
    }

    /**
     * Works like loadAndNotify: the listener is registered with kind 0 and receives the current
     * value at once on the calling thread. The param is used only for that first read.
     */
    public final void addListener(P param, ValueListener<T> fooPrefListener) {
        listeners.put(fooPrefListener, 0);

        List<ValueListener<T>> sameThreadListeners = new ArrayList<>();
        sameThreadListeners.add(fooPrefListener);

        T value = get(param);
        dispatchOn(sameThreadListeners, 0, currentThreadKind(), value);
    }
}
