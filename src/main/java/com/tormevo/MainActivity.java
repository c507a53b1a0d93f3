/*
 * Runs the app's five-tab main screen, a ViewPager whose pages come from the nested
 * FragmentPagerAdapter. The pager can be driven by a bottom navigation bar, by a row of clickable
 * LinearLayouts, by EventBus MessageEvents and by the "vp" intent extra. Each of these ends in the
 * pager's current item, and the page-change listener then recolors the custom row and syncs the
 * bar back. On creation it also asks a server for the latest version code and, if that is higher
 * than the installed one, offers a dialog that enqueues the APK with the system DownloadManager.
 * Back must be pressed twice within two seconds to exit.
 */
package com.tormevo;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.MessageEvent;
import com.tormevo.fragment.AlertsFragment;
import com.tormevo.fragment.ClassifyFragment;
import com.tormevo.fragment.HomeFragment;
import com.tormevo.fragment.MineFragment;
import com.tormevo.fragment.RankingFragment;
import com.tormevo.utils.VersionJson;
import com.tormevo.view.DisableScrollViewpager;
import com.tormevo.utils.SystemUtils;
import com.tormevo.widget.FitStateUI;
import com.tormevo.widget.IFragmentJump;
import com.tormevo.widget.Toasts;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener, BottomNavigationBar.OnTabSelectedListener{

    public FragmentManager fragmentManager;
    private Context context;
    /**
     * Set through setiFragmentJump and handed the pager in forSkip.
     */
    private IFragmentJump iFragmentJump;
    private List<Fragment> list;
    private DisableScrollViewpager vp_main;//主页内容
    private View layout_bottom;
    private LinearLayout ll_bottom;
    /**
     * 底栏
     */

    private ViewGroup view;
    /**
     * Custom bottom-row containers whose clicks onClick maps to pages 0 to 4.
     */
    private LinearLayout ll_home, ll_sort, ll_rank, ll_alerts, ll_mine;
    /**
     * Icons and labels of the custom row, put back to normal by resetBottom and highlighted for
     * the selected page in onPageSelected.
     */
    private ImageView img_home, img_sort, img_rank, img_alerts, img_mine;
    private TextView tv_home, tv_sort, tv_rank, tv_alerts, tv_mine;
    /**
     * Navigation bar labels, in the same order as the adapter's fragment classes so that tab i
     * shows page i.
     */
    private final String[] names = new String[]{"首页", "分类", "排行", "币讯", "我的"};
    private BottomNavigationBar bottomNavigationBar;
    private static TextBadgeItem textBadgeItemSan;
    private Fragment fg;
    public int index = 0;
    /**
     * Start page taken from the "vp" intent extra (0 when absent), applied in initView and again
     * in onNewIntent.
     */
    private int vp = 0;
    /**
     * Static, so it outlives this activity instance; onCreate runs the version check only while it
     * is true, and it turns false once a newer server version has been found.
     */
    private static Boolean isFirstVersion = true;
    /**
     * Last parsed version response; the update dialog's download button reads its download path,
     * and that dialog is only opened after this is set in onSuccess.
     */
    private VersionJson mVersionJson;
    /**
     * Created lazily once and dismissed in every response callback of the version request.
     */
    public ProgressDialog mProgressDialog;
    public AsyncHttpClient mAsyncHttpClient;
    public static AlertDialog mAlertDialog;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press is
     * always treated as a first press.
     */
    private long mExitTime;

    /**
     * Static flag that is true only between onResume and onPause, readable by other classes.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparent();
        setContentView(R.layout.activity_main);
        // Registration is paired with the unregister in onDestroy; onEvent depends on it.
        EventBus.getDefault().register(this);
        // Passes the launching intent to OpenInstall; onNewIntent repeats this for intents
        // delivered later.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
        //初始化网络异步请求
        mAsyncHttpClient = new AsyncHttpClient();
        // Must run before initView, which reads vp, and before getVersionFromService, which uses
        // context.
        initSetting();
        initView();
        // The check only runs while no newer version has yet been found in this process.
        if (isFirstVersion) getVersionFromService();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this instance's wake-up adapter once the activity is gone.
        wakeUpAdapter = null;
        EventBus.getDefault().unregister(this); // 反注册EventBus
    }

    private void initSetting() {
        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_TOAST);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//适配屏幕
        context = MainActivity.this;
        fragmentManager = getSupportFragmentManager();
        // Reads the page index to open first, with 0 as the default.
        vp=getIntent().getIntExtra("vp",0);
    }

    private void initView() {
        // findView--------------------------------------------------
        vp_main = findViewById(R.id.main_viewpager);
        layout_bottom = findViewById(R.id.activity_main_ll_bottom);
        ll_home = findViewById(R.id.bottom_bar_ll_home);
        img_home = findViewById(R.id.bottom_bar_img_home);
        tv_home = findViewById(R.id.bottom_bar_tv_home);
        ll_sort = findViewById(R.id.bottom_bar_ll_classify);
        img_sort = findViewById(R.id.bottom_bar_img_classify);
        tv_sort = findViewById(R.id.bottom_bar_tv_classify);
        ll_rank = findViewById(R.id.bottom_bar_ll_ranking);
        img_rank = findViewById(R.id.bottom_bar_img_ranking);
        tv_rank = findViewById(R.id.bottom_bar_tv_ranking);
        ll_alerts = findViewById(R.id.bottom_bar_ll_alerts);
        img_alerts = findViewById(R.id.bottom_bar_img_alerts);
        tv_alerts = findViewById(R.id.bottom_bar_tv_alerts);
        ll_mine = findViewById(R.id.bottom_bar_ll_mine);
        img_mine = findViewById(R.id.bottom_bar_img_mine);
        tv_mine = findViewById(R.id.bottom_bar_tv_mine);
        // 添加点击事件---------------------------------------
        ll_home.setOnClickListener(this);
        ll_sort.setOnClickListener(this);
        ll_rank.setOnClickListener(this);
        ll_alerts.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
        // setView--------------------------------------------------
        vp_main.setAdapter(new ContentFragment(getSupportFragmentManager(), this));
        vp_main.setNoScroll(true);
        // Keeps one neighbouring page on each side built; moving from tab 0 to tab 3, for example,
        // lets the adapter destroy the views of pages more than one step away.
        vp_main.setOffscreenPageLimit(1);
        //底栏
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        textBadgeItemSan = new TextBadgeItem().setBackgroundColor(Color.RED).setHideOnSelect(false).hide();      //底栏右上角红点图标
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED); //固定风格
        bottomNavigationBar.setInActiveColor(R.color.gray_80);          //底栏没选中颜色
        bottomNavigationBar.setActiveColor(R.color.color_btn_welcome);   //底栏选中颜色
        //底部导航条按钮的图标和文字
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.bootom_home, names[0]))
                .addItem(new BottomNavigationItem(R.drawable.bootom_classify, names[1]))
                .addItem(new BottomNavigationItem(R.drawable.bootom_ranking, names[2]))
                .addItem(new BottomNavigationItem(R.drawable.bootom_alerts, names[3]))
                .addItem(new BottomNavigationItem(R.drawable.bootom_mine, names[4]))
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
        // Called after the items are initialised, since it restyles whatever child views the bar's
        // tab container holds at call time; arguments give a 12 dp gap, a 24 dp icon and 14 dp
        // text.
        setBottomNavigationItem(bottomNavigationBar, 12, 24, 14);
        // The page listener is installed before setCurrentItem(vp), so a nonzero start page fires
        // onPageSelected and both bottom rows show it.
        initVpSelect();
        vp_main.setCurrentItem(vp);
    }

    /************************************升级检测***************************************************/
    private void getVersionFromService() {
        // Built only on the first call and reused after that.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("加载中...");
        }
        RequestParams mParams = new RequestParams();
        //当前版本号
        String visonCodeNow = SystemUtils.getVersionCode(context);
         //系统名：辨别是IOS还是安卓
        String sysname = "android";

        // Only the platform name is sent as a request parameter.
        mParams.put("sysname", sysname);
        System.out.println("===========================首页 检测版本url = http://update-server.example/index.php/UserApi/banben");
        System.out.println("===========================params = " + mParams.toString());
        // Asynchronous POST; the response handler is created here on the main thread, so its
        // callbacks run on that thread's looper and may touch dialogs and toasts.
        mAsyncHttpClient.post(context, "http://update-server.example/index.php/UserApi/banben", mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                System.out.println("===========================首页 检测版本 response = " + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    Gson gson = new Gson();
                    //全局变量
                    mVersionJson = gson.fromJson(response.toString(), VersionJson.class);
                    String result = mVersionJson.getResult();
                    // A result of "1" means the server returned version data; any other result
                    // shows the server's message instead.
                    if (result.equals("1")) {
                        String versionName = mVersionJson.getVersionname();//服务器版本
                        String versionCode = mVersionJson.getVersioncode();//服务器版本号
                        String versionUrl = mVersionJson.getDownpath();
                        System.out.println("===========================服务器版本号versionName=" + versionName + "，versionCode=" + versionCode + "，versionUrl=" + versionUrl);

                        String visonNameNow = SystemUtils.getVersionName(context);//当前版本
                        String visonCodeNow = SystemUtils.getVersionCode(context);//当前版本号
                        System.out.println("===========================当前版本号visonName=" + visonNameNow + ",visonCode=" + visonCodeNow);

                        // Integer comparison of the version codes: server "12" against installed
                        // "11" gives 12 > 11, so the flag is cleared and the dialog is shown,
                        // while an equal or lower code does nothing and leaves the flag true. An
                        // empty server code short-circuits before parseInt.
                        if (!TextUtils.isEmpty(versionCode) && Integer.parseInt(versionCode) > Integer.parseInt(visonCodeNow)) {
                            isFirstVersion=false;
                            showUpdateDialog("提示", "发现新版本，是否更新？");
                        }
                    } else {
                        Toasts.show(mVersionJson.getMessage());
                    }
                } else {
                    System.out.println("===========================版本更新检查失败！  ");
                    Toasts.show("数据加载失败");
                }
            }

            // Failure overload used when the error body was parsed as JSON; it only dismisses the
            // dialog and logs.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                System.out.println("===========================版本更新检查失败！  ");
            }

            // Failure overload used when the error body is plain text; here the user also gets a
            // network-error toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("===========================throwable ,responseString =  " + responseString);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toasts.show("网络数据异常,请检查您的网络");
            }
        });
    }
    /************************************END********************************************************/

    /***********************************OpenInstall 唤醒***********************************************/
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        // Receives OpenInstall wake-up data; the channel code and bound data are read into locals,
        // and the whole AppData is logged.
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();  //获取渠道编号
            String bindData = appData.getData();        //获取绑定参数

            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());

        }
    };

    /**
     * For an intent delivered to this existing instance, it repeats the wake-up lookup and jumps
     * to that intent's vp page, or to page 0 when the extra is absent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
        // Must come before reading vp, otherwise getIntent() would still return the old intent and
        // its page.
        setIntent(intent);
        vp=getIntent().getIntExtra("vp",0);
        vp_main.setCurrentItem(vp);
        System.out.println("===========================MainActivity onNewIntent vp = " + vp);
    }
    /***********************************END**********************************************************/

    @Override
    public void onTabSelected(int position) {
        // Maps bar position to the same pager page with a smooth scroll; positions outside 0 to 4
        // are ignored.
        switch (position) {
            case 0:
                vp_main.setCurrentItem(0, true);
                break;
            case 1:
                vp_main.setCurrentItem(1, true);
                break;
            case 2:
                vp_main.setCurrentItem(2, true);
                break;
            case 3:
                vp_main.setCurrentItem(3, true);
                break;
            case 4:
                vp_main.setCurrentItem(4, true);
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Puts all five custom-row icons and labels back to their normal look so that only the page
     * chosen next is highlighted.
     */
    private void resetBottom() {
        img_home.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
        img_sort.setImageDrawable(getResources().getDrawable(R.drawable.icon_classify_normal));
        img_rank.setImageDrawable(getResources().getDrawable(R.drawable.icon_ranking_normal));
        img_alerts.setImageDrawable(getResources().getDrawable(R.drawable.icon_alerts_normal));
        img_mine.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_normal));
        tv_home.setTextColor(getResources().getColor(R.color.gray_80));
        tv_sort.setTextColor(getResources().getColor(R.color.gray_80));
        tv_rank.setTextColor(getResources().getColor(R.color.gray_80));
        tv_alerts.setTextColor(getResources().getColor(R.color.gray_80));
        tv_mine.setTextColor(getResources().getColor(R.color.gray_80));
    }

    // 页面滑动监听--------------------------------------------
    private void initVpSelect() {
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resetting first clears the previous page's highlight before the new one is set
                // below.
                resetBottom();
                // The false argument stops the bar from calling onTabSelected, which would set the
                // pager again from inside its own page-change callback.
                bottomNavigationBar.selectTab(position, false);
                switch (position) {
                    case 0:
                        img_home.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_select));
                        tv_home.setTextColor(getResources().getColor(R.color.color_btn_welcome));
                        break;
                    case 1:
                        img_sort.setImageDrawable(getResources().getDrawable(R.drawable.icon_classify_select));
                        tv_sort.setTextColor(getResources().getColor(R.color.color_btn_welcome));
                        break;
                    case 2:
                        img_rank.setImageDrawable(getResources().getDrawable(R.drawable.icon_ranking_select));
                        tv_rank.setTextColor(getResources().getColor(R.color.color_btn_welcome));
                        break;
                    case 3:
                        img_alerts.setImageDrawable(getResources().getDrawable(R.drawable.icon_alerts_select));
                        tv_alerts.setTextColor(getResources().getColor(R.color.color_btn_welcome));
                        break;
                    case 4:
                        img_mine.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_select));
                        tv_mine.setTextColor(getResources().getColor(R.color.color_btn_welcome));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onClick(View v) {
        // Custom-row ids map to pages 0 to 4 without animation; the page-change listener then
        // updates both bottom rows.
        switch (v.getId()) {
            case R.id.bottom_bar_ll_home:
                vp_main.setCurrentItem(0, false);
                break;
            case R.id.bottom_bar_ll_classify:
                vp_main.setCurrentItem(1, false);
                break;
            case R.id.bottom_bar_ll_ranking:
                vp_main.setCurrentItem(2, false);
                break;
            case R.id.bottom_bar_ll_alerts:
                vp_main.setCurrentItem(3, false);
                break;
            case R.id.bottom_bar_ll_mine:
                vp_main.setCurrentItem(4, false);
                break;
        }
    }

    //透明状态栏
    private void setTransparent() {
        FitStateUI.transparencyBar(this);
    }

    //底部ViewPager Fragment
    private static class ContentFragment extends FragmentPagerAdapter {
        /**
         * Array order defines the page index, from home at 0 to mine at 4, and must match names
         * and the switch cases above.
         */
        private Class[] mFrgaments = {HomeFragment.class, ClassifyFragment.class, RankingFragment.class,
                AlertsFragment.class, MineFragment.class};
        private Context mContext;

        /**
         * Keeps the context only for Fragment.instantiate in getItem.
         */
        public ContentFragment(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        /**
         * Creates a fresh fragment by class name with no arguments; FragmentPagerAdapter calls
         * this only when the fragment manager holds no fragment yet for that position.
         */
        @Override
        public Fragment getItem(int i) {
            return Fragment.instantiate(mContext, mFrgaments[i].getName());
        }

        @Override
        public int getCount() {
            return mFrgaments.length;
        }


    }

    /**
     * Stores the callback that forSkip will hand the pager to.
     */
    public void setiFragmentJump(IFragmentJump mIFragmentJump) {
        this.iFragmentJump = mIFragmentJump;
    }

    /**
     * Gives the registered callback direct access to the pager; does nothing when none has been
     * set.
     */
    public void forSkip() {
        if (iFragmentJump != null) {
            iFragmentJump.setFragmentJump(vp_main);
        }
    }

    /**
     * 双击退出函数
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. For example, a press at 10000 ms with mExitTime 0 differs by
        // more than 2000, so the hint shows and mExitTime becomes 10000; a press at 11500 differs
        // by 1500, so the app exits, while a press at 12500 would show the hint again. Other keys
        // go to the default handling.
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean firstPress = (System.currentTimeMillis() - this.mExitTime) > 2000L;
            handled = true;
            if (firstPress) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                this.mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(this);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    //升级弹窗
    private void showUpdateDialog(String title, String message) {

        // Dialog with two buttons: one starts the download, the other only closes the dialog.
        final MaterialDialog materialDialog = new MaterialDialog(context);//drakeet.materialdialog
        materialDialog.setTitle(title);
        materialDialog.setMessage(message);
        materialDialog.setPositiveButton(R.string.update_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    /**
                     * 使用系统下载器下载
                     */
                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // Download address is a fixed server base joined with the download path from
                    // the parsed version response.
                    Uri uri = Uri.parse("http://update-server.example/" + mVersionJson.getDownpath());
                    //创建请求
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    //允许在Wifi和移动网络下下载
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setVisibleInDownloadsUi(false);
                    //允许媒体扫描器扫描下载的文件
                    request.allowScanningByMediaScanner();
                    request.setVisibleInDownloadsUi(true);
                    //设置MIME type
                    request.setMimeType("application/vnd.android.package-archive");
                    // Removes any earlier download with the same file name before enqueueing, so
                    // the target path in the public Downloads folder is free.
                    if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"tormevo.apk").exists()) {
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"tormevo.apk").delete();
                    }
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "tormevo.apk");
                    //将下载请求排到队列中

                    long id = manager.enqueue(request);
                    // Stores the enqueue id on the application singleton as a decimal string.
                    MyApplication.getInstance().setApk_id(id+"");
                    System.out.println("============================== MainActivity id ========"+id);
                } catch (Exception e) {
                    Toasts.show("更新失败");
                }

                materialDialog.dismiss();
            }
        });

        // Cancelling keeps nothing; since the flag is already false, this process will not check
        // for updates again.
        materialDialog.setNegativeButton(R.string.update_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * Delivered on the main thread; event index 1 selects the alerts tab (3), index 0 selects home
     * (0), and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEvent(MessageEvent event) {
        int index=event.getIndex();
        if(index==1){
            // selectTab(int) notifies the tab listener, so onTabSelected then moves the pager.
            bottomNavigationBar.selectTab(3);
        }else if(index==0){
            bottomNavigationBar.selectTab(0);
        }

    }

    /**
     * 反射 设置BottomNavigationBar 父容器的 item 样式
     *
     * @param tabSpace 文字-图标间距
     * @param imgLen   图标宽高
     * @param fontSize 文字大小
     */
    private void setBottomNavigationItem(BottomNavigationBar bnb, int tabSpace, int imgLen, int fontSize) {
        // Finds the bar's private mTabContainer through reflection, looking only at fields
        // declared on the bar's runtime class; if no such field exists, nothing changes.
        Class barClass = bnb.getClass();
        Field[] fields = barClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // 改变此属性的可访问性
            f.setAccessible(true);
            if (f.getName().equals("mTabContainer")) {
                try {
                    LinearLayout mTabContainer = (LinearLayout) f.get(bnb); //通过反射拿到容器：mTabContainer
                    for (int j = 0; j < mTabContainer.getChildCount(); j++) {
                        View child = mTabContainer.getChildAt(j);
                        // Each tab gets a 56 dp high full-width container with 12 dp padding on
                        // the left and right.
                        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(56));
                        FrameLayout flt = child.findViewById(R.id.fixed_bottom_navigation_container);
                        flt.setLayoutParams(frameParams);
                        flt.setPadding(dip2px(12), dip2px(0), dip2px(12), dip2px(0));

                        //文字标题：设置字体大小
                        TextView tv = child.findViewById(R.id.fixed_bottom_navigation_title);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                        tv.setIncludeFontPadding(false);
                        // 设置文字距离控件底部的高度使其不会显示不全
                        tv.setPadding(0, 0, 0, dip2px(20 - fontSize - tabSpace / 2));

                        //图标 iv
                        ImageView iv = child.findViewById(R.id.fixed_bottom_navigation_icon);
                        // Square icon of imgLen dp (24 dp here), pinned to the bottom center with
                        // a bottom margin of tabSpace / 2, which is 6 passed as pixels.
                        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(dip2px(imgLen), dip2px(imgLen));
                        ivParams.setMargins(0, 0, 0, tabSpace / 2);
                        ivParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        iv.setLayoutParams(ivParams);

                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //dp转px
    public int dip2px(float dpValue) {
        // Multiplies dp by the screen density and adds 0.5 before truncating, which rounds
        // positive values to the nearest pixel: at density 2.625, 12 dp gives 31.5 + 0.5 = 32 px.
        final float scale = getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
