/*
 * Builds the home screen: it binds the header, a rotating banner, two ad slots and five category
 * grids, then fetches the home JSON from the server and fills them in. initView runs initLayout
 * before initDate, so every view field is set before the asynchronous callback writes to it. The
 * response is parsed by Gson into HomeApplicationJson, and the parts of it kept in fields are read
 * again later by onClick. That is why each data-dependent click first checks for null: a tap that
 * arrives before the response is ignored. Refreshing uses a flag on MyApplication: onStop sets it
 * to "1", and onResume reloads and clears it when it is "1".
 */
package com.tormevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.MainActivity;
import com.tormevo.R;
import com.tormevo.activity.ApplicationManageActivity;
import com.tormevo.activity.ClassifyDetailActivity;
import com.tormevo.activity.PublicActivity;
import com.tormevo.activity.SearchActivity;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.adapter.HomeApplicationAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.HomeApplicationBean;
import com.tormevo.bean.HomeApplicationJson;
import com.tormevo.bean.MessageEvent;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.GlideImageLoaderBanner;
import com.tormevo.utils.ImageLoaderUtil;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.tormevo.view.DisableScrollViewpager;
import com.tormevo.widget.IFragmentJump;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener for every view that initLayout registers, and onClick
 * tells them apart by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private Banner mBanner;
    /**
     * Absolute image URLs built in onSuccess. They are added in the same order as list_banner, so
     * a banner position is also an index into list_banner.
     */
    private List<String> mBannerImageUrls;
    /**
     * One FrameLayout per banner entry, each wrapping an ImageView with its own click listener.
     * The list is rebuilt from scratch on each successful load.
     */
    private List<View> views;
    /**
     * Entry 0 feeds the left ad image and entry 1 the right one. The field stays null until a
     * response with ad entries arrives, and onClick checks for that.
     */
    private List<HomeApplicationJson.Banner> list_ggw;//广告位的图和链接

    /**
     * Holds the last parsed response, or null before the first one. The recommend-exchange click
     * reads its Tj_type.
     */
    private HomeApplicationJson mHomeApplicationJson;
    private List<HomeApplicationJson.Banner> list_banner;//轮播图和链接
    /**
     * Indexes 0 to 4 map to the exchange, wallet, market, tool and content sections. The same
     * mapping is used both when filling the grids and in the "more" clicks.
     */
    private List<HomeApplicationBean> list_app;//存放5个分类的集合
    private List<HomeApplicationBean.App> list_exchange;//兑换
    private List<HomeApplicationBean.App> list_wallet;//钱包
    private List<HomeApplicationBean.App> list_tool;//工具
    private List<HomeApplicationBean.App> list_content;//内容
    private List<HomeApplicationBean.App> list_market;//交易类

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_home);
        initLayout();
        initDate();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    private View view_head;
    private EditText edit_search;
    private TextView tv_update;//更新的
    private LinearLayout ll_recommend;
    private LinearLayout ll_exchange;
    private LinearLayout ll_bikan;
    private LinearLayout ll_common;
    private TextView tv_exchange;//兑换的标题
    private TextView tv_wallet;//钱包的标题
    private TextView tv_market;//交易类的标题
    private TextView tv_content;//内容于信息的标题
    private TextView tv_tool;//工具类标题
    private LinearLayout ll_exchangemore;//兑换更多
    private LinearLayout ll_walletmore;//钱包更多
    private LinearLayout ll_marketmore;//交易更多
    private LinearLayout ll_toolmore;//工具更多
    private LinearLayout ll_contentmore;//内容更多
    private ImageView img_left;
    private ImageView img_right;
    private GridView exchange_mGridView;
    private GridView wallet_mGridView;
    private GridView tool_mGridView;
    private GridView content_mGridView;
    private GridView market_mGridView;

    private HomeApplicationAdapter mExchangeAdapter;
    private HomeApplicationAdapter mWalletAdapter;
    private HomeApplicationAdapter mMarketAdapter;
    private HomeApplicationAdapter mToolAdapter;
    private HomeApplicationAdapter mContentAdapter;

    /**
     * Looks up each header, banner, ad and grid view and registers this fragment on each clickable
     * one. It ends by showing the stored update count.
     */
    private void initLayout() {
        view_head= getViewById(R.id.fragment_home_view_head);
        edit_search = getViewById(R.id.home_head_edit_search);
        edit_search.setOnClickListener(this);
        tv_update = getViewById(R.id.home_head_tv_update);
        tv_update.setOnClickListener(this);
        ll_recommend= getViewById(R.id.fragment_home_head_ll_recommend);
        ll_exchange= getViewById(R.id.fragment_home_head_ll_exchange);
        ll_bikan= getViewById(R.id.fragment_home_head_ll_bikan);
        ll_common= getViewById(R.id.fragment_home_head_ll_common);
        ll_recommend.setOnClickListener(this);
        ll_exchange.setOnClickListener(this);
        ll_bikan.setOnClickListener(this);
        ll_common.setOnClickListener(this);
        mBanner = getViewById(R.id.mBanner);
        tv_exchange= getViewById(R.id.fragment_home_tv_exchange);
        tv_wallet= getViewById(R.id.fragment_home_tv_wallet);
        tv_market= getViewById(R.id.fragment_home_tv_market);
        tv_content= getViewById(R.id.fragment_home_tv_content);
        tv_tool= getViewById(R.id.fragment_home_tv_tool);
        ll_exchangemore= getViewById(R.id.fragment_home_ll_moreexchange);
        ll_walletmore= getViewById(R.id.fragment_home_ll_morewallet);
        ll_marketmore= getViewById(R.id.fragment_home_ll_moremarket);
        ll_toolmore= getViewById(R.id.fragment_home_ll_moretool);
        ll_contentmore= getViewById(R.id.fragment_home_ll_morecontent);
        ll_exchangemore.setOnClickListener(this);
        ll_walletmore.setOnClickListener(this);
        ll_marketmore.setOnClickListener(this);
        ll_toolmore.setOnClickListener(this);
        ll_contentmore.setOnClickListener(this);
        img_left= getViewById(R.id.fragment_home_recommend_img_left);
        img_right= getViewById(R.id.fragment_home_recommend_img_right);
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        exchange_mGridView= getViewById(R.id.fragment_home_grid_exchange);
        wallet_mGridView= getViewById(R.id.fragment_home_grid_wallet);
        market_mGridView= getViewById(R.id.fragment_home_grid_market);
        tool_mGridView= getViewById(R.id.fragment_home_grid_tool);
        content_mGridView= getViewById(R.id.fragment_home_grid_contentInfo);
        initUpdateNum();
    }

    //获取更新的数量
    private void initUpdateNum() {
        // TextUtils.isEmpty is true for both null and "". In either case the counter shows "0"
        // rather than staying blank or showing stale text.
        if(!TextUtils.isEmpty(MyApplication.getInstance().getUpdate_num())){
            tv_update.setText(MyApplication.getInstance().getUpdate_num());
        }else {
            tv_update.setText("0");
        }
    }

    private void initDate() {
        // The loading dialog stays up until one of the callbacks below hides it. Each of them
        // hides it first, on success and on every failure.
        showLoadDialog(true);
        String url="http://app-host.example/index.php/Index/index";
        System.out.println("================================ 首页 url ============"+url);
        // The request runs asynchronously. The handler methods run later, after the request ends,
        // and update this fragment's views and fields.
        mAsyncHttpClient.get(getActivity(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoadDialog();
                System.out.println("================================= 首页 response ========="+response.toString());
                // Non-empty response text is parsed; otherwise the generic error dialog is shown.
                if (!TextUtils.isEmpty(response.toString())) {
                    mHomeApplicationJson = new Gson().fromJson(response.toString(), HomeApplicationJson.class);
                    // Only a result of "1" fills the screen. Any other value shows the server's
                    // message as a toast and leaves the current content as it was.
                    if ("1".equals(mHomeApplicationJson.getResult())) {
                        //轮播图
                        if(mHomeApplicationJson.getBannerlist()!=null&&mHomeApplicationJson.getBannerlist().size()!=0&&!"".equals(mHomeApplicationJson.getBannerlist())){
                            // The banner is rebuilt only when the list is non-null and non-empty.
                            // Otherwise the banner from an earlier load stays in place.
                            list_banner=mHomeApplicationJson.getBannerlist();
                            mBannerImageUrls = new ArrayList<>();
                            views = new ArrayList<>();
                            for (int i = 0; i < list_banner.size(); i++) {
                                FrameLayout layout = new FrameLayout(getActivity());
                                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                ImageView image = new ImageView(getActivity());
                                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                String pic=list_banner.get(i).getPic();
                                // Values that start with "http" are used as they are. Other values
                                // are treated as paths on the app host, so "/up/a.jpg" becomes the
                                // host prefix followed by "/up/a.jpg".
                                if(pic.startsWith("http")){
                                    mBannerImageUrls.add(list_banner.get(i).getPic());
                                    ImageLoader.getInstance().displayImage(pic, image,
                                            ImageLoaderOptions.getBannerOptions());
                                }else {
                                    mBannerImageUrls.add("http://app-host.example"+list_banner.get(i).getPic());
                                    ImageLoader.getInstance().displayImage("http://app-host.example" + pic, image,
                                            ImageLoaderOptions.getBannerOptions());
                                }
                                //给图片添加点击事件
                                final int finalI = i;
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //点击轮播图打开对应的链接
                                        Intent intent=new Intent();
                                        intent.putExtra("url",list_banner.get(finalI).getUrl());
                                        AppManager.getAppManager().startFragmentNextActivity(getActivity(), MyWebActivity.class, intent);
                                    }
                                });
                                layout.addView(image);
                                views.add(layout);
                            }

                            //Glide 图片加载
                            mBanner.setImages(mBannerImageUrls)
                                    .setImageLoader(new GlideImageLoaderBanner())
                                    .setDelayTime(3000)
                                    .start();
                            // The banner started just above rotates every 3000 ms. A click
                            // position indexes list_banner directly, because mBannerImageUrls was
                            // filled in the same order. The entry's url is passed to MyWebActivity
                            // as the "url" extra.
                            mBanner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    //点击轮播图打开对应的链接
                                    Intent intent=new Intent();
                                    intent.putExtra("url",list_banner.get(position).getUrl());
                                    AppManager.getAppManager().startFragmentNextActivity(getActivity(), MyWebActivity.class, intent);
                                }
                            });
                        }

                        //广告位的图片
                        if (mHomeApplicationJson.getGgw() != null && mHomeApplicationJson.getGgw().size() != 0 && !"".equals(mHomeApplicationJson.getGgw())) {
                            // Only the first two entries are shown, one per ad slot. Any further
                            // entries are kept in the list but not displayed.
                            list_ggw=mHomeApplicationJson.getGgw();
                            // The left slot is loaded only when its pic is non-empty, using the
                            // same "http" prefix rule as the banner.
                            if(!TextUtils.isEmpty(list_ggw.get(0).getPic())){
                                String pic=list_ggw.get(0).getPic();
                                if(pic.startsWith("http")){
                                    ImageLoaderUtil.LoadImage(getActivity(),pic,img_left);
                                }else {
                                    ImageLoaderUtil.LoadImage(getActivity(),"http://app-host.example"+pic,img_left);
                                }
                            }
                            // The size check keeps a single-entry list from reaching index 1. With
                            // only one entry, just the left image is loaded.
                            if(list_ggw.size()>1&&!TextUtils.isEmpty(list_ggw.get(1).getPic())){
                                String pic=list_ggw.get(1).getPic();
                                if(pic.startsWith("http")){
                                    ImageLoaderUtil.LoadImage(getActivity(),pic,img_right);
                                }else {
                                    ImageLoaderUtil.LoadImage(getActivity(),"http://app-host.example"+pic,img_right);
                                }
                            }
                        }

                        //存放5类应用的集合
                        if (mHomeApplicationJson.getTypelist() != null && mHomeApplicationJson.getTypelist().size() != 0 && !"".equals(mHomeApplicationJson.getTypelist())) {
                            // Reads indexes 0 through 4. The category list is therefore expected
                            // to hold at least five types, in the order exchange, wallet, market,
                            // tool, content.
                            list_app = mHomeApplicationJson.getTypelist();
                            tv_exchange.setText(list_app.get(0).getTypename());
                            list_exchange = list_app.get(0).getApplist();
                            // A new adapter is created on every successful load, so each grid
                            // shows exactly the app list from the latest response.
                            mExchangeAdapter=new HomeApplicationAdapter(getActivity(),list_exchange);
                            exchange_mGridView.setAdapter(mExchangeAdapter);

                            tv_wallet.setText(list_app.get(1).getTypename());
                            list_wallet = list_app.get(1).getApplist();
                            mWalletAdapter=new HomeApplicationAdapter(getActivity(),list_wallet);
                            wallet_mGridView.setAdapter(mWalletAdapter);

                            tv_market.setText(list_app.get(2).getTypename());
                            list_market = list_app.get(2).getApplist();
                            mMarketAdapter=new HomeApplicationAdapter(getActivity(),list_market);
                            market_mGridView.setAdapter(mMarketAdapter);

                            tv_tool.setText(list_app.get(3).getTypename());
                            list_tool = list_app.get(3).getApplist();
                            mToolAdapter=new HomeApplicationAdapter(getActivity(),list_tool);
                            tool_mGridView.setAdapter(mToolAdapter);

                            tv_content.setText(list_app.get(4).getTypename());
                            list_content = list_app.get(4).getApplist();
                            mContentAdapter=new HomeApplicationAdapter(getActivity(),list_content);
                            content_mGridView.setAdapter(mContentAdapter);
                        }

                    } else {
                        // The server supplies the text shown when the result is not "1".
                        Toasts.show(mHomeApplicationJson.getMessage());
                    }
                }else {
                    // Shown when the response text is empty, instead of parsing it.
                    CommonUtils.showErrorDialog(getActivity());
                }
            }

            // Called when the request fails and the error body is a JSON object. The dialog is
            // hidden first so the error dialog is not stacked under the loading one.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoadDialog();
                showErrorDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoadDialog();
                showErrorDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoadDialog();
                showTimeoutDialog(getActivity());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case below starts another screen. The cases that need server data return early
        // while that data is still null.
        switch (view.getId()){
            case R.id.fragment_home_head_ll_bikan://币看
                // The host activity is cast to MainActivity, so this case assumes it is hosted
                // there. The callback moves the pager to page 3 without animation and posts
                // MessageEvent(1) on the default EventBus. forSkip is what triggers it.
                MainActivity activity = (MainActivity) getActivity();
                activity.setiFragmentJump(new IFragmentJump() {
                    @Override
                    public void setFragmentJump(DisableScrollViewpager viewPager) {
                        viewPager.setCurrentItem(3, false);
                        EventBus.getDefault().post(new MessageEvent(1));
                    }
                });
                activity.forSkip();
                break;
            case R.id.fragment_home_head_ll_common://公共
                AppManager.getAppManager().startFragmentNextActivity(getActivity(), PublicActivity.class);
                break;
            case R.id.fragment_home_head_ll_exchange://币能兑
                // This tap needs the parsed recommend type, so it does nothing until a response
                // has been stored.
                if(mHomeApplicationJson==null||mHomeApplicationJson.getTj_type()==null) break;
                Intent intent=new Intent();
                // The "type" and "name" extras carry the category id and title, in the same form
                // the "more" buttons below use.
                intent.putExtra("type",mHomeApplicationJson.getTj_type().getId());
                intent.putExtra("name",mHomeApplicationJson.getTj_type().getTypename());
                AppManager.getAppManager().startFragmentNextActivity(getActivity(),ClassifyDetailActivity.class,intent);
                break;
            case R.id.home_head_tv_update://更新
                AppManager.getAppManager().startFragmentNextActivity(getActivity(), ApplicationManageActivity.class);
                break;
            case R.id.fragment_home_recommend_img_left://左边广告位点击
                // Opens the left ad's link only after ad data has loaded and that entry has a
                // non-empty url.
                if(list_ggw!=null&&!TextUtils.isEmpty(list_ggw.get(0).getUrl())){
                    Intent intent1=new Intent();
                    intent1.putExtra("url",list_ggw.get(0).getUrl());
                    AppManager.getAppManager().startFragmentNextActivity(getActivity(), MyWebActivity.class, intent1);
                }
                break;
            case R.id.fragment_home_recommend_img_right://右边广告位点击
                // The right ad also needs a second entry, matching the size check used when its
                // image was loaded.
                if(list_ggw!=null&&list_ggw.size()>1&&!TextUtils.isEmpty(list_ggw.get(1).getUrl())){
                    Intent intent1=new Intent();
                    intent1.putExtra("url",list_ggw.get(1).getUrl());
                    AppManager.getAppManager().startFragmentNextActivity(getActivity(), MyWebActivity.class, intent1);
                }
                break;
            case R.id.fragment_home_ll_moreexchange: //兑换分类的更多
                // Does nothing until the category list has loaded. Index 0 is the same entry that
                // filled the exchange grid, so the detail screen shows the category whose preview
                // was tapped.
                if(list_app==null) break;
                Intent intent2=new Intent();
                intent2.putExtra("type",list_app.get(0).getId());
                intent2.putExtra("name",list_app.get(0).getTypename());
                AppManager.getAppManager().startFragmentNextActivity(getActivity(),ClassifyDetailActivity.class,intent2);
                break;
            case R.id.fragment_home_ll_morewallet://钱包更多
                // Index 1 corresponds to the wallet grid and its title.
                if(list_app==null) break;
                Intent intent3=new Intent();
                intent3.putExtra("type",list_app.get(1).getId());
                intent3.putExtra("name",list_app.get(1).getTypename());
                AppManager.getAppManager().startFragmentNextActivity(getActivity(),ClassifyDetailActivity.class,intent3);
                break;
            case R.id.fragment_home_ll_moremarket://交易更多
                // Index 2 corresponds to the market grid and its title.
                if(list_app==null) break;
                Intent intent4=new Intent();
                intent4.putExtra("type",list_app.get(2).getId());
                intent4.putExtra("name",list_app.get(2).getTypename());
                AppManager.getAppManager().startFragmentNextActivity(getActivity(),ClassifyDetailActivity.class,intent4);
                break;
            case R.id.fragment_home_ll_moretool://工具更多
                // Index 3 corresponds to the tool grid and its title.
                if(list_app==null) break;
                Intent intent5=new Intent();
                intent5.putExtra("type",list_app.get(3).getId());
                intent5.putExtra("name",list_app.get(3).getTypename());
                AppManager.getAppManager().startFragmentNextActivity(getActivity(),ClassifyDetailActivity.class,intent5);
                break;
            case R.id.fragment_home_ll_morecontent://内容更多
                // Index 4 corresponds to the content grid and its title.
                if(list_app==null) break;
                Intent intent6=new Intent();
                intent6.putExtra("type",list_app.get(4).getId());
                intent6.putExtra("name",list_app.get(4).getTypename());
                AppManager.getAppManager().startFragmentNextActivity(getActivity(),ClassifyDetailActivity.class,intent6);
                break;
            case R.id.home_head_edit_search:
                Intent intent7=new Intent();
                // The search box is only a trigger: a tap opens SearchActivity with the "tag"
                // extra set to "Application" instead of taking text input here.
                intent7.putExtra("tag","Application");
                AppManager.getAppManager().startFragmentNextActivity(getActivity(), SearchActivity.class,intent7);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "1" here means onStop ran since the last reload, so the home data is fetched again
        // when the fragment comes back.
        if("1".equals(MyApplication.getInstance().getIs_resume())){
            initDate();
            // Clearing the flag limits this to one reload per stop/resume cycle. A pause without a
            // stop does not set it.
            MyApplication.getInstance().setIs_resume("");
        }
        // Runs on every resume, so the counter reflects any update count stored while another
        // screen was open.
        initUpdateNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logging only. The reload flag is set in onStop, not here.
        Log.e("TAG","=============== onPause() ========");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("TAG","=============== onStop() ========");
        // Marks that the next onResume should refetch, so content is refreshed after returning
        // from another activity.
        MyApplication.getInstance().setIs_resume("1");
    }

    @Override
    public void onStart() {
        // Only calls the superclass; nothing is started here.
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Only calls the superclass. The request started in initDate is not cancelled here.
        super.onDestroy();
    }
}
