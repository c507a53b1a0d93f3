/*
 * Binds app entries in a BaseQuickAdapter list and runs each row's download, install and launch
 * flow. convert shows either a visit button that opens the entry's web URL in MyWebActivity, or a
 * FlikerProgressBar that starts a DownloadService download, toggles it while running and launches
 * the app when finished. Each download gets a DownloadReceiver that draws progress while the row
 * still shows the same app. At 100 the receiver installs the file, appends the app to the list
 * saved under "app" and calls downloadback to report it. The bar's tag holds the row's current
 * item, and both the click handler and the receiver read it.
 */
package com.tormevo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.tormevo.R;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AppInfoBean;
import com.tormevo.bean.ClassifyListBean;
import com.tormevo.bean.ResultBean;
import com.tormevo.server.DownloadService;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.FileUtils;
import com.tormevo.utils.ImageLoaderUtil;
import com.tormevo.utils.SystemUtils;
import com.tormevo.view.FlikerProgressBar;
import com.tormevo.widget.ListDataSave;
import com.tormevo.widget.Toasts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeAdapter extends BaseQuickAdapter<ClassifyListBean, BaseViewHolder> {
    private Context context;

    /**
     * Created lazily by the first downloadback and reused after that.
     */
    ProgressDialog mProgressDialog = null;

    /**
     * Shared by every download report this adapter sends.
     */
    private AsyncHttpClient mAsyncHttpClient;
    ResultBean mResultBean;

    public ExchangeAdapter(int layoutResId, @Nullable List<ClassifyListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        mAsyncHttpClient = new AsyncHttpClient();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyListBean item) {
        // Logo values starting with "http" are used unchanged. Any other value is server-relative
        // and gets the site base prepended.
        String app_logo = item.getApp_logo();
        if (app_logo.startsWith("http")) {
            ImageLoaderUtil.LoadImage(context, app_logo,
                    helper.getView(R.id.item_classify_detail_layout_img_pic));
        } else {
            ImageLoaderUtil.LoadImage(context, "http://coinnews.example" + app_logo,
                    helper.getView(R.id.item_classify_detail_layout_img_pic));
        }

        helper.setText(R.id.item_classify_detail_layout_tv_name, item.getApp_name());
        helper.setText(R.id.item_classify_detail_layout_tv_content, item.getMs());
        helper.setText(R.id.item_classify_detail_layout_tv_price, item.getWallet());
        String size = item.getAndr_size();
        if (!TextUtils.isEmpty(size)) {
            if (size.endsWith("MB")) {
                String num = size.substring(0, size.length() - 1);
                helper.setText(R.id.item_classify_detail_layout_tv_num, num);
            } else {
                helper.setText(R.id.item_classify_detail_layout_tv_num, size);
            }
        }
        Button btn_status = helper.getView(R.id.item_classify_detail_layout_btn_status);
        FlikerProgressBar btn_state = helper.getView(R.id.item_classify_detail_layout_btn_state);

        // A non-empty Android web URL puts the row in visit mode, with only the visit button
        // shown. Otherwise only the download bar is shown.
        if (!TextUtils.isEmpty(item.getAndr_url())) {
            btn_state.setVisibility(View.GONE);
            btn_status.setVisibility(View.VISIBLE);
            btn_status.setText("访问");
        } else {
            btn_state.setVisibility(View.VISIBLE);
            btn_status.setVisibility(View.GONE);
        }

        // 复用给别的应用的行先回到未下载状态
        if (btn_state.getTag() != item) {
            // The check compares references. Rebinding the same item object keeps the bar's
            // download state on screen, while a new list of equal but distinct objects resets
            // every bar.
            btn_state.setStart(false);
        }
        // The tag must be set after the check above, because that check compares against the item
        // from the previous bind. The click handler and DownloadReceiver both read this tag later.
        btn_state.setTag(item);
        btn_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item is read from the tag at click time, so it reflects the latest bind of
                // this row.
                ClassifyListBean tag = (ClassifyListBean) v.getTag();
                // The bar is handled as three states in order: not started, started but not
                // finished, and finished. A new or reset bar starts the download, a running one is
                // toggled, and a finished one launches the app by its package name.
                if (!btn_state.isStart()) {
                    //点击开始下载
                    if (!TextUtils.isEmpty(tag.getAndr_apk())) {
                        btn_state.downloading();
                        // Only the id, apk path, package name and version are copied. This record
                        // is what gets saved and reported when the download completes.
                        AppInfoBean bean = new AppInfoBean();
                        bean.setId(tag.getId());
                        bean.setAndr_apk(tag.getAndr_apk());
                        bean.setAndr_baoname(tag.getAndr_baoname());
                        bean.setAndr_banben(tag.getAndr_banben());

                        // The apk path is server-relative and is prefixed with the site base. The
                        // receiver travels in the intent so the service can send progress back to
                        // this row's bar.
                        Intent intent = new Intent(context, DownloadService.class);
                        intent.putExtra("url", "http://coinnews.example" + tag.getAndr_apk());
                        // new Handler() binds to the current thread's looper. The click runs on
                        // the main thread, so onReceiveResult also runs there and may update the
                        // bar.
                        intent.putExtra("receiver", new DownloadReceiver(new Handler(), btn_state, bean));
                        context.startService(intent);
                    } else {
                        Toasts.show("下载出现问题，请及时联系我们！");
                    }
                } else if (!btn_state.isFinish()) {
                    //点击停止下载
                    btn_state.toggle();
                    if (btn_state.isStop()) {
                    }
                } else {
                    //点击启动应用
                    SystemUtils.startOuterApp(context, tag.getAndr_baoname());
                }
            }
        });

        // The visit button likewise reads its item from its tag at click time.
        btn_status.setTag(item);
        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassifyListBean classifyListBean = (ClassifyListBean) view.getTag();
                String url = classifyListBean.getAndr_url();
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("tag", "HomeApplicationAdapter");
                AppManager.getAppManager().startFragmentNextActivity(context, MyWebActivity.class, intent);
            }
        });
    }

    /**
     * Receives progress from DownloadService for a single download. It keeps the bar and the app
     * record from when the download started, so it outlives any rebinding of the row.
     */
    private class DownloadReceiver extends ResultReceiver {

        /**
         * Loaded only once progress reaches 100.
         */
        List<AppInfoBean> savedApps = null;
        FlikerProgressBar progressBar;
        AppInfoBean infoBean;
        ListDataSave mDataSave;

        public DownloadReceiver(Handler handler, FlikerProgressBar progressBar, AppInfoBean bean) {
            super(handler);
            this.progressBar = progressBar;
            this.infoBean = bean;
            // Saved apps are kept under the key "app" in the store named "apk".
            mDataSave = new ListDataSave(context, "apk");
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // progress update from DownloadService
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                // 行被复用给别的应用后不再画到它的按钮上
                if (infoBean.getId().equals(((ClassifyListBean) progressBar.getTag()).getId())) {
                    // The bar is updated only while its tag's id matches this download's app id.
                    // If the row has been rebound to another app, progress is not drawn, but the
                    // completion steps below still run.
                    progressBar.setProgress(progress);
                }
                // Completion is signalled only by a progress of exactly 100; any other value just
                // moves the bar.
                if (progress == 100) {
                    //下载完成
                    String path = resultData.getString("path");
                    System.out.println("========================== HomeApplicationAdapter path==========" + path);
                    // A missing file only produces a toast; the app is still recorded and reported
                    // below.
                    if (!FileUtils.isExistDownPath(path)) {
                        Toasts.show("找不到安装文件");
                    } else {
                        CommonUtils.installApk(context, path);
                    }
                    // A null saved list starts a fresh one. No existing entry with the same id is
                    // looked for, so downloading an app twice adds it twice.
                    if (mDataSave.getDataList("app") != null) {
                        savedApps = mDataSave.getDataList("app");
                    } else {
                        savedApps = new ArrayList<AppInfoBean>();
                    }
                    savedApps.add(infoBean);
                    downloadback(infoBean);
                    // downloadback only sends the request, so this save does not wait for the
                    // server reply.
                    mDataSave.setDataList("app", savedApps);

                }
            }
        }
    }

    /**
     * Reports a finished download with the user id, app id and version. A reply whose result is
     * not "1" shows the server message, while result "1" changes nothing on screen.
     */
    private void downloadback(final AppInfoBean bean) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("appid", bean.getId());
        params.put("banben", bean.getAndr_banben());
        String url = "http://coinnews.example/index.php/Index/download";
        System.out.println("============================ 下载回调 url ==========" + url);
        System.out.println("============================ 下载回调 params ==========" + params.toString());
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonUtils.loadFinish(mProgressDialog);
                System.out.println("============================= 下载回调 response ==========" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
                    if (!"1".equals(mResultBean.getResult())) {
                        Toasts.show(mResultBean.getMessage());
                    }
                } else {
                    CommonUtils.showErrorDialog(context);
                }
            }

            // A failure with a JSON array body shows the generic error dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);
            }

            // A failure without a JSON body, such as a dropped connection, shows the timeout
            // dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }


}
