/*
 * Tracks live activities in one static stack: BaseActivity pushes each activity in onCreate and
 * removes it in onDestroy. finishActivity pops and finishes whatever is on top, so callers rely on
 * the calling screen being the latest one pushed. Every start method funnels into
 * startNextActivity(context, cls, intent), which sets the target class on the intent and starts
 * it.
 */
package com.tormevo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

/**
 * Activity栈管理：打开页面、关闭页面、退出应用
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        // Created lazily without locking; the instance holds no state of its own, since the stack
        // is static.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    //添加Activity到栈
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    //从栈中移除Activity
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    //结束当前Activity（栈顶）
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // The popped activity's own onDestroy later calls removeActivity, which then finds
            // nothing to remove.
            activityStack.pop().finish();
        }
    }

    //结束所有Activity
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    //退出应用
    public void AppExit(Context context) {
        finishAllActivity();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    //打开页面
    public void startNextActivity(Context context, Class<?> cls) {
        startNextActivity(context, cls, new Intent());
    }

    public void startNextActivity(Context context, Class<?> cls, Intent intent) {
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    //从Fragment或Adapter打开页面
    public void startFragmentNextActivity(Context context, Class<?> cls) {
        startNextActivity(context, cls, new Intent());
    }

    public void startFragmentNextActivity(Context context, Class<?> cls, Intent intent) {
        startNextActivity(context, cls, intent);
    }
}
