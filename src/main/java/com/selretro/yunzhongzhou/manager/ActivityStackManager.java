package com.selretro.yunzhongzhou.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The live activities, newest on top. BaseAppActivity pushes each one when it is created and
 * removes it when it is destroyed.
 */
public class ActivityStackManager {

    public static final ActivityStackManager instances = new ActivityStackManager();

    private final Stack<Activity> mActivityStack = new Stack<>();

    public static ActivityStackManager getInstances() {
        return instances;
    }

    public void add(Activity activity) {
        mActivityStack.push(activity);
    }

    public void remove(Activity activity) {
        mActivityStack.remove(activity);
    }

    public void finish(Activity activity) {
        mActivityStack.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every live instance of the class.
     */
    public void finish(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /**
     * Finishes the activity on top of the stack.
     */
    public void finish() {
        if (!mActivityStack.isEmpty()) {
            finish(mActivityStack.peek());
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            finish(activity);
        }
    }
}
