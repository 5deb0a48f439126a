package com.smart.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理
 * The top of the stack is the most recently created activity that is not yet destroyed.
 */
public class ActivityStackManager {

    private static final ActivityStackManager self = new ActivityStackManager();

    private final Stack<Activity> mActivityStack = new Stack<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return self;
    }

    /**
     * An activity already in the stack is not added twice.
     */
    public synchronized void addActivity(Activity activity) {
        if (!mActivityStack.contains(activity)) {
            mActivityStack.push(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 栈顶Activity, null when none
     */
    public synchronized Activity currentActivity() {
        if (mActivityStack.isEmpty()) {
            return null;
        }
        return mActivityStack.peek();
    }

    /**
     * Finishes every activity whose class is one of classes; each one leaves the stack when it is
     * destroyed.
     */
    public synchronized void finishActivity(Class<?>... classes) {
        for (Activity activity : copy()) {
            for (Class<?> cls : classes) {
                if (activity.getClass().equals(cls)) {
                    activity.finish();
                    break;
                }
            }
        }
    }

    public synchronized void finishAllActivityExcept(Class<?>... classes) {
        for (Activity activity : copy()) {
            if (!Arrays.asList(classes).contains(activity.getClass())) {
                activity.finish();
            }
        }
    }

    private List<Activity> copy() {
        return new ArrayList<>(mActivityStack);
    }
}
