/*
 * Base class for the app's screens. onCreate sets mContext to the activity, creates one
 * AsyncHttpClient per screen and registers the screen with AppManager; onDestroy unregisters it.
 * onClick is empty here, so subclasses override it and call super. The dialog helpers pass
 * straight through to CommonUtils.
 */
package com.tormevo.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.tormevo.utils.CommonUtils;
import com.tormevo.widget.FitStateUI;

/**
 * Activity基类：加入AppManager栈，提供网络请求和加载框
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public Context mContext;
    public AsyncHttpClient mAsyncHttpClient;
    /**
     * Left null here; subclasses create it before a request, and loadFinish passes this field to
     * CommonUtils.
     */
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAsyncHttpClient = new AsyncHttpClient();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
    }

    //透明状态栏
    public void setTransparent(Activity activity) {
        FitStateUI.transparencyBar(activity);
    }

    //关闭加载框
    public void loadFinish() {
        CommonUtils.loadFinish(mProgressDialog);
    }

    public void showErrorDialog(Context context) {
        CommonUtils.showErrorDialog(context);
    }

    public void showTimeoutDialog(Context context) {
        CommonUtils.showTimeoutDialog(context);
    }
}
