/*
 * Shows one category's apps, fetching them page by page from a server list endpoint with the
 * category id taken from the launching Intent. Each response is parsed by Gson into
 * ClassifyListJson, and its yylist feeds two views at once: a RecyclerView inside a
 * SwipeRefreshLayout through ExchangeAdapter over classifyListBeans, and a pull-to-refresh
 * ListView through ClassifyDetailAdapter over list. initDate loads page p and serves the first
 * load and both refresh gestures, which reset p to 1 and empty classifyListBeans first.
 * initMoreDate loads page p + 1 and advances p only when that page has rows. Tapping a row opens
 * ApplicationDetailActivity with that app's fields, and the title bar's right button opens
 * SearchActivity.
 */
package com.tormevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.tormevo.R;
import com.tormevo.adapter.ClassifyDetailAdapter;
import com.tormevo.adapter.ExchangeAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.bean.ClassifyListBean;
import com.tormevo.bean.ClassifyListJson;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyDetailActivity extends BaseActivity {

    private BGATitlebar mTitlebar;
    private PullToRefreshListView mListView;
    private ClassifyListJson mClassifyListJson;
    private ClassifyDetailAdapter mDetailAdapter;
    /**
     * Rows of the ListView. Each first-page load with rows replaces it with that page's yylist,
     * and initMoreDate extends it. It stays null until some page with rows has arrived.
     */
    private List<ClassifyListBean> list;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ExchangeAdapter exchangeAdapter;
    /**
     * Rows of the RecyclerView, handed to ExchangeAdapter once when it is built. Refreshes clear
     * and refill this same instance rather than reassigning it, since the adapter was constructed
     * over it.
     */
    private List<ClassifyListBean> classifyListBeans = new ArrayList<>();

    private String type = "";  //分类类型
    private String typename = "";  //分类名称

    /**
     * Set by every swipe, pull or load-more trigger and read in endFinish. The load started from
     * onCreate runs with it still false, so that response does not complete the ListView's pull
     * state.
     */
    private boolean isRefresh = false;//是否处于刷新或者上拉加载更多状态
    /**
     * Last page whose rows were appended. Example: starting at 1, a load-more asks for page 2 and
     * sets p to 2 only if that page has rows. A failed or empty load-more leaves p at 1, so the
     * next attempt asks for page 2 again.
     */
    private int p = 1;  // 默认为首页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparent(this);
        setContentView(R.layout.activity_classify_detail);
        // initProperty must run before initView because initTitle reads typename. initView must
        // run before initDate because the response handlers use the views and adapters it creates.
        initProperty();
        initView();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //获取属性值
    private void initProperty() {
        if (getIntent() != null) {
            // getStringExtra gives null when an extra is absent, and that null replaces the
            // empty-string defaults.
            type = getIntent().getStringExtra("type");
            typename = getIntent().getStringExtra("name");
        }
    }

    private void initTitle() {
        if (mTitlebar != null) {
            mTitlebar.setLeftText(typename);
        }
    }

    // 初始化View
    private void initView() {
        mTitlebar = findViewById(R.id.mTitleBar);
        swipeRefreshLayout = findViewById(R.id.exchange_swipeRefreshLayout);
        recyclerView = findViewById(R.id.exchange_recyclerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.bottom_select, R.color.bottom_select, R.color.bottom_select);
        // The call is posted to the view rather than made directly, so the spinner is switched on
        // from the UI thread's queue after the layout is set up. The first-page response switches
        // it off again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This is the same reset as the ListView pull-down: restart at page 1 and empty
                // the RecyclerView's rows before reloading.
                p = 1;
                isRefresh = true;
                classifyListBeans.clear();
                initDate();
            }
        });

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        exchangeAdapter = new ExchangeAdapter(R.layout.item_classify_detail_layout, classifyListBeans, mContext);
        recyclerView.setAdapter(exchangeAdapter);

        exchangeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more shares p with the ListView's pull-up, so either trigger advances the
                // same page counter and fills both lists.
                isRefresh = true;
                initMoreDate();

            }
        });

        exchangeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each extra is read from the row at the tapped position. The detail page URL is
                // built from the row's id.
                Intent intent = new Intent();
                // The clicked position indexes classifyListBeans, the list the RecyclerView shows,
                // which backs the detail page's id, download URL, package name and version extras.
                intent.putExtra("url", "http://app.example/index.php/Index/appinfo/id/" + classifyListBeans.get(position).getId());
                intent.putExtra("money", classifyListBeans.get(position).getWallet());
                intent.putExtra("apk_url", classifyListBeans.get(position).getAndr_apk());
                intent.putExtra("andr_url", classifyListBeans.get(position).getAndr_url());
                intent.putExtra("andr_baoname", classifyListBeans.get(position).getAndr_baoname());
                intent.putExtra("andr_banben", classifyListBeans.get(position).getAndr_banben());
                intent.putExtra("id", classifyListBeans.get(position).getId());
                AppManager.getAppManager().startFragmentNextActivity(mContext, ApplicationDetailActivity.class, intent);
            }
        });

        initTitle();

        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                Intent intent = new Intent();
                intent.putExtra("tag", "Application");
                AppManager.getAppManager().startFragmentNextActivity(mContext, SearchActivity.class, intent);
            }
        });

        mListView = findViewById(R.id.mListView);
        // 显示上拉下拉
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        init(mListView);
    }

    /**
     * 刷新和结束时候的文字提示
     *
     * @param mListView
     */
    private void init(PullToRefreshListView mListView) {

        // 显示文字设置
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        // 下拉或者上拉后根据状态的监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging at page 1 and, like the swipe refresh, clears
                // classifyListBeans so the first page is not appended twice.
                p = 1;
                isRefresh = true;
                classifyListBeans.clear();
                initDate();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up leaves p and both lists as they are, so the next page is appended after
                // the current rows.
                isRefresh = true;
                initMoreDate();
            }
        });
    }

    // 通过网络请求第 p 页数据并初始化列表
    private void initDate() {

        RequestParams params = new RequestParams();
        // The category id selects which apps the server returns. The page number goes into the URL
        // path, not into these parameters.
        params.put("id", type);

        String url = "http://app.example/index.php/Index/applist/p/" + p;

        System.out.println("============================ 分类列表 url ==========" + url);
        System.out.println("============================ 分类列表 params ==========" + params.toString());

        mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (recyclerView != null) {
                    // The spinner is stopped in onSuccess and in every onFailure overload, so it
                    // cannot stay on after any outcome of the first-page request.
                    swipeRefreshLayout.setRefreshing(false);
                }
                loadFinish();
                endFinish();

                System.out.println("============================ 分类列表 response ==========" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    // The whole JSON object is parsed again by Gson into ClassifyListJson, and the
                    // last parsed response stays in mClassifyListJson.
                    mClassifyListJson = new Gson().fromJson(response.toString(), ClassifyListJson.class);
                    // Only result "1" counts as data. Any other value shows the server's message
                    // and leaves both lists unchanged.
                    if ("1".equals(mClassifyListJson.getResult())) {
                        //有数据
                        if (mClassifyListJson.getYylist() != null && mClassifyListJson.getYylist().size() != 0 && !"".equals(mClassifyListJson.getYylist())) {
                            // A first page with rows replaces list and gets a new
                            // ClassifyDetailAdapter over it. The RecyclerView side appends to
                            // classifyListBeans instead, which the refresh handlers have already
                            // emptied.
                            list = mClassifyListJson.getYylist();
                            // app 列表
                            classifyListBeans.addAll(list);
                            exchangeAdapter.notifyDataSetChanged();

                            // 分类 item列表
                            mDetailAdapter = new ClassifyDetailAdapter(mContext, list);
                            mListView.setAdapter(mDetailAdapter);
                        }
                    } else {
                        Toasts.show(mClassifyListJson.getMessage());
                    }

                } else {
                    // The error dialog is shown when the response text is empty.
                    showErrorDialog(mContext);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                loadFinish();
                endFinish();
                if (recyclerView != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                showErrorDialog(mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                loadFinish();
                endFinish();
                if (recyclerView != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                showErrorDialog(mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                System.out.println("=========================== 分类列表 statusCode ======="
                        + statusCode + "===throwable,responseString======" + responseString);
                loadFinish();
                endFinish();

                if (recyclerView != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // This overload shows the timeout dialog, while the two JSON overloads above show
                // the error dialog.
                showTimeoutDialog(mContext);
            }
        });
    }

    // 上拉可以加载更多数据
    private void initMoreDate() {

        RequestParams params = new RequestParams();
        params.put("id", type);

        // Asks for the page after the last one loaded. p itself moves only once this page arrives
        // with rows.
        String url = "http://app.example/index.php/Index/applist/p/" + (p + 1);
        System.out.println("============================ 分类列表 更多 url ==========" + url);
        System.out.println("============================ 分类列表 更多 params ==========" + params.toString());

        mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                loadFinish();
                endFinish();

                System.out.println("============================ 分类列表 更多 response ==========" + response.toString());

                // Here the outcomes are reported to the RecyclerView's load-more state: complete,
                // end or fail.
                if (!TextUtils.isEmpty(response.toString())) {
                    mClassifyListJson = new Gson().fromJson(response.toString(), ClassifyListJson.class);
                    if ("1".equals(mClassifyListJson.getResult())) {
                        //有数据
                        if (mClassifyListJson.getYylist() != null && mClassifyListJson.getYylist().size() != 0 && !"".equals(mClassifyListJson.getYylist())) {
                            // list is the same instance handed to mDetailAdapter on the first
                            // load, so appending here and notifying is enough for the ListView to
                            // show the new rows. Without a first page this page starts the list.
                            if (list == null) {
                                list = new ArrayList<>();
                                mDetailAdapter = new ClassifyDetailAdapter(mContext, list);
                                mListView.setAdapter(mDetailAdapter);
                            }
                            list.addAll(mClassifyListJson.getYylist());
                            // p is incremented only here, after the rows are appended, so it stays
                            // equal to the last page whose rows were added.
                            p++;
                            mDetailAdapter.notifyDataSetChanged();

                            // The RecyclerView receives the same rows through addData.
                            // loadMoreComplete lets it request the next page on the next scroll to
                            // the end.
                            exchangeAdapter.addData(mClassifyListJson.getYylist());
                            exchangeAdapter.loadMoreComplete();

                        } else {
                            //没有数据
                            exchangeAdapter.loadMoreEnd();
                        }
                    } else {
                        // loadMoreFail leaves p unchanged, so a retry asks for the same page
                        // again.
                        exchangeAdapter.loadMoreFail();
                        Toasts.show(mClassifyListJson.getMessage());
                    }
                } else {
                    exchangeAdapter.loadMoreFail();
                    showErrorDialog(mContext);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadFinish();
                endFinish();
                exchangeAdapter.loadMoreFail();
                showErrorDialog(mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadFinish();
                endFinish();
                exchangeAdapter.loadMoreFail();
                showErrorDialog(mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("=========================== 分类列表 更多 statusCode ======="
                        + statusCode + "===throwable,responseString======" + responseString);

                loadFinish();
                endFinish();
                // As in the other failure overloads, p is left alone and only this overload shows
                // the timeout dialog.
                exchangeAdapter.loadMoreFail();

                showTimeoutDialog(mContext);
            }
        });
    }

    /**
     * Completes the ListView's pull gesture once a swipe, pull or load-more has set isRefresh.
     * From then on, every later response of either request calls onRefreshComplete.
     */
    private void endFinish() {
        if (isRefresh) {
            mListView.onRefreshComplete();
        }
    }
}
