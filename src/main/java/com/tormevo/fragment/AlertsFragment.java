/*
 * A news screen fragment with a three-page ViewPager: page 0 lists news-flash items, page 1 lists
 * "bikan" items under a header that holds a second "top" list, and page 2 is a collect view.
 * initView registers with EventBus, builds the tab header and pages, then fetches page 0 data.
 * Selecting a page restyles the tabs and refetches that page's list, while header taps,
 * MessageEvent posts and page swipes all move the pager. Pull-down on the alerts list sets the
 * shared isRefresh flag, which endFinish reads after every request to close the refresh
 * indicators. The back key and the title's left button both ask MainActivity to switch its own
 * pager to item 0.
 */
package com.tormevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevo.MainActivity;
import com.tormevo.R;
import com.tormevo.activity.FavoritesActivity;
import com.tormevo.activity.SearchActivity;
import com.tormevo.adapter.AlertsNewsAdapter;
import com.tormevo.adapter.CurrencyNewsAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AlertsJson;
import com.tormevo.bean.CurrencyJson;
import com.tormevo.bean.CurrencyNewsBean;
import com.tormevo.bean.MessageEvent;
import com.tormevo.bean.ShareBean;
import com.tormevo.view.DisableScrollViewpager;
import com.tormevo.view.MyListView;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.IFragmentJump;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快讯
 */
