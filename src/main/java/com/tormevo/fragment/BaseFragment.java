/*
 * Base for fragments that build their view once and keep it across onCreateView calls. initView
 * must call setContentView; otherwise mContentView stays null, null is returned, and all three
 * setup steps run again next time. It also lazily owns one ProgressDialog and forwards dialog
 * helpers to CommonUtils.
 */
package com.tormevo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpClient;
import com.tormevo.utils.CommonUtils;

/**
 * Fragment基类：首次创建视图时依次调用 initView、setListener、processLogic
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;
    public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    public ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            // Order matters: setListener and processLogic can look up views only after initView
            // has inflated the layout.
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
        } else {
            //视图已存在，从旧的父布局中移除后复用
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                // A view can have only one parent, so the kept view must be detached before it is
                // returned for a new container.
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the callback while no view exists, so onUserVisible can touch views without null
        // checks.
        if (isVisibleToUser && mContentView != null) {
            onUserVisible();
        }
    }

    //设置布局
    protected void setContentView(int layoutResID) {
        // Needs an attached fragment, as getActivity supplies the context; a null root means the
        // layout's root layout attributes are not applied.
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
    }

    //查找控件
    protected <VT extends View> VT getViewById(int id) {
        // Unchecked cast to the caller's type; throws if setContentView has not run yet.
        return mContentView.findViewById(id);
    }

    //显示加载框
    protected void showLoadDialog(boolean cancelable) {
        // Built once and reused, so cancelable is reapplied on each show.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("加载中...");
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    //隐藏加载框
    protected void hideLoadDialog() {
        CommonUtils.loadFinish(mProgressDialog);
    }

    protected void loadFinish() {
        CommonUtils.loadFinish(mProgressDialog);
    }

    public static void showErrorDialog(Context context) {
        CommonUtils.showErrorDialog(context);
    }

    public static void showTimeoutDialog(Context context) {
        CommonUtils.showTimeoutDialog(context);
    }

    //初始化控件
    protected abstract void initView(Bundle savedInstanceState);

    //设置监听
    protected abstract void setListener();

    //处理业务逻辑
    protected abstract void processLogic(Bundle savedInstanceState);

    //对用户可见时调用
    protected abstract void onUserVisible();
}
