/*
 * Shows the user's saved items on two tabbed pages of a pager, each page a pull-to-refresh scroll
 * view wrapping a list. initAlerts (sending the type field, "2") and initCurrency (sending "1")
 * post the uid and type to the same collect endpoint. Each parses the reply with Gson into an
 * AlertsCollectJson and binds a fresh adapter to its page's list. onCreate loads the first page
 * directly, selecting a tab reloads that page, and pulling down sets isRefresh before reloading.
 * Both loads share one progress dialog and the single empty-state layout null_layout, and
 * endFinish closes the pull indicator on both pages.
 */
package com.tormevo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.adapter.AlertsCollectAdapter;
import com.tormevo.adapter.CurrencyCollectAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AlertsCollectBean;
import com.tormevo.bean.AlertsCollectJson;
import com.tormevo.utils.CommonUtils;
import com.tormevo.view.DisableScrollViewpager;
import com.tormevo.view.MyListView;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.FitStateUI;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 收藏夹
 *
 * */
public class FavoritesActivity extends FragmentActivity implements View.OnClickListener {

    private BGATitlebar mTitlebar;
    private TabLayout mTabLayout;
    private DisableScrollViewpager vp_favorites;
    private Context context;
    private FavoritesAdapter mFavoritesAdapter;
    private CurrencyCollectAdapter mCurrencyAdapter;
    private AlertsCollectAdapter mAlertsAdapter;
    private List<View> views;
    private List<String> titles;
    private int p = 1;
    /**
     * Page index selected once the pager is built; 0 is the alerts page, matching the order of the
     * views list.
     */
    private int startPage = 0;
    /**
     * Type sent only by initAlerts; initCurrency sends the literal "1" instead.
     */
    private String type = "2";
    /**
     * Set by either page's pull-down; once true, endFinish completes the refresh on both scroll
     * views after every later load.
     */
    private boolean isRefresh = false;
    private PullToRefreshScrollView mScrollView_alerts,mScrollView_currency;
    private MyListView mListView_alerts,mListView_currency;
    private TextView tv_noodler_alerts,tv_noodler_currency;
    private AsyncHttpClient mAsyncHttpClient;
    private AlertsCollectJson mAlertsJson,mCurrencyJson;
    private List<AlertsCollectBean> list_alerts,list_currency;
    /**
     * One empty-state view serves both pages, so whichever load finishes last decides whether it
     * is visible.
     */
    private LinearLayout null_layout;
    private AlertDialog mAlertDialog;
    /**
     * Created lazily by the first load and then reused by every later load on either page.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparent();
        setContentView(R.layout.activity_favorites);
        // initProperty must run before initAlerts, which needs context and mAsyncHttpClient.
        initProperty();
        initView();
        // The first page is loaded explicitly because the pager starts on page 0, and
        // onPageSelected only reloads when the page changes.
        initAlerts();
    }

    private void initProperty() {
        context = this;
        mAsyncHttpClient = new AsyncHttpClient();
    }

    private void initView() {
        mTitlebar = findViewById(R.id.mTitleBar);
        null_layout = findViewById(R.id.null_layout);
        mTitlebar.setLeftText("收藏夹");
        // Left action closes the screen; right action opens SearchActivity with a "tag" extra
        // naming the current page.
        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                Intent intent = new Intent();
                // Page 0 maps to "Alerts" and page 1 to "Currency"; any other index sends no tag.
                if (vp_favorites.getCurrentItem() == 0) {
                    intent.putExtra("tag", "Alerts");
                } else if (vp_favorites.getCurrentItem() == 1) {
                    intent.putExtra("tag", "Currency");
                }
                AppManager.getAppManager().startNextActivity(context, SearchActivity.class, intent);
            }
        });
        mTabLayout = findViewById(R.id.mTabLayout);
        vp_favorites = findViewById(R.id.mPager);
        vp_favorites.setNoScroll(true);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_titlebar_default));
        // TabLayout takes this height in pixels, not dp.
        mTabLayout.setSelectedTabIndicatorHeight(6);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        initViewPage();
    }

    /**
     * Posting to the tab layout's queue lets CommonUtils.setIndicator run after the tabs are laid
     * out; it is called from onStart, so it runs again each time the screen becomes visible.
     */
    private void initTabIndicator() {
        if (mTabLayout != null) {
            mTabLayout.post(new Runnable() {

                @Override
                public void run() {
                    // 设置Tabs的下划线
                    CommonUtils.setIndicator(mTabLayout, context);
                }
            });
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        initTabIndicator();
    }


    /**
     * The order of views and titles fixes the page indices that onPageSelected and the title bar's
     * right action rely on: 0 for alerts ("币讯") and 1 for currency ("币看").
     */
    private void initViewPage() {
        LayoutInflater mInflater = getLayoutInflater();
        // Inflated with a null parent because the adapter adds each view to the pager itself in
        // instantiateItem.
        View view1 = mInflater.inflate(R.layout.view_collect_alerts, null);
        View view2 = mInflater.inflate(R.layout.view_collect_currency, null);
        initPullToRefresh(view1,view2);
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        titles = new ArrayList<String>();
        titles.add("币讯");
        titles.add("币看");
        mFavoritesAdapter = new FavoritesAdapter(views, titles);
        vp_favorites.setAdapter(mFavoritesAdapter);
        // setupWithViewPager builds the tabs from the adapter, taking their labels from
        // getPageTitle.
        mTabLayout.setupWithViewPager(vp_favorites);
        // The page listener is attached before setCurrentItem so any page change from that call
        // also goes through it.
        initVpSelect();
        vp_favorites.setCurrentItem(startPage);
    }

    /**
     * Finds each page's scroll view, list and text view inside its own inflated view rather than
     * the activity layout, since the pages are not yet attached when this runs.
     */
    private void initPullToRefresh(View view1, View view2) {
        mScrollView_alerts = view1.findViewById(R.id.mScrollView_alerts);
        mScrollView_alerts.setMode(PullToRefreshBase.Mode.BOTH);
        mListView_alerts=view1.findViewById(R.id.mListView_alerts);
        tv_noodler_alerts=view1.findViewById(R.id.tv_noodler_alerts);
        tv_noodler_alerts.setOnClickListener(this);
        mScrollView_alerts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Set before loading so that endFinish, called from the response callbacks, closes
                // the pull indicator.
                isRefresh = true;
                initAlerts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        mScrollView_currency = view2.findViewById(R.id.mScrollView_currency);
        mScrollView_currency.setMode(PullToRefreshBase.Mode.BOTH);
        mListView_currency=view2.findViewById(R.id.mListView_currency);
        tv_noodler_currency=view2.findViewById(R.id.tv_noodler_currency);
        tv_noodler_currency.setOnClickListener(this);
        mScrollView_currency.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Same as the alerts page: the flag lets the currency load's callbacks end the
                // pull.
                isRefresh = true;
                initCurrency();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }


    /**
     * Pager adapter over views built in advance. instantiateItem adds the stored view and returns
     * that same view as the page key, so isViewFromObject compares by identity. destroyItem only
     * detaches the view, which stays in the list and is re-added later. Being static, it keeps no
     * reference to the activity.
     */
    private static class FavoritesAdapter extends PagerAdapter {

        private List<View> views;
        private List<String> titles;

        public FavoritesAdapter(List<View> views,List<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }


    private void initVpSelect() {
        vp_favorites.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection triggers a fresh network load of that page's list, even when it
                // was loaded before.
                switch (position) {
                    case 0:
                        vp_favorites.setCurrentItem(0);
                        initAlerts();
                        break;
                    case 1:
                        vp_favorites.setCurrentItem(1);
                        initCurrency();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //收藏列表 快讯
    private void initAlerts() {
        // The dialog is shared with initCurrency; it is shown on every call, including pull-down
        // refreshes.
        if(mProgressDialog==null){
            mProgressDialog=new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        mProgressDialog.show();
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("type",type);
        String url = "http://api.example/index.php/Index/collect";
        System.out.println("================================ 收藏列表 快讯 url ========="+url);
        System.out.println("================================ 收藏列表 快讯 params ========="+params.toString());
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is dismissed and the pull ended before parsing, so both close
                // whatever the reply holds.
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                System.out.println("=========================== 收藏列表 快讯 response ======="+response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mAlertsJson = new Gson().fromJson(response.toString(),AlertsCollectJson.class);
                    // Result "1" means success; any other result shows the server's message as a
                    // toast and leaves the list as it was.
                    if ("1".equals(mAlertsJson.getResult())) {
                        // A null or empty collectnews list shows the empty-state layout. Otherwise
                        // that layout is hidden and a new adapter replaces the list's previous
                        // one.
                        if (mAlertsJson.getCollectnews()!=null&&mAlertsJson.getCollectnews().size()!=0&&!"".equals(mAlertsJson.getCollectnews())){
                            null_layout.setVisibility(View.GONE);
                            list_alerts = mAlertsJson.getCollectnews();
                            mAlertsAdapter=new AlertsCollectAdapter(context,list_alerts);
                            mListView_alerts.setAdapter(mAlertsAdapter);
                        }else{
                            null_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toasts.show(mAlertsJson.getMessage());
                    }
                } else {
                    // Error dialog for an empty body.
                    CommonUtils.showErrorDialog(context);
                }

            }

            // Both JSON failure variants (array or object error body) show the generic error
            // dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                CommonUtils.showErrorDialog(context);
            }

            // This variant covers failures with a non-JSON or absent body and shows the timeout
            // dialog instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

    //收藏列表 币看
    private void initCurrency() {
        // Mirrors initAlerts, except that it sends type "1", stores into mCurrencyJson and binds a
        // CurrencyCollectAdapter. It shares the progress dialog and null_layout with the alerts
        // page.
        if(mProgressDialog==null){
            mProgressDialog=new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        mProgressDialog.show();
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("type","1");
        String url = "http://api.example/index.php/Index/collect";
        System.out.println("================================ 收藏列表 币看 url ========="+url);
        System.out.println("================================ 收藏列表 币看 params ========="+params.toString());
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                System.out.println("=========================== 收藏列表 币看 response ======="+response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mCurrencyJson = new Gson().fromJson(response.toString(),AlertsCollectJson.class);
                    if ("1".equals(mCurrencyJson.getResult())) {
                        // Same empty check as the alerts page, toggling the same shared
                        // null_layout.
                        if (mCurrencyJson.getCollectnews()!=null&&mCurrencyJson.getCollectnews().size()!=0&&!"".equals(mCurrencyJson.getCollectnews())){
                            null_layout.setVisibility(View.GONE);
                            list_currency = mCurrencyJson.getCollectnews();
                            mCurrencyAdapter=new CurrencyCollectAdapter(context,list_currency);
                            mListView_currency.setAdapter(mCurrencyAdapter);
                        }else{
                            null_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toasts.show(mCurrencyJson.getMessage());
                    }
                } else {
                    CommonUtils.showErrorDialog(context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CommonUtils.loadFinish(mProgressDialog);
                endFinish();
                // Non-JSON or absent body: timeout dialog, as on the alerts page.
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }



    @Override
    public void onClick(View v) {
    }
    /**
     * Completes both scroll views, not only the one pulled; before any pull-down, isRefresh is
     * false and nothing happens.
     */
    private void endFinish(){
        if (isRefresh){
            mScrollView_alerts.onRefreshComplete();
            mScrollView_currency.onRefreshComplete();
        }
    }


    private void setTransparent() {
        FitStateUI.transparencyBar(this);
    }

}
