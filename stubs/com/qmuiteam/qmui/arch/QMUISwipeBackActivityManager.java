// Stand-in for QMUI arch (com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager): init(Application).
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities, recorded through ActivityLifecycleCallbacks.
 */
public final class QMUISwipeBackActivityManager implements Application.ActivityLifecycleCallbacks {

    private static QMUISwipeBackActivityManager instance;
    private static Application registeredWith;

    /**
     * Nothing reads this stack in the stub; QMUI uses it to find the activity behind the current
     * one during a swipe back.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private QMUISwipeBackActivityManager() {
    }

    /** Starts tracking the application's activities (repeated calls for one application are ignored). */
    public static synchronized void init(Application application) {
        if (instance != null && registeredWith == application) {
            return;
        }
        if (instance != null && registeredWith != null) {
            registeredWith.unregisterActivityLifecycleCallbacks(instance);
        }
        instance = new QMUISwipeBackActivityManager();
        registeredWith = application;
        application.registerActivityLifecycleCallbacks(instance);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