public class AlertsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The pull-to-refresh list for page 1; a header holding mListView_top is added to its inner
     * ListView.
     */
    private PullToRefreshListView mListView_currency;
    /**
     * A plain list inside the page 1 header, so it scrolls together with the page 1 list.
     */
    private MyListView mListView_top;
    private PullToRefreshListView mListView_alerts;
    private BGATitlebar mTitlebar;
    private LinearLayout ll_head;
    private LinearLayout ll_alerts, ll_bikan, ll_collect;
    private TextView tv_alerts, tv_bikan, tv_collect;
    private ImageView img_alerts, img_bikan, img_collect;
    private ViewPager mPager;
    private List<String> titles;
    private List<View> views;

    private AlertsNewsAdapter mNewsAdapter;
    /**
     * The last parsed news-flash response; replaced on every successful request.
     */
    private AlertsJson mAlertsJson;
    private List<AlertsJson.ZxlistBean> list_alerts;

    private CurrencyNewsAdapter mCurrencyAdapter;
    private CurrencyNewsAdapter mTopAdapter;
    private CurrencyJson mCurrencyJson;
    private List<CurrencyNewsBean> list_currency;
    private List<CurrencyNewsBean> list_top;
    private int p = 1;
    /**
     * Pager index used as the initial page and overwritten by each MessageEvent; 0 selects the
     * news-flash page.
     */
    private int vp = 0;
    private String url = "";
    private TextView tv_noodler_alerts;
    private TextView tv_noodler_currency;
    /**
     * Set to true only by a pull-down on the alerts list, and nothing shown here clears it, so
     * once true every later request completion also calls onRefreshComplete on both lists.
     */
    private boolean isRefresh = false;
    private ShareBean mShareBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // EventBus registration here pairs with the unregister in onDestroy, so events are
        // received for the whole view lifetime.
        setContentView(R.layout.fragment_alerts);
        //注册eventbus
        EventBus.getDefault().register(this);
        initLayout();
        // The pager already shows page 0, and selecting the current page fires no onPageSelected,
        // so the first fetch for page 0 has to be made here.
        initAlertsDate();
    }

    /**
     * 初始化控件
     */

    private void initLayout() {
        mTitlebar = getViewById(R.id.mTitleBar);
        mTitlebar.setTitleText("快讯");
        // Both title-bar callbacks use getActivity() and cast it, so the host activity must be
        // MainActivity.
        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                MainActivity mainActivity = (MainActivity) getActivity();
                // The callback is stored on MainActivity first and then used by forSkip, which is
                // expected to pass in its DisableScrollViewpager; item 0 is shown without
                // animation.
                mainActivity.setiFragmentJump(new IFragmentJump() {
                    @Override
                    public void setFragmentJump(DisableScrollViewpager viewPager) {
                        viewPager.setCurrentItem(0, false);
                    }

                });
                mainActivity.forSkip();
            }

            @Override
            public void onClickRightCtv() {
                // The search screen gets tag "Alerts" on page 0 and "Currency" on page 1; from
                // page 2 no tag extra is put.
                super.onClickRightCtv();
                Intent intent = new Intent();
                if (mPager.getCurrentItem() == 0) {
                    intent.putExtra("tag", "Alerts");
                } else if (mPager.getCurrentItem() == 1) {
                    intent.putExtra("tag", "Currency");
                }
                AppManager.getAppManager().startFragmentNextActivity(getActivity(), SearchActivity.class, intent);
            }
        });
        ll_head = getViewById(R.id.fragment_alerts_ll_head);

        ll_alerts = getViewById(R.id.order_head_ll_alerts);
        tv_alerts = getViewById(R.id.order_head_tv_alerts);
        img_alerts = getViewById(R.id.order_head_img_alerts);
        ll_alerts.setOnClickListener(this);

        ll_bikan = getViewById(R.id.order_head_ll_bikan);
        tv_bikan = getViewById(R.id.order_head_tv_bikan);
        img_bikan = getViewById(R.id.order_head_img_bikan);
        ll_bikan.setOnClickListener(this);

        ll_collect = getViewById(R.id.order_head_ll_collect);
        tv_collect = getViewById(R.id.order_head_tv_collect);
        img_collect = getViewById(R.id.order_head_img_collect);
        ll_collect.setOnClickListener(this);
        mPager = getViewById(R.id.viewPager);
        // Must run after mPager is found, because initViewPage sets its adapter and listener.
        initViewPage();
    }

    /**
     * 初始化ViewPage
     */
    private void initViewPage() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The order these views are added to the list fixes the page indices 0, 1 and 2 used by
        // onPageSelected, onClick and the search tag.
        View v1 = inflater.inflate(R.layout.view_alerts, null);
        View v2 = inflater.inflate(R.layout.view_currency, null);
        View v3 = inflater.inflate(R.layout.view_collect, null);
        initAlertsView(v1, v2, v3);
        views = new ArrayList<>();
        views.add(v1);
        views.add(v2);
        views.add(v3);
        titles = new ArrayList<>();
        titles.add("币讯");
        titles.add("币看");
        titles.add("收藏夹");
        //viewpager开始添加view
        mAlertsAdapter = new AlertsAdapter(views, titles);
        mPager.setAdapter(mAlertsAdapter);
        // The page listener is attached before setCurrentItem, so any page change after this point
        // reaches onPageSelected.
        initVpSelect();
        mPager.setCurrentItem(vp);
    }

    private void initAlertsView(View v1, View v2, View v3) {
        tv_noodler_alerts = v1.findViewById(R.id.tv_noodler_alerts);
        mListView_alerts = v1.findViewById(R.id.mListView_alerts);
        init(mListView_alerts);

        tv_noodler_currency = v2.findViewById(R.id.tv_noodler_currency);
        mListView_currency = v2.findViewById(R.id.mListView_currency);
        init(mListView_currency);
        // The header is added now, before initCurrencyDate sets any adapter, which older ListView
        // versions require for addHeaderView.
        View headerLayout = View.inflate(getActivity(), R.layout.item_currency_head_layout, null);
        mListView_top = headerLayout.findViewById(R.id.mListView_head);
        mListView_currency.getRefreshableView().addHeaderView(headerLayout);
    }

    private void init(PullToRefreshListView listView) {
        // getLoadingLayoutProxy(true, false) covers only the pull-down (start) indicator and
        // (false, true) only the pull-up (end) one, so each gets its own labels.
        ILoadingLayout label_down = listView.getLoadingLayoutProxy(true, false);
        label_down.setPullLabel("下拉刷新...");
        label_down.setRefreshingLabel("正在载入...");
        label_down.setReleaseLabel("放开刷新...");
        // 设置上拉刷新的labels
        ILoadingLayout label_up = listView.getLoadingLayoutProxy(false, true);
        label_up.setPullLabel("上拉刷新...");
        label_up.setRefreshingLabel("正在载入...");
        label_up.setReleaseLabel("放开刷新...");
    }

    /**
     * Same label setup as init, for a pull-to-refresh scroll view instead of a list.
     */
    private void initScroll(PullToRefreshScrollView scrollView) {
        ILoadingLayout label_down = scrollView.getLoadingLayoutProxy(true, false);
        label_down.setPullLabel("下拉刷新...");
        label_down.setRefreshingLabel("正在载入...");
        label_down.setReleaseLabel("放开刷新...");
        // 设置上拉刷新的labels
        ILoadingLayout label_up = scrollView.getLoadingLayoutProxy(false, true);
        label_up.setPullLabel("上拉刷新...");
        label_up.setRefreshingLabel("正在载入...");
        label_up.setReleaseLabel("放开刷新...");
    }

    /**
     * 初始化ViewPage对应Head
     */
    private void initHead() {
        // Resets all three tabs to gray with their indicator images hidden; onPageSelected then
        // highlights just the chosen one.
        tv_collect.setTextColor(getResources().getColor(R.color.gray_69));
        img_collect.setVisibility(View.INVISIBLE);

        tv_alerts.setTextColor(getResources().getColor(R.color.gray_69));
        img_alerts.setVisibility(View.INVISIBLE);

        tv_bikan.setTextColor(getResources().getColor(R.color.gray_69));
        img_bikan.setVisibility(View.INVISIBLE);

    }

    private void initVpSelect() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each time page 0 or 1 is selected its data is fetched again with a loading
                // dialog; page 2 only restyles the tabs.
                initHead();
                switch (position) {
                    case 0:
                        tv_alerts.setTextColor(getResources().getColor(R.color.color_2e96e6));
                        img_alerts.setVisibility(View.VISIBLE);
                        initAlertsDate();
                        break;
                    case 1:
                        tv_bikan.setTextColor(getResources().getColor(R.color.color_2e96e6));
                        img_bikan.setVisibility(View.VISIBLE);
                        initCurrencyDate();
                        break;
                    case 2:
                        tv_collect.setTextColor(getResources().getColor(R.color.color_2e96e6));
                        img_collect.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 请求快讯
     */
    private void initAlertsDate() {
        // Posts the user id and, on success, rebuilds the news-flash adapter from the Gson-parsed
        // AlertsJson.
        showLoadDialog(true);
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        String url = "http://news-api.example/index.php/Index/kuaixun";
        System.out.println("================================ 快讯 url =========" + url);
        System.out.println("================================ 快讯 params==========" + params.toString());

        // Both failure overloads end the loading dialog and refresh state; a JSON-array failure
        // shows the error dialog, a string failure shows the timeout dialog.
        mAsyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoadDialog();
                // The dialog and refresh indicators are closed before parsing, so they close even
                // when the result is not "1".
                loadFinish();
                endFinish();
                System.out.println("=========================== 快讯 response =======" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mAlertsJson = new Gson().fromJson(response.toString(), AlertsJson.class);
                    // A result of "1" marks success; any other value shows the server's message as
                    // a toast and keeps the current list.
                    if ("1".equals(mAlertsJson.getResult())) {
                        // A null or empty list leaves the previous adapter and its items in place.
                        if (mAlertsJson.getZxlist() != null && mAlertsJson.getZxlist().size() != 0 && !"".equals(mAlertsJson.getZxlist())) {
                            list_alerts = mAlertsJson.getZxlist();
                            // A new adapter is created on each success rather than updating the
                            // old one, so the list scrolls back to its start.
                            mNewsAdapter = new AlertsNewsAdapter(getActivity(), list_alerts);
                            mListView_alerts.setAdapter(mNewsAdapter);
                        }
                    } else {
                        Toasts.show(mAlertsJson.getMessage());
                    }
                } else {
                    BaseFragment.showErrorDialog(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadFinish();
                endFinish();
                hideLoadDialog();
                BaseFragment.showErrorDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadFinish();
                hideLoadDialog();
                endFinish();
                BaseFragment.showTimeoutDialog(getActivity());
            }
        });

    }

    /**
     * 币看
     */
    private void initCurrencyDate() {
        // GET with no parameters; fills both the page 1 list and the top list in its header from
        // one CurrencyJson response.
        showLoadDialog(true);
        String url = "http://news-api.example/index.php/Index/bikan";
        System.out.println("================================ 币看 url =========" + url);
        mAsyncHttpClient.get(getActivity(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoadDialog();
                loadFinish();
                endFinish();
                System.out.println("=========================== 币看 response =======" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mCurrencyJson = new Gson().fromJson(response.toString(), CurrencyJson.class);
                    if ("1".equals(mCurrencyJson.getResult())) {
                        // The bikan and top lists are handled separately, so an empty bikan list
                        // still lets the top list be filled below.
                        if (mCurrencyJson.getBikan() != null && mCurrencyJson.getBikan().size() != 0 && !"".equals(mCurrencyJson.getBikan())) {
                            list_currency = mCurrencyJson.getBikan();
                            mCurrencyAdapter = new CurrencyNewsAdapter(getActivity(), list_currency);
                            mListView_currency.setAdapter(mCurrencyAdapter);
                        } else {
                            // With no bikan items, a fresh copy of the header layout is set as the
                            // inner ListView's empty view.
                            View headerView = View.inflate(getActivity(), R.layout.item_currency_head_layout, null);
                            mListView_currency.getRefreshableView().setEmptyView(headerView);
                        }
                        // The top list fills mListView_top inside the page 1 header; null or empty
                        // keeps its previous adapter.
                        if (mCurrencyJson.getTop() != null && mCurrencyJson.getTop().size() != 0 && !"".equals(mCurrencyJson.getTop())) {
                            list_top = mCurrencyJson.getTop();
                            mTopAdapter = new CurrencyNewsAdapter(getActivity(), list_top);
                            mListView_top.setAdapter(mTopAdapter);
                        }
                    } else {
                        // Any result other than "1" shows the message and leaves both lists
                        // unchanged.
                        Toasts.show(mCurrencyJson.getMessage());
                    }
                } else {
                    BaseFragment.showErrorDialog(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoadDialog();
                loadFinish();
                endFinish();
                BaseFragment.showErrorDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoadDialog();
                loadFinish();
                endFinish();
                BaseFragment.showTimeoutDialog(getActivity());
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void setListener() {
        // Only the alerts list gets a refresh listener here; pulling down marks isRefresh and
        // reruns the news-flash request, while pull-up does nothing.
        mListView_alerts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                initAlertsDate();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });


    }

    /**
     * Shared by both requests' callbacks, so it completes the refresh on both lists whatever
     * request just finished.
     */
    private void endFinish() {
        if (isRefresh) {
            mListView_alerts.onRefreshComplete();
            mListView_currency.onRefreshComplete();
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * Static, so it keeps no reference to the fragment; each page is a view built in advance and
     * reused, never created on demand.
     */
    private static class AlertsAdapter extends PagerAdapter {
        private List<View> views;
        private List<String> titles;

        public AlertsAdapter(List<View> views, List<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Three pages, from the three views added in initViewPage.
            return views.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view on instantiate and removes the same view on destroy, so the
            // view and its list state survive being paged out.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles by page position, so titles must have at least as many entries as
            // views.
            return titles.get(position);
        }
    }

    private AlertsAdapter mAlertsAdapter;

    /**
     * Runs on the main thread, so it can touch the pager directly; ViewPager clamps indices
     * outside 0 to 2, and switching to a different page triggers onPageSelected and its fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        vp = event.getIndex();
        mPager.setCurrentItem(vp);
    }

    @Override
    public void onClick(View v) {
        // Tapping the first two tabs switches pages, while the collect tab opens FavoritesActivity
        // instead, so page 2 is reached only by swiping or a MessageEvent.
        switch (v.getId()) {
            case R.id.order_head_ll_alerts:
                mPager.setCurrentItem(0);
                break;
            case R.id.order_head_ll_bikan:
                mPager.setCurrentItem(1);
                break;
            case R.id.order_head_ll_collect:
                AppManager.getAppManager().startFragmentNextActivity(getActivity(), FavoritesActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so share flows started from this fragment get
        // their results.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the back key's down event is consumed; the up event and other keys return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //监听到返回按钮点击事件
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // Same jump as the title's left button: MainActivity shows its item 0
                        // without animation.
                        mainActivity.setiFragmentJump(new IFragmentJump() {
                            @Override
                            public void setFragmentJump(DisableScrollViewpager viewPager) {
                                viewPager.setCurrentItem(0, false);
                            }

                        });
                        mainActivity.forSkip();
                        return true;//已处理
                    }
                }
                return handled;
            }
        });

    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register in initView, so no events reach the destroyed
        // fragment.
        super.onDestroy();
        //注销eventbus
        EventBus.getDefault().unregister(this);
    }
}
