package com.selletix.jxtcloud.rongyun.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的页面栈
 */
public class AppManager {

    private static AppManager instance;

    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 入栈，同时去掉已经结束的页面
     */
    public void addActivity(Activity activity) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(activity);
    }
}
