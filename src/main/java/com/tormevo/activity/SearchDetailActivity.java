/*
 * Shows search results for one of four categories: apps, alerts, currency news or public accounts.
 * The intent extra "tag" picks the category. onCreate reads the extras in initProperty, binds the
 * views in initView, then calls initDate, which sends exactly one search request for the matching
 * tag. Each request method posts the search word to its own endpoint and parses the JSON reply
 * with Gson into that category's bean. If the reply's result is "1" and its list has items, the
 * list view gets a new category adapter; otherwise the empty-result text or a toast is shown. All
 * four paths share the progress dialog, the list view and the empty-result text view.
 */
package com.tormevo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.adapter.AlertsNewsAdapter;
import com.tormevo.adapter.ClassifyDetailAdapter;
import com.tormevo.adapter.CurrencyNewsAdapter;
import com.tormevo.adapter.ProjectMediaAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.bean.AlertsJson;
import com.tormevo.bean.ClassifyListBean;
import com.tormevo.bean.ClassifyListJson;
import com.tormevo.bean.CurrencyJson;
import com.tormevo.bean.CurrencyNewsBean;
import com.tormevo.bean.ProjectMediaJson;
import com.tormevo.utils.CommonUtils;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果
 */
public class SearchDetailActivity extends BaseActivity {
    /**
     * Empty-result text; each completed search shows either this view or mListView, never both.
     */
    private TextView tv_noodler;
    private BGATitlebar mTitlebar;
    /**
     * One list view serves every category; a successful search replaces its adapter with that
     * category's adapter.
     */
    private ListView mListView;

