package com.ctrip.jkcar.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ctrip.foundation.FoundationContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities in start order, kept through the application's lifecycle callbacks:
 * the screen open at the first Instance() call and every screen (shell, CRN and H5 containers)
 * created after it.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static ActivityStack instance;

    private final Application application;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStack(Application application) {
        this.application = application;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
        // the screen already open when the stack is first asked for
        Activity current = FoundationContextHolder.getCurrentActivity();
        if (current != null) {
            activities.add(new WeakReference<>(current));
        }
    }

    public static synchronized ActivityStack Instance() {
        Application app = FoundationContextHolder.getApplication();
        if (instance == null || instance.application != app) {
            if (instance != null && instance.application != null) {
                instance.application.unregisterActivityLifecycleCallbacks(instance);
            }
            instance = new ActivityStack(app);
        }
        return instance;
    }

    /**
     * The most recently created activity that is still open, or null.
     */
    public synchronized Activity curr() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public synchronized boolean exist4Class(Class<?> clazz) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && activity.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
