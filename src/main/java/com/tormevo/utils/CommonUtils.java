/*
 * Static helpers with no shared state. They show fixed-text alert dialogs and dismiss a progress
 * dialog only when it is showing. They also size a ListView to the sum of its rows and respace
 * TabLayout tabs through reflection. The rest check, install, launch and read versions of packages
 * through PackageManager and intents.
 */
package com.tormevo.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 常用工具：提示框、列表高度、Tab指示器、应用安装检测
 */
public class CommonUtils {

    //网络错误提示
    public static void showErrorDialog(Context context) {
        // A null listener on the positive button still dismisses the dialog when it is tapped;
        // context must be able to show a window, such as an Activity.
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("网络数据异常，请检查您的网络")
                .setPositiveButton("确定", null).show();
    }

    //网络超时提示
    public static void showTimeoutDialog(Context context) {
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("网络连接超时，请稍后重试")
                .setPositiveButton("确定", null).show();
    }

    //关闭加载框
    public static void loadFinish(ProgressDialog progressDialog) {
        // Null or already hidden dialogs are ignored, so callers may call this more than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //根据子项计算ListView高度（嵌套在ScrollView中时使用）
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the ListView keeps its current layout params.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both axes, so each row reports its natural
            // height; rows are inflated fresh, not recycled.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three 40px rows with a 2px divider give 120
        // + 2 * 2 = 124.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    //设置TabLayout指示器左右间距（反射取出Tab容器）
    public static void setIndicator(TabLayout tabs, Context context) {
        try {
            // Reads TabLayout's private field by name; if the support library has no field of that
            // name, the exception is caught and the tabs stay as they were.
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout llTab = (LinearLayout) field.get(tabs);
            // 10 dp of margin on each side of every tab, so adjacent tabs are 20 dp apart.
            int margin = dip2px(context, 10);
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 makes all tabs share the container width equally after the
                // margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = margin;
                params.rightMargin = margin;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测应用是否已安装
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names count as not installed without querying PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // The lookup only serves as an existence test; NameNotFoundException means the package
            // is not installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //打开安装界面
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is required when context is not an Activity, e.g. an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //已安装应用的版本名
    public static String getAppVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string, not null, when the package is not installed.
            return "";
        }
    }

    //dp转px
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
