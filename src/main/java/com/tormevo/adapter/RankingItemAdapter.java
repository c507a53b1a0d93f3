/*
 * Fills a ranked list of apps, one row per RankingItem, showing rank, logo, name, description,
 * wallet value and size, plus a button that either downloads the app or opens an external page.
 * Tapping a row opens a detail screen, with the item's fields passed as intent extras. A download
 * is handed to DownloadService together with a DownloadReceiver, which reports progress back to
 * the row's FlikerProgressBar. At 100 the receiver installs the file, appends the app to the "app"
 * list kept by ListDataSave, and calls downloadback to report the download to the server. getView
 * reads that same stored list to show apps that are already installed as finished.
 */
package com.tormevo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.ApplicationDetailActivity;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AppInfoBean;
import com.tormevo.bean.RankingBean;
import com.tormevo.bean.ResultBean;
import com.tormevo.server.DownloadService;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.FileUtils;
import com.tormevo.utils.SystemUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.tormevo.view.FlikerProgressBar;
import com.tormevo.widget.ListDataSave;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingItemAdapter extends BaseAdapter {

    /**
     * Holds the most recent reply parsed in downloadback; every download callback overwrites it.
     */
    ResultBean mResultBean;
    /**
     * Created on the first downloadback call and reused after that; each response callback passes
     * it to CommonUtils.loadFinish.
     */
    ProgressDialog mProgressDialog = null;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Kept by reference from the caller; getCount treats null as empty, but getItem and getView
     * index into it directly.
     */
    private List<RankingBean.RankingItem> list;
    /**
     * One client is shared by every downloadback post.
     */
    private AsyncHttpClient mAsyncHttpClient;

    // 存储数据集合
    private ListDataSave mDataSave;
    /**
     * Reloaded from storage on every getView call, so it includes downloads saved since the
     * previous row was drawn.
     */
    private List<AppInfoBean> savedApps;

    /**
     * The adapter and each DownloadReceiver open ListDataSave under the same name "apk", so they
     * read and write one shared stored "app" list.
     */
    public RankingItemAdapter(Context context, List<RankingBean.RankingItem> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        mDataSave = new ListDataSave(context, "apk");
        mAsyncHttpClient = new AsyncHttpClient();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
        // recycled row takes its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ranking_layout, null);
            mHolder = new ViewHolder();
            mHolder.ll_layout = convertView.findViewById(R.id.item_ranking_ll_layout);
            mHolder.tv_no = convertView.findViewById(R.id.item_ranking_layout_tv_number);
            mHolder.img_pic = convertView.findViewById(R.id.item_ranking_layout_img_pic);
            mHolder.tv_name = convertView.findViewById(R.id.item_ranking_layout_tv_name);
            mHolder.tv_content = convertView.findViewById(R.id.item_ranking_layout_tv_content);
            mHolder.tv_price = convertView.findViewById(R.id.item_ranking_layout_tv_price);
            mHolder.tv_num = convertView.findViewById(R.id.item_ranking_layout_tv_num);
            mHolder.btn_state = convertView.findViewById(R.id.item_ranking_layout_btn_state);
            mHolder.btn_status = convertView.findViewById(R.id.item_ranking_layout_btn_status);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The rank shown is one-based: position 0 shows "1".
        mHolder.tv_no.setText((position + 1) + "");

        // image
        String pic = list.get(position).getApp_logo();
        // A logo that starts with "http" is used as is; any other value is treated as a path and
        // prefixed with the app host.
        if (pic.startsWith("http")) {
            ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getOptions());
        } else {
            ImageLoader.getInstance().displayImage("http://app-host.example" + pic, mHolder.img_pic, ImageLoaderOptions.getOptions());
        }

        // 排行应用点击进入详情页面
        mHolder.ll_layout.requestFocus();
        mHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent();
                // The detail page URL is built from the item id; the remaining extras pass the
                // item's download and package fields on to the detail screen.
                intent.putExtra("url", "http://app-host.example/index.php/Index/appinfo/id/" + list.get(position).getId());
                intent.putExtra("money", list.get(position).getWallet());

                intent.putExtra("apk_url", list.get(position).getAndr_apk());
                intent.putExtra("andr_url", list.get(position).getAndr_url());
                intent.putExtra("andr_banben", list.get(position).getAndr_banben());
                intent.putExtra("andr_baoname", list.get(position).getAndr_baoname());
                intent.putExtra("id", list.get(position).getId());

                AppManager.getAppManager().startFragmentNextActivity(context, ApplicationDetailActivity.class, intent);

            }
        });

        mHolder.tv_name.setText(list.get(position).getApp_name());
        mHolder.tv_content.setText(list.get(position).getMs());
        mHolder.tv_price.setText(list.get(position).getWallet());

        String size = list.get(position).getAndr_size();
        if (!TextUtils.isEmpty(size)) {
            // Only the last character is cut, so "12.5MB" is shown as "12.5M"; other sizes are
            // shown unchanged. An empty size sets nothing, so a recycled row keeps its earlier
            // text.
            if (size.endsWith("MB")) {
                size = size.substring(0, size.length() - 1);
                mHolder.tv_num.setText(size);
            } else {
                mHolder.tv_num.setText(size);
            }
        }

        // 获取下载的appid 和集合中存放的appid对比
        String id = list.get(position).getId();
        savedApps = mDataSave.getDataList("app");
        // 复用给别的应用的行先回到未下载状态，按钮记下它现在属于哪个应用
        if (!id.equals(mHolder.btn_state.getTag())) {
            mHolder.btn_state.setStart(false);
        }
        // DownloadReceiver compares its app id with this tag before drawing progress, so the tag
        // must be refreshed on every bind, even when the row is not recycled.
        mHolder.btn_state.setTag(id);

        // For each stored record with this row's id, the button shows finished only while
        // CommonUtils.checkApkExist still finds the package. Otherwise it is reset so the app can
        // be downloaded again. The loop does not stop at the first match, so if duplicate records
        // exist, the last one decides.
        if (savedApps != null && savedApps.size() != 0 && !"".equals(savedApps)) {
            for (int i = 0; i < savedApps.size(); i++) {
                if (id.equals(savedApps.get(i).getId())) {
                    if (CommonUtils.checkApkExist(context, savedApps.get(i).getAndr_baoname()))
                    {
                        mHolder.btn_state.finishLoad();
                        mHolder.btn_state.setStart(true);
                    } else {
                        mHolder.btn_state.setStart(false);
                    }
                }
            }
        }

        // A row with an external URL hides the download bar and shows the "访问" button, which opens
        // that page. A row without one shows only the download bar.
        if (!TextUtils.isEmpty(list.get(position).getAndr_url())) {
            mHolder.btn_state.setVisibility(View.GONE);
            mHolder.btn_status.setVisibility(View.VISIBLE);
            mHolder.btn_status.setText("访问");
        } else {
            mHolder.btn_state.setVisibility(View.VISIBLE);
            mHolder.btn_status.setVisibility(View.GONE);
        }

        mHolder.btn_state.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Three cases: a bar that has not started begins a download if the item has an apk
                // path; a started and finished bar launches the installed app by package name; a
                // started but unfinished bar toggles pause and resume.
                if(!mHolder.btn_state.isStart()){
                    if (!TextUtils.isEmpty(list.get(position).getAndr_apk())){
                        mHolder.btn_state.downloading();
                        // info carries the fields the receiver will store, and that downloadback
                        // will post, once progress reaches 100.
                        AppInfoBean info=new AppInfoBean();
                        info.setId(list.get(position).getId());
                        info.setAndr_apk(list.get(position).getAndr_apk());
                        info.setAndr_banben(list.get(position).getAndr_banben());
                        info.setAndr_baoname(list.get(position).getAndr_baoname());

                        Intent intent = new Intent(context, DownloadService.class);
                        //完整的下载的链接
                        intent.putExtra("url","http://app-host.example"+list.get(position).getAndr_apk());
                        // 下载进度回调
                        intent.putExtra("receiver", new DownloadReceiver(new Handler(),mHolder.btn_state,info));

                        context.startService(intent);
                    }else {
                        Toasts.show("下载出现问题，请及时联系我们！");
                    }
                }else {
                    if(mHolder.btn_state.isFinish()){
                        // 打开
                        SystemUtils.startOuterApp(context,list.get(position).getAndr_baoname());
                    }else {
                        // 暂停&继续
                        mHolder.btn_state.toggle();
                        if(mHolder.btn_state.isStop()){
                        }
                    }

                }

            }
        });

        // 第三方
        mHolder.btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL is read again at click time from the current position, not taken from
                // the value seen when the row was bound.
                String url = list.get(position).getAndr_url();
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("tag", "HomeApplicationAdapter");
                AppManager.getAppManager().startFragmentNextActivity(context, MyWebActivity.class, intent);

            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so recycled rows skip repeated findViewById calls.
     */
    static class ViewHolder {
        LinearLayout ll_layout;
        TextView tv_no;
        ImageView img_pic;
        TextView tv_name;
        TextView tv_content;
        TextView tv_price;
        TextView tv_num;
        FlikerProgressBar btn_state;
        Button btn_status;
    }

    /**
     * 下载完成回调方法
     */
    private class DownloadReceiver extends ResultReceiver {

        FlikerProgressBar progressBar;
        AppInfoBean infoBean;
        // 数据集合
        List<AppInfoBean> savedApps = null;
        // 存储数据集合
        ListDataSave mDataSave;

        /**
         * The Handler is created inside onClick, which runs on the main thread, so ResultReceiver
         * delivers onReceiveResult on that thread, where touching the progress bar is allowed.
         */
        public DownloadReceiver(Handler handler, FlikerProgressBar progressBar,
                                AppInfoBean infoBean) {
            super(handler);
            this.progressBar = progressBar;
            this.infoBean = infoBean;
            mDataSave = new ListDataSave(context, "apk");
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // 下载进度更新
            if (resultCode == DownloadService.UPDATE_PROGRESS) {

                // Progress arrives from DownloadService in the "progress" extra, on the scale
                // where 100 means done.
                int progress = resultData.getInt("progress");
                // 行被复用给别的应用后不再画到它的按钮上
                if (infoBean.getId().equals(progressBar.getTag())) {
                    progressBar.setProgress(progress);
                }
                // Completion runs only when progress is exactly 100. The record is appended and
                // the server notified whether or not the file was found, so downloading the same
                // app again adds another record with the same id.
                if (progress == 100) {
                    String path = resultData.getString("path");
                    System.out.println("========================== HomeApplicationAdapter path==========" + path);

                    // 下载成功
                    if (!FileUtils.isExistDownPath(path)) {
                        Toasts.show("找不到安装文件");
                    } else {
                        CommonUtils.installApk(context, path);
                    }

                    // A null stored list starts a fresh one, so the first finished download
                    // creates the "app" entry.
                    if (mDataSave.getDataList("app") != null) {
                        savedApps = mDataSave.getDataList("app");
                    } else {
                        savedApps = new ArrayList<AppInfoBean>();
                    }
                    savedApps.add(infoBean);
                    downloadback(infoBean);
                    // The list is written back after downloadback has only queued its asynchronous
                    // post, so saving does not wait for the server.
                    mDataSave.setDataList("app", savedApps);

                }
            }
        }
    }

    /**
     * 下载完成回调
     */
    private void downloadback(AppInfoBean bean) {

        // Created once with its message and kept in the adapter field for later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }

        // The post sends the current user's uid, the app id and the version field stored in the
        // bean.
        RequestParams params = new RequestParams();
        // 参数
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("appid", bean.getId());
        params.put("banben", bean.getAndr_banben());

        String url = "http://app-host.example/index.php/Index/download";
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
                    // A result of "1" counts as success and shows nothing; any other result shows
                    // the server's message as a toast.
                    if ("1".equals(mResultBean.getResult())) {
                        // 成功
                    } else {
                        Toasts.show(mResultBean.getMessage());
                    }
                } else {
                    // An empty response body shows the generic error dialog instead of parsing.
                    CommonUtils.showErrorDialog(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

}
