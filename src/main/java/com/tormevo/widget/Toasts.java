/*
 * Short toasts that use the application instance as context, so callers need no activity, for
 * either text or a string resource id.
 */
package com.tormevo.widget;

import android.widget.Toast;

import com.tormevo.app.MyApplication;

/**
 * 全局短提示
 */
public class Toasts {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