    //应用
    private List<ClassifyListBean> list_app;
    /**
     * Holds the last parsed app-search reply; list_app is its yylist. The other three categories
     * keep the same trio of list, parsed reply and adapter.
     */
    private ClassifyListJson mClassifyListJson;
    private ClassifyDetailAdapter mApplicationAdapter;
    //快讯
    private List<AlertsJson.ZxlistBean> list_alerts;
    private AlertsJson mAlertsJson;
    private AlertsNewsAdapter mAlertsAdapter;
    //币看
    private List<CurrencyNewsBean> list_currency;
    private CurrencyJson mCurrencyJson;
    private CurrencyNewsAdapter mCurrencyAdapter;
    //公众号
    private List<ProjectMediaJson.ProjectMediaBean> list_public;
    private ProjectMediaJson mProjectMediaJson;
    private ProjectMediaAdapter mProjectAdapter;
    //参数
    private String tag = "";
    /**
     * appname is filled only for the "app" tag, title for alert, currency and public searches, and
     * type only for public searches; unused ones stay as the empty string.
     */
    private String appname = "";
    private String title = "";
    private String type = "";
    private boolean isRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        setTransparent(this);
        setContentView(R.layout.activity_search_detail);
        // initProperty must run before initDate because the dispatch and the request bodies read
        // tag, appname, title and type. initView must also come first, since the response
        // callbacks write to tv_noodler and mListView.
        initProperty();
        initView();
        //请求数据
        initDate();
    }

    /**
     * 参数赋值
     */
    private void initProperty() {

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent; tag then matches no branch and
            // initDate sends no request.
            tag = getIntent().getStringExtra("tag");
            if ("app".equals(tag)) {
                appname = getIntent().getStringExtra("search_name");
            } else if ("alert".equals(tag)) {
                title = getIntent().getStringExtra("search_name");
            } else if ("currency".equals(tag)) {
                title = getIntent().getStringExtra("search_name");
            } else if ("PublicActivity".equals(tag)) {
                // Public-account search is the only case that needs two extras; type is later sent
                // to the server under the key "types".
                type = getIntent().getStringExtra("type");
                title = getIntent().getStringExtra("search_name");
            }

        }
    }

    /**
     * 添加控件
     */
    private void initView() {
        mTitlebar = findViewById(R.id.mTitleBar);
        //给左上角设置文字
        mTitlebar.setLeftText("搜索结果");
        // The delegate routes the top-left button through AppManager instead of calling finish()
        // on this activity directly.
        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                //返回键activity操作
                AppManager.getAppManager().finishActivity();
            }
        });
        // Both result views are looked up here so every callback can toggle their visibility
        // without null checks.
        tv_noodler = findViewById(R.id.search_detail_tv_noodler);
        mListView = findViewById(R.id.mListView);

    }

    /**
     * 应用 搜索结果
     */
    private void initApplicationDate() {

        // A dialog is created and shown only when the inherited field is still null. If one
        // already exists, no new one is shown for this request.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.show();
        }

        RequestParams params = new RequestParams();
        // The app search sends the word under "appname"; the other three categories use "title".
        params.put("appname", appname);
        final String url = "http://app-server.example/index.php/Index/applist";
        System.out.println("============================== 应用 搜索结果  url ===========" + url);
        System.out.println("============================== 应用 搜索结果  params ===========" + params.toString());
        // The post is asynchronous and the method returns at once; the UI updates happen later in
        // the handler callbacks.
        mAsyncHttpClient.post(mContext, url,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // loadFinish runs first in every callback, success or failure, so the
                        // loading state ends even if parsing or display fails afterwards.
                        loadFinish();
                        System.out.println("======================== 应用 搜索结果  response ============" + response.toString());
                        if (!TextUtils.isEmpty(response.toString())) {
                            // Gson maps the reply by field name, so ClassifyListJson must mirror
                            // the server's keys, including result, message and yylist.
                            mClassifyListJson = new Gson().fromJson(response.toString(), ClassifyListJson.class);

                            // Only the string "1" counts as success. Any other value, including a
                            // missing result field read as null, leads to a toast with the
                            // server's message.
                            if ("1".equals(mClassifyListJson.getResult())) {
                                // The list is shown only when yylist is non-null and has at least
                                // one item. For example, a reply with three entries gets an
                                // adapter over those three, while "yylist": [] shows the
                                // empty-result text.
                                if (mClassifyListJson.getYylist() != null && mClassifyListJson.getYylist().size() != 0 && !"".equals(mClassifyListJson.getYylist())) {
                                    tv_noodler.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);

                                    list_app = mClassifyListJson.getYylist();
                                    mApplicationAdapter = new ClassifyDetailAdapter(mContext, list_app);
                                    mListView.setAdapter(mApplicationAdapter);
                                } else {
                                    tv_noodler.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-success result leaves both result views as they were and
                                // only raises a toast.
                                Toasts.show(mClassifyListJson.getMessage());
                            }
                        } else {
                            showErrorDialog(mContext);
                        }
                    }

                    // Failures whose body parsed as a JSON array or a JSON object show the error
                    // dialog.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        showErrorDialog(mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        showErrorDialog(mContext);
                    }

                    // A failure body that was a plain string instead of JSON leads to the timeout
                    // dialog, not the error dialog.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        loadFinish();
                        showTimeoutDialog(mContext);
                    }
                });
    }

    /**
     * 快讯 搜索结果
     */
    private void initAlertsDate() {

        // Same dialog guard as the app search; only one of the four request methods runs per
        // activity start.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.show();
        }

        RequestParams params = new RequestParams();
        // Alert and currency searches send the same single "title" parameter and differ only in
        // endpoint, bean and adapter.
        params.put("title", title);
        final String url = "http://app-server.example/index.php/Index/kuaixun";
        System.out.println("============================== 快讯 搜索结果 alerts url ===========" + url);
        System.out.println("============================== 快讯 搜索结果 alerts params ===========" + params.toString());
        mAsyncHttpClient.post(mContext, url,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        loadFinish();
                        System.out.println("======================== 快讯 搜索结果 alerts response ============" + response.toString());
                        if (!TextUtils.isEmpty(response.toString())) {
                            // The alert reply is parsed into AlertsJson, whose zxlist holds the
                            // items.
                            mAlertsJson = new Gson().fromJson(response.toString(), AlertsJson.class);

                            if ("1".equals(mAlertsJson.getResult())) {
                                // Same rule as the app search: the result must be "1" and zxlist
                                // must hold at least one item before AlertsNewsAdapter is
                                // attached.
                                if (mAlertsJson.getZxlist() != null && mAlertsJson.getZxlist().size() != 0 && !"".equals(mAlertsJson.getZxlist())) {
                                    tv_noodler.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);

                                    list_alerts = mAlertsJson.getZxlist();
                                    mAlertsAdapter = new AlertsNewsAdapter(mContext, list_alerts);
                                    mListView.setAdapter(mAlertsAdapter);
                                } else {
                                    tv_noodler.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-success alert reply only shows the server message; the
                                // previous view state is kept.
                                Toasts.show(mAlertsJson.getMessage());
                            }
                        } else {
                            showErrorDialog(mContext);
                        }
                    }

                    // The three failure overloads split the same way as in the app search: JSON
                    // error bodies show the error dialog, a string body shows the timeout dialog.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        showErrorDialog(mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        showErrorDialog(mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        loadFinish();
                        showTimeoutDialog(mContext);
                    }
                });
    }

    /**
     * 币看 搜索结果
     */
    private void initCurrencyDate() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.show();
        }

        RequestParams params = new RequestParams();
        params.put("title", title);
        // The currency search posts to its own endpoint; its reply carries items under "bikan".
        final String url = "http://app-server.example/index.php/Index/bikan";
        System.out.println("============================== 币看 搜索结果 currency url ===========" + url);
        System.out.println("============================== 币看 搜索结果 currency params ===========" + params.toString());
        mAsyncHttpClient.post(mContext, url,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        loadFinish();
                        System.out.println("======================== 币看 搜索结果 currency response ============" + response.toString());
                        if (!TextUtils.isEmpty(response.toString())) {
                            // The currency reply is parsed into CurrencyJson, whose bikan list
                            // feeds CurrencyNewsAdapter.
                            mCurrencyJson = new Gson().fromJson(response.toString(), CurrencyJson.class);

                            if ("1".equals(mCurrencyJson.getResult())) {
                                // An empty or missing bikan list shows the empty-result text
                                // instead of an empty list view.
                                if (mCurrencyJson.getBikan() != null && mCurrencyJson.getBikan().size() != 0 && !"".equals(mCurrencyJson.getBikan())) {
                                    tv_noodler.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);

                                    list_currency = mCurrencyJson.getBikan();
                                    mCurrencyAdapter = new CurrencyNewsAdapter(mContext, list_currency);
                                    mListView.setAdapter(mCurrencyAdapter);

                                } else {
                                    tv_noodler.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else {
                                Toasts.show(mCurrencyJson.getMessage());
                            }
                        } else {
                            showErrorDialog(mContext);
                        }
                    }

                    // Failure handling matches the other searches: JSON error bodies show the
                    // error dialog, string bodies show the timeout dialog.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        showErrorDialog(mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        showErrorDialog(mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        loadFinish();
                        showTimeoutDialog(mContext);
                    }
                });
    }

    /**
     * 公众号 搜索结果
     */
    private void initPublicDate() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.show();
        }

        RequestParams params = new RequestParams();
        // The category key sent to the server is "types", plural, while the field and the intent
        // extra are named type.
        params.put("types", type);
        params.put("title", title);
        final String url = "http://app-server.example/index.php/Index/gzh";
        System.out.println("============================= 公众号 搜索结果 url =========" + url);
        System.out.println("============================= 公众号 搜索结果 params =========" + params.toString());
        mAsyncHttpClient.post(mContext, url,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        loadFinish();
                        System.out.println("============================== 公众号 搜索结果 response =========" + response.toString());
                        if (!TextUtils.isEmpty(response.toString())) {
                            // The public-account reply is parsed into ProjectMediaJson, whose xmf
                            // list holds the entries.
                            mProjectMediaJson = new Gson().fromJson(response.toString(), ProjectMediaJson.class);

                            if ("1".equals(mProjectMediaJson.getResult())) {
                                // Items are shown only for result "1" with a non-empty xmf list;
                                // ProjectMediaAdapter then replaces any earlier adapter.
                                if (mProjectMediaJson.getXmf() != null && mProjectMediaJson.getXmf().size() != 0 && !"".equals(mProjectMediaJson.getXmf())) {
                                    tv_noodler.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);

                                    list_public = mProjectMediaJson.getXmf();
                                    mProjectAdapter = new ProjectMediaAdapter(mContext, list_public);
                                    mListView.setAdapter(mProjectAdapter);

                                } else {
                                    tv_noodler.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else {
                                Toasts.show(mProjectMediaJson.getMessage());
                            }
                        } else {
                            // This search calls the dialog helpers on CommonUtils, while the other
                            // three call the base-class methods of the same names.
                            CommonUtils.showErrorDialog(mContext);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        CommonUtils.showErrorDialog(mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        loadFinish();
                        CommonUtils.showErrorDialog(mContext);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // Logs the status code and raw body before the timeout dialog. It is the
                        // only failure path here that records what the server sent.
                        System.out.println("================================= 公众号 搜索结果 statusCode =======" + statusCode + "=====throwable,resonseString======" + responseString);
                        loadFinish();
                        CommonUtils.showTimeoutDialog(mContext);
                    }
                });
    }

    /**
     * 请求数据
     */
    private void initDate() {
        // Tags are matched exactly and case-sensitively against "app", "alert", "currency" and
        // "PublicActivity"; any other value sends no request.
        if ("app".equals(tag)) {
            initApplicationDate();

        } else if ("alert".equals(tag)) {
            initAlertsDate();
        } else if ("currency".equals(tag)) {
            initCurrencyDate();
        } else if ("PublicActivity".equals(tag)) {
            initPublicDate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
