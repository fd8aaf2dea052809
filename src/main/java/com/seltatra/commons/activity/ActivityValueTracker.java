/*
 * Keeps one tracker for the whole process that stores arbitrary values against the activity they
 * were added for. It can later return every stored value of a given type that belongs to a
 * still-live activity. The first addValue registers the tracker for the application's lifecycle
 * callbacks; created activities then join the live set and destroyed ones leave it. Values stay in
 * valuesByActivity after their activity is destroyed, but getAllOf skips them, and the weak keys
 * release them once the activity is collected.
 */
package com.seltatra.commons.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ActivityValueTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed tracker.
     */
    private static volatile ActivityValueTracker instance;

    private boolean registered = false;

    /**
     * values stored per activity
     */
    private Map<Activity, ValueList> valuesByActivity = new WeakHashMap<>();
    /**
     * Set of live activities, backed by a WeakHashMap so that it holds them only weakly; getAllOf
     * reads it to filter out destroyed activities.
     */
    private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());


    private static ActivityValueTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityValueTracker.class) {
                if (instance == null) {
                    instance = new ActivityValueTracker();
                }
            }
        }
        return instance;
    }

    private ActivityValueTracker() {
        super();
    }

    private void register(Activity activity) {
        if (!registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.registered = true;

            // The calling activity is already created, so its creation callback has passed and it
            // must be added by hand.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Only the live set changes here; the activity's values remain mapped until it is
        // collected, and getAllOf ignores them in the meantime.
        activities.remove(activity);
    }

    /**
     * Walks every activity entry, keeps only those still in the live set, and filters their values
     * with type.isInstance, so subclasses match and null values never do. Example: one live
     * activity holding ["a", 3, "b"], queried with String, gives a String array of length 2 in
     * insertion order. The order across activities follows map iteration and is not defined.
     */
    private synchronized <T> T[] getAllOf(Class<T> type) {
        List<T> results = new ArrayList<>();
        for (Map.Entry<Activity, ValueList> entry : valuesByActivity.entrySet()) {
            Activity activity = entry.getKey();
            // Skips a null key and any activity that has already been destroyed.
            if (activity != null && activities.contains(activity)) {
                for (Object value : entry.getValue().getValues()) {
                    if (type.isInstance(value)) {
                        results.add((T)value);
                    }
                }
            }
        }
        // Array.newInstance builds a real array of the requested component type and exact size, so
        // toArray fills it instead of returning an Object[] that a caller expecting T[] could not
        // use.
        final T[] array = (T[]) Array.newInstance(type, results.size());
        return (T[])results.toArray(array);
    }

    /**
     * Shares the instance monitor with getAllOf, so a read never iterates a list while this method
     * is adding to it.
     */
    private synchronized void addValue(Activity activity, Object value) {

        if (!registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.registered = true;

            activities.add(activity);
        }

        ValueList values = valuesByActivity.get(activity);
        if (values == null) {
            values = new ValueList();
            valuesByActivity.put(activity, values);
        }
        values.addValue(value);
    }

    /**
     * Per-activity list of values in insertion order. getValues returns the list itself, not a
     * copy.
     */
    private static final class ValueList {
        private List<Object> values = new ArrayList<>();

        private ValueList() {
        }

        public final List<Object> getValues() {
            return values;
        }

        private void setValues(List<Object> values) {
            this.values = values;
        }

        public final void addValue(Object value) {
            values.add(value);
        }
    }
}
