/*
 * Only creation and destruction do any work; the other five lifecycle callbacks have empty bodies,
 * so starting, resuming, pausing, stopping and saving state leave the ActivityStackManager
 * singleton untouched.
 */
package com.pelvatec.android.assessment.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.smart.android.utils.ActivityStackManager;

/**
 * Keeps ActivityStackManager in step with the activities of the app: added when created, removed
 * when destroyed.
 */
public class ActivityLifeCallbackImp implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStackManager.getInstance().addActivity(activity);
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
        // Also runs when an activity is destroyed for a configuration change; the recreated
        // instance is then added again through onActivityCreated.
        ActivityStackManager.getInstance().remove(activity);
    }
}
