/*
 * Tracks open BaseActivity instances in a lazily created singleton stack. pushOneActivity adds to
 * the top, popOneActivity finishes an activity and removes it, and finishAllActivity pops from the
 * top until the stack is empty.
 */
package com.dorrivik.jianzhi.manager;

import com.dorrivik.jianzhi.base.BaseActivity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class MyActivityManager {

    private static MyActivityManager instance;
    private Stack<BaseActivity> activityStack;

    public static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(BaseActivity actvity) {
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        activityStack.add(actvity);
    }

    public BaseActivity getLastActivity() {
        // Requires a prior push: the stack is created only on first push, and lastElement throws
        // on an empty stack.
        return activityStack.lastElement();
    }

    public void popOneActivity(BaseActivity activity) {

        if (activityStack == null || activityStack.size() <= 0 || activity == null) {
            return;
        }
        activity.finish();
        // remove drops the first equal entry, so an activity pushed twice needs two pops.
        activityStack.remove(activity);
    }

    public void finishAllActivity() {

        if (activityStack == null) {
            return;
        }
        // Each pass removes the top entry, so the loop ends once size reaches 0, finishing the
        // newest activity first.
        while (true) {
            if (activityStack.size() > 0) {
                BaseActivity activity = getLastActivity();
                if (activity == null) {
                    break;
                }
                popOneActivity(activity);
            } else {
                break;
            }
        }
    }
}
