/*
 * Shows a two-tab list screen, one tab for "项目方" entries and one for "自媒体", each tab a
 * pull-to-refresh scroll view that wraps a list. Every load goes through initDate, which posts the
 * current types value to the gzh endpoint. A good reply is parsed with Gson into mProjectMediaJson
 * and handed to initAdapterDate, which binds its list to the tab matching the type that was asked
 * for. Loads start from onCreate, from each onResume, from a tab being selected and from a pull on
 * either tab, and loadFinish closes the progress dialog and refresh animations after every reply.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.adapter.ProjectMediaAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.bean.ProjectMediaJson;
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
 * @类名称：PublicActivity
 * @类描述：公众号
 */
public class PublicActivity extends FragmentActivity implements View.OnClickListener {
    private Context context;
    private PullToRefreshScrollView mScrollView_project, mScrollView_media;
    private MyListView mListView_project, mListView_media;
    /**
     * Set true by a pull on either tab; loadFinish reads it to decide whether to end the
     * pull-to-refresh animations.
     */
    private boolean isRefresh = false;
    private int p = 1;
    /**
     * Holds the last parsed reply; the success handler sets it, and initAdapterDate reads its
     * getXmf list straight after in the same callback.
     */
    private ProjectMediaJson mProjectMediaJson;
    private TextView tv_noodler_project, tv_noodler_media;
    private PublicAdapter mPublicAdapter;
    private BGATitlebar mTitlebar;
    private TabLayout mTabLayout;
    private DisableScrollViewpager vp_public;
    private List<View> views;
    private List<String> titles;
    /**
     * Each list is replaced wholesale by the getXmf list of the latest reply for its tab.
     */
    private List<ProjectMediaJson.ProjectMediaBean> list_project, list_media;
    private ProjectMediaAdapter mProjectAdapter, mMediaAdapter;
    /**
     * Page index handed to setCurrentItem once the pager is set up; 0 opens the "项目方" tab.
     */
    private int vp = 0;// 设置ViewPage显示的条目
    /**
     * Sent as the "types" request parameter; each reply goes with the value its request sent to
     * initAdapterDate, which chooses the tab's list that receives it. It must only ever hold "1"
     * or "2", or the result is dropped.
     */
    private String types = "1";// 1为项目方 2为自媒体
    /**
     * Every load posts through this one client, each time with this activity as the context, which
     * is what onDestroy cancels by.
     */
    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Null until the first load; initDate only creates and shows it while the field is null, and
     * loadFinish dismisses it.
     */
    private ProgressDialog mProgressDialog = null;
    private AlertDialog mAlertDialog;

    /**
     * 重写OnCreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparent();// 设置状态栏
        setContentView(R.layout.activity_public);
        // initProperty has to run first because initDate posts through mAsyncHttpClient with
        // context. initView has to come before initDate because a reply writes into the list views
        // that initView finds.
        initProperty();// 初始化属性
        initView();// 初始化视图
        initDate();// 初始化数据
    }

    /**
     * 初始化属性
     */
    private void initProperty() {
        // Each instance keeps its own; its pending requests are cancelled when it is destroyed.
        context = this;
        mAsyncHttpClient = new AsyncHttpClient();// 实例化异步通信类
    }

