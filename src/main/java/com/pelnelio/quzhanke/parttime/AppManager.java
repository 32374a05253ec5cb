/*
 * Lazily created singleton that keeps a stack of the activities added through addActivity.
 * finishActivity removes the given activity if it is present and finishes it either way; a null
 * argument does nothing.
 */
package com.pelnelio.quzhanke.parttime;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面管理：记录打开的界面，关闭时移出
 */
public class AppManager {
    private static AppManager mInstance = null;
    private Stack<Activity> mActivityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 关闭界面，不在栈中的界面（如LoginActivity）也关闭
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
            activity.finish();
        }
    }
}
