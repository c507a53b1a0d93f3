/*
 * Shows one app's detail page in a JavaScript-bridge WebView, with a bottom bar that offers a
 * reward amount, sharing, and either a download-and-install button or a button that opens the
 * app's web address. The intent extras seed the shared string fields (page url, reward, apk path,
 * web url, version, package name, id). A bridge call from the page can replace those fields with a
 * recommended app's data through lookDetail, and the bottom buttons always act on the current
 * values. Sharing is two server calls around the share SDK: share() fetches share content,
 * socialShare posts it, and the listener's onResult reports it through shareSuccess. Downloads run
 * in DownloadService, which reports progress to DownloadReceiver; at 100% the receiver installs
 * the APK, records the app in the "apk" store and reports it through downloadback.
 */
package com.tormevo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevo.R;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AppInfoBean;
import com.tormevo.bean.ApplicationBean;
import com.tormevo.bean.ResultBean;
import com.tormevo.bean.ShareBean;
import com.tormevo.server.DownloadService;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.FileUtils;
import com.tormevo.utils.SystemUtils;
import com.tormevo.view.FlikerProgressBar;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.welcome.LoginActivity;
import com.tormevo.widget.ListDataSave;
import com.tormevo.widget.Toasts;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationDetailActivity extends BaseActivity {

	private BGATitlebar mTitleBar;

	private ProgressBar mProgressBar;
	private BridgeWebView webview;
	private LinearLayout ll_price, ll_share;
	private TextView tv_price;
	private FlikerProgressBar btn_install;
	private Button btn_status;
	protected static final int threadCount = 3;

	/**
	 * Filled from the intent in initProperty and overwritten by lookDetail on a successful
	 * response; onClick, initButton, share and shareSuccess read the current values.
	 */
	private String url = "", money = "", apk_url = "", id = "", andr_url = "",
			andr_banben = "", andr_baoname = "";
	/**
	 * Set true in initView; the first progress callback that reaches 100 calls
	 * setBlockNetworkImage(false) once and clears the flag, so later page loads skip that call.
	 */
	private boolean blockLoadingNetworkImage = false;

	private ApplicationBean mApplicationBean;
	private ResultBean mResultBean;
	private ShareBean mShareBean;

	/**
	 * Both this store and DownloadReceiver's store use the name "apk" and the key "app". The list
	 * holds an AppInfoBean for each download that reached 100%.
	 */
	private ListDataSave mDataSave;
	private List<AppInfoBean> savedApps;

	/**
	 * Posts the delayed initial page load; DownloadReceiver gets its own Handler per download.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_application_detail);
		initProperty();
		initView();
		initDate();
	}

	private void initProperty() {

		// getStringExtra returns null for an absent extra, so a missing key replaces the field's
		// "" default with null.
		if (getIntent() != null) {
			url = getIntent().getStringExtra("url");
			money = getIntent().getStringExtra("money");
			apk_url = getIntent().getStringExtra("apk_url");
			andr_url = getIntent().getStringExtra("andr_url");
			andr_banben = getIntent().getStringExtra("andr_banben");
			andr_baoname = getIntent().getStringExtra("andr_baoname");
			id = getIntent().getStringExtra("id");
		}

		mDataSave = new ListDataSave(mContext, "apk");
	}

	/**
	 * Passed to ShareAction in socialShare. Only onResult calls shareSuccess to report the share
	 * to the server; errors and cancels just show a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// 分享开始的回调
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			shareSuccess();

			// A WeChat favorite gets the "saved" wording; every other platform, including QQ, gets
			// the same "shared" message with the reward amount.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toasts.show("收藏成功,获得" + money + "个糖果");
			} else if (platform.name().equals("QQ")) {
				Toasts.show("分享成功,获得" + money + "个糖果");
			} else {
				Toasts.show("分享成功,获得" + money + "个糖果");
			}

			System.out.println("============================ ProductDetailsWebViewActivity onResult======= 分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toasts.show(" 分享失败");
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}

			System.out.println("============================ ProductDetailsWebViewActivity onError======= 分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toasts.show(" 分享取消");
			System.out.println("============================ ProductDetailsWebViewActivity onCancel======= 分享取消");

		}
	};

	private void initView() {
		mTitleBar = findViewById(R.id.mTitleBar);
		mTitleBar.setLeftText("应用详情");
		// Back in the title bar follows the same rule as the hardware back key in onKeyDown: step
		// back in the WebView history if possible, otherwise close with a slide-out animation.
		mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			@Override
			public void onClickLeftCtv() {
				super.onClickLeftCtv();

				if (webview.canGoBack()) {
					webview.goBack();// 返回前一个页面
					// The true argument clears the disk cache as well as the in-memory cache after
					// each step back.
					webview.clearCache(true);
				} else {
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}

			@Override
			public void onClickRightCtv() {
				super.onClickRightCtv();
			}
		});

		mProgressBar = findViewById(R.id.mProgressBar);
		webview = findViewById(R.id.mWebView);

		ll_price = findViewById(R.id.application_detail_bottom_ll_price);
		tv_price = findViewById(R.id.application_detail_bottom_tv_price);
		ll_share = findViewById(R.id.application_detail_bottom_ll_share);
		ll_share.setOnClickListener(this);

		btn_install = findViewById(R.id.application_detail_bottom_btn_install);
		btn_install.setOnClickListener(this);

		btn_status = findViewById(R.id.application_detail_bottom_btn_status);
		btn_status.setOnClickListener(this);

		// Must run after btn_install and btn_status are looked up, because it switches their
		// visibility from andr_url.
		initButton();

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		blockLoadingNetworkImage = true;
		webview.getSettings().setSupportZoom(true); // 支持缩放
		webview.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
		webview.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
		webview.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webview.setDefaultHandler(new DefaultHandler());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				System.out.println("===========================title = " + title + "," + view.getTitle());
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A progress of 100 means the page finished loading, so the bar is hidden; any
				// lower value shows it and sets its progress.
				if (newProgress == 100) {
					// 网页加载完成
					System.out.println("===========================网页加载完成 = ");
					mProgressBar.setVisibility(View.GONE);
					// 加载完网页进度条消失
					if (blockLoadingNetworkImage) {
						webview.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				} else {
					// 加载中
					mProgressBar.setVisibility(View.VISIBLE);
					// 开始加载网页时显示进度条
					mProgressBar.setProgress(newProgress);
					// 更新进度条
				}
			}
		});

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				webview.loadUrl(url);
			}
		};
		// The first page load is posted 200 ms later instead of running during onCreate.
		handler.postDelayed(runnable, 200);

		System.out.println("===========================url = " + url);
		/**
		 * 查看相关推荐app
		 */
		webview.registerHandler("js-Objcselxq", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String str = "这是Html给java返回的数据: " + data;// 接收到描述
				System.out.println("============================== 应用详细页 相关推荐应用详情js =====" + str);

				try {
					JSONObject jsonObject = new JSONObject(data);
					String key = (String) jsonObject.opt("key");
					System.out.println("============================== 应用详细页 相关推荐应用详情key =====" + key);
					String id = key.substring(3, key.length());
					System.out.println("============================== 应用详细页 相关推荐应用详情id =====" + id);

					lookDetail(id);

					// lookDetail is asynchronous, so this page load runs while the detail request
					// is still pending.
					webview.loadUrl("http://api.example/index.php/Index/appinfo/" + key);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * A non-empty andr_url means the app is opened as a website, so only the "visit" button shows.
	 * Otherwise only the download/install progress button shows. It runs again after lookDetail
	 * changes andr_url.
	 */
	private void initButton() {
		if (!TextUtils.isEmpty(andr_url)) {
			btn_install.setVisibility(View.GONE);
			btn_status.setVisibility(View.VISIBLE);
			btn_status.setText("访问");
		} else {
			btn_install.setVisibility(View.VISIBLE);
			btn_status.setVisibility(View.GONE);
		}
	}

	private void initDate() {
		tv_price.setText("+" + money);

		// Restores the install button from the saved download list. If this id was downloaded
		// before and its package is installed, the button is marked started and finished, so a tap
		// launches the app. If the package is no longer present, start is cleared, so a tap
		// downloads again.
		savedApps = mDataSave.getDataList("app");
		if (savedApps != null && savedApps.size() != 0 && !"".equals(savedApps)) {// 有数据

			for (int i = 0; i < savedApps.size(); i++) {
				if (id.equals(savedApps.get(i).getId())) {
					// 判断对应应用已安装
					if (CommonUtils.checkApkExist(mContext, savedApps.get(i).getAndr_baoname())) {
						btn_install.finishLoad();
						btn_install.setStart(true);
					} else {
						btn_install.setStart(false);
					}
				}
			}
		}
	}

	/**
	 * 查看相关推荐应用详情
	 * 
	 * @param appid
	 */
	private void lookDetail(String appid) {

		// Every request method here creates the progress dialog lazily with the same check, so all
		// of them share one instance.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
		}

		RequestParams params = new RequestParams();
		params.put("id", appid);

		String url = "http://api.example/index.php/Index/sel_vei";

		System.out.println("================================ 币看详情 相关推荐 应用信息 url =========" + url);
		System.out.println("================================ 必看详情 相关推荐 应用信息 params =========" + params.toString());

		mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				CommonUtils.loadFinish(mProgressDialog);

				System.out.println("=========================== 币看详情 相关推荐 应用信息 response =======" + response.toString());

				if (!TextUtils.isEmpty(response.toString())) {
					mApplicationBean = new Gson().fromJson(response.toString(), ApplicationBean.class);

					// A result of "1" means success. The downurl fields then replace the activity
					// state, so the price label, the buttons, sharing and downloading all switch
					// to the recommended app.
					if ("1".equals(mApplicationBean.getResult())) {

						id = mApplicationBean.getDownurl().getApp_id();
						andr_url = mApplicationBean.getDownurl().getAndr_url();
						apk_url = mApplicationBean.getDownurl().getAndr_apk();
						andr_banben = mApplicationBean.getDownurl().getAndr_banben();
						andr_baoname = mApplicationBean.getDownurl().getAndr_baoname();
						money = mApplicationBean.getDownurl().getWallet();

						tv_price.setText("+" + mApplicationBean.getDownurl().getWallet());
						initButton();

					} else {
						Toasts.show(mApplicationBean.getMessage());
					}

				} else {
					showErrorDialog(mContext);
				}
			}

			// Loopj uses this overload when the error body parses as a JSON array; it shows the
			// generic error dialog.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadFinish();
				showErrorDialog(mContext);
			}

			// Loopj uses this overload when the body is not JSON or there is no body, for example
			// on a timeout; it shows the timeout dialog.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadFinish();
				showTimeoutDialog(mContext);
			}
		});
	}

	/**
	 * 应用详情分享
	 */
	private void share() {

		// Requests share content for the current id with type "1". Only a result of "1" stores
		// mShareBean and opens the platform dialog, and socialShare depends on mShareBean having
		// been set here first.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
		}

		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		params.put("id", id);
		params.put("type", "1");

		String url = "http://api.example/index.php/Index/share_zf";

		System.out.println("================================ 应用详情 分享 url =========" + url);
		System.out.println("================================ 应用详情 分享 params =========" + params.toString());

		mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				CommonUtils.loadFinish(mProgressDialog);

				System.out.println("=========================== 应用详情 分享 response =======" + response.toString());

				if (!TextUtils.isEmpty(response.toString())) {
					mShareBean = new Gson().fromJson(response.toString(), ShareBean.class);

					if ("1".equals(mShareBean.getResult())) {
						showShareDialog();
					} else {
						Toasts.show(mShareBean.getMessage());
					}

				} else {
					showErrorDialog(mContext);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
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
	 * 应用详情分享成功回调
	 */
	private void shareSuccess() {

		// Called from shareListener.onResult to report a completed share, with the same uid, id
		// and type as share(). A result of "1" needs no feedback; any other result shows the
		// server message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
		}

		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		params.put("id", id);
		params.put("type", "1");

		String url = "http://api.example/index.php/Index/share_success";

		System.out.println("================================ 应用 分享成功回调 url =========" + url);
		System.out.println("================================ 应用 分享成功回调 params =========" + params.toString());

		mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				CommonUtils.loadFinish(mProgressDialog);

				System.out.println("=========================== 应用 分享成功回调 response =======" + response.toString());

				if (!TextUtils.isEmpty(response.toString())) {
					mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);

					if ("1".equals(mResultBean.getResult())) {

					} else {
						Toasts.show(mResultBean.getMessage());
					}

				} else {
					showErrorDialog(mContext);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadFinish();
				showErrorDialog(mContext);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println("=========================== 应用详情 分享成功后回调 statusCode ===" + statusCode + "====throwable,responseString====" + responseString);
				loadFinish();
				showTimeoutDialog(mContext);
			}
		});
	}

	/**
	 * Bottom sheet of share targets. Whichever row is tapped, the switch handles it and then the
	 * dialog is dismissed, so each tap closes the sheet after starting at most one share.
	 */
	private void showShareDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.recharge_pay_dialog);
		View view_layout = getLayoutInflater().inflate(R.layout.layout_share_bottom_dialog, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view_layout);
		dialog.show();

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_bottom_dialog_ll_sina:
					socialShare(SHARE_MEDIA.SINA);
					System.out.println("===========================产品详情 分享到微信好友对话  ");
					break;

				case R.id.share_bottom_dialog_ll_wx:
					socialShare(SHARE_MEDIA.WEIXIN);
					System.out.println("===========================产品详情 分享到微信好友对话  ");
					break;

				case R.id.share_bottom_dialog_ll_wxchat:
					socialShare(SHARE_MEDIA.WEIXIN_CIRCLE);
					System.out.println("===========================产品详情 分享到微信朋友圈  ");
					break;

				case R.id.share_bottom_dialog_ll_cancel:

					dialog.dismiss();
					break;

				default:
					break;
				}

				dialog.dismiss();
			}
		};

		LinearLayout ll_sina = view_layout.findViewById(R.id.share_bottom_dialog_ll_sina);
		LinearLayout ll_wx = view_layout.findViewById(R.id.share_bottom_dialog_ll_wx);
		LinearLayout ll_wxchat = view_layout.findViewById(R.id.share_bottom_dialog_ll_wxchat);
		LinearLayout ll_cancel = view_layout.findViewById(R.id.share_bottom_dialog_ll_cancel);

		ll_sina.setOnClickListener(listener);
		ll_wx.setOnClickListener(listener);
		ll_wxchat.setOnClickListener(listener);
		ll_cancel.setOnClickListener(listener);

		// The dialog window sits at the bottom of the screen. Once setContentView has attached the
		// view, its layout params can be cast to margin params and stretched to the full screen
		// width, for example 1080 px on a 1080-wide display.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view_layout.getLayoutParams();
		// 控制dialog上下左右的边距
		params.bottomMargin = 0;
		// 设置宽度为全屏
		params.width = mContext.getResources().getDisplayMetrics().widthPixels;

		view_layout.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// A login flag of "1" starts the share flow; otherwise the login screen opens and nothing
		// is shared.
		case R.id.application_detail_bottom_ll_share:
			// 是否登录
			if ("1".equals(MyApplication.getInstance().getIsLogining())) {
				share();
			} else {
				AppManager.getAppManager().startNextActivity(mContext, LoginActivity.class);
			}

			break;

		case R.id.application_detail_bottom_btn_install:

			// The install button is a three-state control. When not started, a tap begins the
			// download. When started but not finished, a tap toggles pause and resume. When
			// finished, a tap launches the installed app by its package name.
			if (!btn_install.isStart()) {
				if (!TextUtils.isEmpty(apk_url)) {
					btn_install.downloading();
					// 初始化AppInfo，存储下载的应用
					AppInfoBean appInfo = new AppInfoBean();
					appInfo.setId(id);
					appInfo.setAndr_baoname(andr_baoname);
					appInfo.setAndr_apk(apk_url);
					appInfo.setAndr_banben(andr_banben);

					// 开启服务
					Intent intent_down = new Intent(mContext, DownloadService.class);
					// apk_url holds a server path, and the service receives it joined to the API
					// host.
					intent_down.putExtra("url", "http://api.example" + apk_url);
					// 传递接收下载进度的回调
					intent_down.putExtra("receiver", new DownloadReceiver(new Handler(), btn_install, appInfo));
					// 启动服务
					mContext.startService(intent_down);
				} else {
					Toasts.show("下载出现问题，请及时联系我们！");
				}
			} else {
				if (!btn_install.isFinish()) {
					btn_install.toggle();

					if (btn_install.isStop()) {

					}
				} else {
					SystemUtils.startOuterApp(mContext, andr_baoname);
				}
			}

			break;

		// Opens andr_url in the in-app web activity.
		case R.id.application_detail_bottom_btn_status:
			intent = new Intent();
			intent.putExtra("url", andr_url);
			AppManager.getAppManager().startNextActivity(mContext, MyWebActivity.class, intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives one download's progress from DownloadService. It drives the given progress bar and,
	 * on completion, persists the finished app's info.
	 */
	private class DownloadReceiver extends ResultReceiver {

		FlikerProgressBar progressBar;
		AppInfoBean infoBean;

		/**
		 * Separate from the activity field of the same name, and filled only when a download
		 * completes.
		 */
		List<AppInfoBean> savedApps = null;
		ListDataSave mDataSave;

		public DownloadReceiver(Handler handler, FlikerProgressBar progressBar, AppInfoBean infoBean) {
			super(handler);

			this.progressBar = progressBar;
			this.infoBean = infoBean;

			mDataSave = new ListDataSave(mContext, "apk");
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// 下载进度更新
			if (resultCode == DownloadService.UPDATE_PROGRESS) {
				int progress = resultData.getInt("progress");
				progressBar.setProgress(progress);
				// At 100 it installs the file if it exists, or shows a "file not found" toast.
				// Either way, the app is appended to the saved list, reported to the server, and
				// then the whole list is written back to the store.
				if (progress == 100) {
					// 下载以后自动开始安装
					String path = resultData.getString("path");
					System.out.println("========================== HomeApplicationAdapter path==========" + path);
					if (FileUtils.isExistDownPath(path)) {
						CommonUtils.installApk(mContext, path);

					} else {
						Toasts.show("找不到安装文件");
					}

					List<AppInfoBean> list = mDataSave.getDataList("app");

					// A null stored list is replaced with a new empty list so the append below has
					// something to add to.
					if (list != null) {
						savedApps = mDataSave.getDataList("app");
					} else {
						savedApps = new ArrayList<AppInfoBean>();
					}
					savedApps.add(infoBean);

					downloadback(infoBean);

					mDataSave.setDataList("app", savedApps);

				}
			}
		}
	}

	/**
	 * 下载回调
	 */
	private void downloadback(AppInfoBean infoBean) {

		// Reports a finished download with the uid, plus the app id and version taken from
		// infoBean rather than from the activity fields.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
		}

		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		params.put("appid", infoBean.getId());
		params.put("banben", infoBean.getAndr_banben());

		String url = "http://api.example/index.php/Index/download";

		System.out.println("============================ 下载回调 url ==========" + url);
		System.out.println("============================ 下载回调 params ==========" + params.toString());

		mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				loadFinish();

				System.out.println("============================= 下载回调 response ==========" + response.toString());

				if (!TextUtils.isEmpty(response.toString())) {
					mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
					// A result of "1" needs no feedback; any other result shows the server
					// message.
					if ("1".equals(mResultBean.getResult())) {

					} else {
						Toasts.show(mResultBean.getMessage());
					}

				} else {
					showErrorDialog(mContext);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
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
	 * 启动第三方app
	 * 
	 * @param packagename
	 */
	private void startOuterApp(String packagename) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launchable activity, and that case shows an "app not installed" toast.
		PackageManager pm = getPackageManager();
		Intent launchIntent = new Intent();

		launchIntent = pm.getLaunchIntentForPackage(packagename);
		if (launchIntent == null) {
			Toast.makeText(mContext, "应用未安装", Toast.LENGTH_LONG).show();
		} else {
			startActivity(launchIntent);
		}
	}

	/**
	 * 友盟社交平台
	 * 
	 * @param share_media
	 */
	private void socialShare(SHARE_MEDIA share_media) {
		// Requires mShareBean from share(). The shared link is the WebView's current URL with
		// "/is_fx/1/tj_uid/" and the user id appended. For example, a page ending "appinfo/abc17"
		// with uid 5 becomes "appinfo/abc17/is_fx/1/tj_uid/5".
		UMImage image = new UMImage(mContext, "http://api.example" + mShareBean.getPic());// 网络图片
		UMWeb web = new UMWeb(webview.getUrl() + "/is_fx/1/tj_uid/" + MyApplication.getInstance().getUid());
		web.setTitle(mShareBean.getTitle());
		web.setThumb(image); // 缩略图
		if (!TextUtils.isEmpty(mShareBean.getContent())) {
			web.setDescription(mShareBean.getContent());
		} else {
			// An empty server description is replaced with three spaces.
			web.setDescription("   ");
		}

		new ShareAction(this).setPlatform(share_media).setCallback(shareListener).withMedia(web).share();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key only when the WebView steps back. When the activity
		// finishes instead, and for any other key, the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				// 表示按返回键
				System.out.println("===========================webview.canGoBack() = " + url);
				webview.goBack();
				webview.clearCache(true);
				return true;
			} else {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from platform apps that the share SDK launched, so the SDK can deliver
		// them to shareListener.
		UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
	}
}