    /**
     * 初始化显示视图
     */
    private void initView() {
        mTitlebar = findViewById(R.id.mTitleBar);
        mTitlebar.setLeftText("公众号");// 设置左侧字样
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
                intent.putExtra("tag", "PublicActivity");
                // SearchActivity receives this screen's tag and the current types, which is "1" or
                // "2" depending on which tab was last loaded.
                intent.putExtra("type", types);
                AppManager.getAppManager().startNextActivity(context, SearchActivity.class, intent);
            }
        });// 设置具体的回调对象即设置具体的操作方法

        mTabLayout = findViewById(R.id.mTabLayout);
        vp_public = findViewById(R.id.mPager);
        // Swiping between pages is turned off, so pages change only when a tab is tapped, which
        // then fires onPageSelected.
        vp_public.setNoScroll(true);// 禁止滑动
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_titlebar_default));
        // The indicator height argument is in pixels.
        mTabLayout.setSelectedTabIndicatorHeight(6);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式:TabLayout.MODE_FIXED
        initViewPage();
    }

    /**
     * 初始化指示器长度
     */
    private void initTabIndicator() {
        // Posting runs CommonUtils.setIndicator after the current lifecycle call has returned
        // rather than inside it; both onStart and onResume ask for it.
        if (mTabLayout != null) {
            //开始绘制
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.setIndicator(mTabLayout, context);
                }
            });
        }
    }

    /**
     * 重写onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        initTabIndicator();
    }

    /**
     * 初始化ViewPage
     */
    private void initViewPage() {
        LayoutInflater mInflater = getLayoutInflater();
        // Both pages are inflated once and kept for the life of the activity; PublicAdapter only
        // attaches and detaches these same views.
        View view1 = mInflater.inflate(R.layout.view_project, null);
        View view2 = mInflater.inflate(R.layout.view_media, null);
        initPullToRefresh(view1, view2);// 初始化PullToRefrash
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        titles = new ArrayList<String>();
        titles.add("项目方");
        titles.add("自媒体");
        // Page i of views is titled titles.get(i), so the two lists must stay the same length:
        // getCount counts views while getPageTitle indexes titles.
        mPublicAdapter = new PublicAdapter(views, titles);
        vp_public.setAdapter(mPublicAdapter);
        // Tabs are built from the adapter's page titles, and tapping a tab moves the pager to that
        // page.
        mTabLayout.setupWithViewPager(vp_public);// 这样ViewPage内容改变，TabLayout可以跟随变化
        initVpSelect();
        // vp is 0 here, so the first page shown is the 项目方 tab.
        vp_public.setCurrentItem(vp);
    }

    /**
     * 初始化PullToRefrash
     */
    private void initPullToRefresh(View view1, View view2) {
        mScrollView_project = view1.findViewById(R.id.mScrollView_project);
        // Only pull-down is enabled, so the pull-up callback below never has work to do.
        mScrollView_project.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//模式为下拉刷新
        mListView_project = view1.findViewById(R.id.mListView_project);
        tv_noodler_project = view1.findViewById(R.id.tv_noodler_project);
        //设置暂无数据的点击事件
        tv_noodler_project.setOnClickListener(this);

        // A pull on this tab forces types to "1", so the reload is for this tab even if types last
        // held "2".
        mScrollView_project.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //刷新模块
                isRefresh = true;
                types = "1";
                initDate();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        mScrollView_media = view2.findViewById(R.id.mScrollView_media);
        mScrollView_media.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//模式为下拉刷新
        mListView_media = view2.findViewById(R.id.mListView_media);
        tv_noodler_media = view2.findViewById(R.id.tv_noodler_media);
        //设置暂无数据的点击事件
        tv_noodler_media.setOnClickListener(this);
        // Same as the project tab, but forcing types to "2" so the reload goes to the media list.
        mScrollView_media.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //刷新模块
                isRefresh = true;
                types = "2";
                initDate();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    /**
     * 设置VP选择
     */
    private void initVpSelect() {
        // Each page selection sets types to that page's type and reloads it, so switching tabs
        // always fetches fresh data. Positions other than 0 and 1 do nothing.
        vp_public.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        //项目方
                        vp_public.setCurrentItem(0);
                        types = "1";
                        initDate();
                        break;
                    case 1:
                        //自媒体
                        vp_public.setCurrentItem(1);
                        types = "2";
                        initDate();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // On the first call this creates and shows the dialog; later calls find the field already
        // set and create nothing.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.show();
        }
        // The only parameter is types: "1" for 项目方, "2" for 自媒体.
        RequestParams params = new RequestParams();
        //必传参数types 类型
        params.put("types", types);

        // Every load, refresh and tab change posts to this one endpoint.
        String url = "http://app.example/index.php/Index/gzh";
        // The request URL and parameters are printed to standard output.
        System.out.println("============================= 公众号 url =========" + url);
        System.out.println("============================= 公众号 params =========" + params.toString());
        // Requests for the two tabs are not serialized, so a reply goes to the tab it was asked
        // for, whatever types holds by the time it arrives.
        final String asked = types;
        // The handler was created on the main thread, so its callbacks run there and can touch
        // views and dialogs directly.
        mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // loadFinish runs before the reply is checked, so the dialog and spinners close
                // even when the reply is rejected below.
                loadFinish();
                System.out.println("============================== 公众号 response =========" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    mProjectMediaJson = new Gson().fromJson(response.toString(), ProjectMediaJson.class);
                    // Gson maps the reply onto ProjectMediaJson. A result of "1" with a non-null
                    // getXmf list is bound to the tab; "1" with a null list changes nothing; any
                    // other result shows getMessage as a toast.
                    if ("1".equals(mProjectMediaJson.getResult())) {
                        //数据正常
                        if (mProjectMediaJson.getXmf() != null) {
                            //数据列表不为null
                            initAdapterDate(asked);
                        }
                    } else {
                        //提示错误信息
                        Toasts.show(mProjectMediaJson.getMessage());
                    }
                } else {
                    //弹出错误提示框
                    CommonUtils.showErrorDialog(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // An error body that parses as JSON, array or object, shows the generic error
                // dialog.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadFinish();
                //弹出错误提示框
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadFinish();
                //弹出错误提示框
                CommonUtils.showErrorDialog(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A body that is not JSON, or a failure with no body at all, ends up here and is
                // shown as a timeout.
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("================================= 公众号 statusCode =======" + statusCode + "=====throwable,resonseString======" + responseString);
                loadFinish();
                //弹出连接超时提示框
                CommonUtils.showTimeoutDialog(context);
            }
        });
    }

    /**
     * 初始化适配器数据
     */
    private void initAdapterDate(String types) {
        // An empty string leaves type at 0, which matches no case and binds nothing; text that is
        // not a number makes parseInt throw. For example, "2" gives case 2 and fills the media
        // list.
        int type = 0;
        if (!TextUtils.isEmpty(types)) {
            type = Integer.parseInt(types);
        }
        switch (type) {
            case 1:
                // Each load builds a new adapter and sets it, replacing the one the list had.
                list_project = mProjectMediaJson.getXmf();
                mProjectAdapter = new ProjectMediaAdapter(context, list_project);
                mListView_project.setAdapter(mProjectAdapter);
                break;
            case 2:
                list_media = mProjectMediaJson.getXmf();
                mMediaAdapter = new ProjectMediaAdapter(context, list_media);
                mListView_media.setAdapter(mMediaAdapter);
                // Only the media list is resized to the summed height of its rows after binding;
                // the project list gets no such call.
                CommonUtils.setListViewHeightBasedOnChildren(mListView_media);
                break;
        }
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Serves the two pre-built views as pages. The page object is the view itself, so
     * isViewFromObject is an identity check.
     */
    public static class PublicAdapter extends PagerAdapter {
        private List<View> views;
        private List<String> titles;

        public PublicAdapter(List<View> views, List<String> titles) {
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
            // The same view instance is added each time the page is created; destroyItem removes
            // it from the container again.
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

    /**
     * 设置状态栏透明
     */
    private void setTransparent() {
        FitStateUI.transparencyBar(this);
    }

    /**
     * Called from every reply path. It ends both tabs' refresh animations because a pull on either
     * tab may have started the load.
     */
    private void loadFinish() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (isRefresh) {
            mScrollView_media.onRefreshComplete();
            mScrollView_project.onRefreshComplete();
        }
    }

    /**
     * 重写onResume()方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("=============================== 公众号 onResume() ======");
        initTabIndicator();
        // Reloads on every return to the screen, for example back from SearchActivity, using
        // whatever types was last set. On first start this follows the load that onCreate already
        // began.
        initDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels posts still running for this context so that no handler reaches the views or
        // dialog of a destroyed activity; true allows running requests to be interrupted.
        mAsyncHttpClient.cancelRequests(context, true);
    }
}
