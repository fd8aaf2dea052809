/*
 * Keeps one tracker for the whole process. The first time a listener is added, it registers for
 * the application's activity lifecycle callbacks and from then on records which activities are
 * alive and which Task listeners belong to each. Both collections hold activities as weak keys, so
 * an activity that is garbage collected drops out without an explicit removal. onActivityCreated
 * adds activities created after registration and onActivityDestroyed removes them.
 */
package com.seltatra.commons.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed tracker.
     */
    private static volatile ActivityTracker instance;

    /**
     * Ensures the callbacks object is registered with the Application once; a second registration
     * would deliver every lifecycle event twice.
     */
    private boolean registered = false;

    /**
     * listeners registered per activity
     */
    private Map<Activity, ArrayList<Task>> listenersByActivity = new WeakHashMap<>();
    /**
     * Set view over a WeakHashMap, giving set semantics while holding the activities only weakly.
     */
    private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());


    private static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a tracker.
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    private ActivityTracker() {
        super();
    }

    private void register(Activity activity) {
        if (!registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.registered = true;

            // The calling activity is already created, so onActivityCreated will not fire for it;
            // it is added by hand here.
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

        if (listenersByActivity.containsKey(activity)) {
            for (Task task : listenersByActivity.get(activity)) {
            }
        }
        activities.remove(activity);
    }

    /**
     * Synchronized so that the check-then-register and the get-or-create of the per-activity list
     * happen as one step, and two threads cannot each create a list and lose a task. The same task
     * added twice is stored twice.
     */
    private synchronized void addListener(Activity activity, Task task) {

        if (!registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.registered = true;

            activities.add(activity);
        }

        ArrayList<Task> list = listenersByActivity.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            listenersByActivity.put(activity, list);
        }
        list.add(task);
    }

    public interface Task {
        void run();
    }


}
