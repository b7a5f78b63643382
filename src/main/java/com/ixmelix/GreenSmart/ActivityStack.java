package com.ixmelix.GreenSmart;

import android.app.Activity;

import java.util.Stack;

/**
 * The open screens, in the order they were created. BaseFragmentActivity pushes each screen in
 * onCreate and removes it in onDestroy.
 */
public class ActivityStack {
    private static ActivityStack instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * An activity that was never pushed (HomeActivity) leaves the stack unchanged.
     */
    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
