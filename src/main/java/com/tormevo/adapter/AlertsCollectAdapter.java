/*
 * Binds a list of AlertsCollectBean entries to rows that show a title, expandable text and a
 * formatted time, each with a share control and a remove-from-collection control. Both controls
 * check the application's login flag first and open LoginActivity when it is not "1". Sharing is a
 * chain: share posts to the server, a "1" reply stores the parsed ShareBean and opens a bottom
 * dialog that previews the entry. Picking a platform there turns the preview into a bitmap and
 * hands it to Umeng's ShareAction, whose success callback calls shareSuccess for the remembered
 * position. Removing posts to the server and, on a "1" reply, drops the entry from the list and
 * refreshes the rows. All requests reuse one AsyncHttpClient and one lazily created
 * ProgressDialog.
 */
package com.tormevo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AlertsCollectBean;
import com.tormevo.bean.ResultBean;
import com.tormevo.bean.ShareBean;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.DateUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.tormevo.view.imagecut.ImageTools;
import com.tormevo.welcome.LoginActivity;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor stores the caller's list by reference, so the removals done in cancelCollect
 * change the caller's list as well.
 */
public class AlertsCollectAdapter extends BaseAdapter {
	private Context context;
	private List<AlertsCollectBean> list;

	private LayoutInflater mInflater;
	/**
	 * Holds the last parsed reply of shareSuccess or cancelCollect; each new reply overwrites it.
	 */
	private ResultBean mResultBean;

	/** 加载中对话框 **/
	ProgressDialog mProgressDialog = null;
	/** 获取异步访问网络的三部曲客户端 **/
	private AsyncHttpClient mAsyncHttpClient;

	private Handler mHandler = new Handler();

	/**
	 * context must be an Activity for sharing to work, because socialShare casts it to one.
	 */
	public AlertsCollectAdapter(Context context, List<AlertsCollectBean> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		mAsyncHttpClient = new AsyncHttpClient();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it changes when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Child views are looked up only when a new row is inflated; a recycled row reuses the
		// holder kept in its tag, so every value below must be set again on each call.
		if (convertView == null) {
			// With a null parent the root's layout attributes from the XML are not applied.
			convertView = mInflater.inflate(
					R.layout.item_alerts_collect_layout, null);
			mHolder = new ViewHolder();
			mHolder.tv_title = convertView
					.findViewById(R.id.item_alerts_collect_tv_title);
			mHolder.expand_text = convertView
					.findViewById(R.id.item_alerts_collect_expand_text_view);
			mHolder.tv_times = convertView
					.findViewById(R.id.item_alerts_collect_tv_times);

			mHolder.ll_share = convertView
					.findViewById(R.id.item_alerts_collect_ll_share);
			mHolder.ll_collect = convertView
					.findViewById(R.id.item_alerts_collect_ll_collect);

			mHolder.img_collect = convertView
					.findViewById(R.id.item_alerts_collect_img_collect);
			mHolder.tv_collect = convertView
					.findViewById(R.id.item_alerts_collect_tv_collect);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each entry's getSclist must return an object here, or binding the row throws.
		mHolder.tv_title.setText(list.get(position).getSclist()
				.getTitle());
		mHolder.expand_text.setText(list.get(position).getSclist().getMs());
		// The entry's getSclist().getTimes() value is formatted by DateUtils as a timestamp.
		mHolder.tv_times.setText(DateUtils
				.TimeStamp2DateYYYYMMDDHHMM(list.get(position).getSclist()
						.getTimes()));
		
		mHolder.ll_share.requestFocus();
		// The listeners are replaced on every bind and capture this call's position, so a recycled
		// row acts on the entry it now shows.
		mHolder.ll_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String isLogining = MyApplication.getInstance()
						.getIsLogining();
				// Only the exact string "1" counts as logged in; null or any other value sends the
				// user to LoginActivity.
				if ("1".equals(isLogining)) {
					share(position);		
				} else {
					AppManager.getAppManager().startFragmentNextActivity(
							context, LoginActivity.class);
				}
			}
		});
		
		mHolder.ll_collect.requestFocus();
		mHolder.ll_collect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String isLogining = MyApplication.getInstance()
						.getIsLogining();
				if ("1".equals(isLogining)) {
					cancelCollect(position);
				} else {
					AppManager.getAppManager().startFragmentNextActivity(
							context, LoginActivity.class);
				}
			}
		});
			

		return convertView;
	}

	/**
	 * Registers a share of the entry's news id with type "3". The dialog is opened only from the
	 * success path, because showShareDialog reads the ShareBean stored here.
	 */
	private void share(int position) {
		// The dialog is built once and kept in the field, so all three request methods reuse the
		// same instance.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		params.put("id", list.get(position).getNewsid());
		params.put("type", "3");

		String url = "http://service.example/index.php/Index/share_zf";
		System.out.println("=============================== 快讯 分享 params ========"
				+ params.toString());
		System.out.println("================================ 快讯 分享 url =========" + url);

		mAsyncHttpClient.post(context, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// loadFinish is called first in the success handler and in every failure
						// overload, so the progress dialog is handled on each outcome.
						CommonUtils.loadFinish(mProgressDialog);

						System.out
								.println("=========================== 快讯 分享 response ======="
										+ response.toString());

						if (!TextUtils.isEmpty(response.toString())) {
							// The parsed reply is kept in mShareBean so showShareDialog can read
							// its ewmurl.
							mShareBean = new Gson().fromJson(
									response.toString(), ShareBean.class);
							if ("1".equals(mShareBean.getResult())) {
								showShareDialog(context, position);
							} else {
								Toasts.show(mShareBean.getMessage());
							}
						} else {
							CommonUtils.showErrorDialog(context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showErrorDialog(context);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showErrorDialog(context);
					}

					// This overload shows the timeout dialog, while the two JSON failure overloads
					// show the error dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showTimeoutDialog(context);
					}
				});
	}

	/**
	 * Reports a finished share of the entry at position, again with type "3".
	 * shareListener.onResult calls it with positionId; the server's message is shown as a toast
	 * whatever the result.
	 */
	private void shareSuccess(int position) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		RequestParams params = new RequestParams();

		params.put("uid", MyApplication.getInstance().getUid());
		params.put("id", list.get(position).getNewsid());
		params.put("type", "3");

		String url = "http://service.example/index.php/Index/share_success";
		System.out.println("================================ 快讯 分享成功回调 url ========="
				+ url);
		System.out
				.println("================================ 快讯 分享成功回调 params ========="
						+ params.toString());

		mAsyncHttpClient.post(context, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						CommonUtils.loadFinish(mProgressDialog);

						System.out
								.println("=========================== 快讯 分享成功回调 response ======="
										+ response.toString());

						if (!TextUtils.isEmpty(response.toString())) {
							mResultBean = new Gson().fromJson(
									response.toString(), ResultBean.class);
							if ("1".equals(mResultBean.getResult())) {
								Toasts.show(mResultBean.getMessage());
							} else {
								Toasts.show(mResultBean.getMessage());
							}
						} else {
							CommonUtils.showErrorDialog(context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showErrorDialog(context);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showErrorDialog(context);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showTimeoutDialog(context);
					}
				});

	}

	/**
	 * Asks the server to remove the entry's newsid from the collection with type "2". The row
	 * disappears only after a "1" reply; any other result shows the message and leaves the list
	 * unchanged.
	 */
	private void cancelCollect(int position) {
		final AlertsCollectBean item = list.get(position);
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		RequestParams params = new RequestParams();

		params.put("uid", MyApplication.getInstance().getUid());
		params.put("newsid",list.get(position).getNewsid());
		params.put("type", "2");

		String url = "http://service.example/index.php/Index/qx_sc";
		System.out
				.println("================================ 收藏夹 快讯 取消收藏 params ========"
						+ params.toString());
		System.out.println("================================ 收藏夹 快讯 取消收藏 url ========="
				+ url);

		mAsyncHttpClient.post(context, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						CommonUtils.loadFinish(mProgressDialog);

						System.out
								.println("=========================== 收藏夹 快讯 取消收藏 response ======="
										+ response.toString());

						if (!TextUtils.isEmpty(response.toString())) {
							mResultBean = new Gson().fromJson(
									response.toString(), ResultBean.class);
							if ("1".equals(mResultBean.getResult())) {
								// Removes the entry itself: its index may have changed since the
								// click if another row was removed in between.
								list.remove(item);
								// Redraws the rows so the count and positions match the shorter
								// list.
								notifyDataSetChanged();
							} else {
								Toasts.show(mResultBean.getMessage());
							}
						} else {
							CommonUtils.showErrorDialog(context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showErrorDialog(context);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showErrorDialog(context);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showTimeoutDialog(context);
					}
				});
	}

	/**
	 * Set by share's success handler and read by showShareDialog; it stays null until the first
	 * "1" share reply.
	 */
	ShareBean mShareBean;
	/** 当前分享的条目位置，-1 表示尚未选择 **/
	private int positionId = -1;

	/**
	 * One listener is used for every socialShare call. onResult reports the share for positionId,
	 * so no report is sent while it is still -1.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat", "platform" + platform);

			if (positionId != -1) {
				shareSuccess(positionId);
			}

			// Only WEIXIN_FAVORITE gets its own toast; QQ and all other platforms show the same
			// success message.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toasts.show("收藏成功");
			} else if (platform.name().equals("QQ")) {
				Toasts.show("分享成功");
			} else {
				Toasts.show("分享成功");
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

	/**
	 * Wraps the bitmap as a share image and starts the share on the chosen platform, with
	 * shareListener receiving the outcome.
	 */
	private void socialShare(SHARE_MEDIA share_media, Bitmap bitmap) {
		UMImage image = new UMImage(context, bitmap);
		new ShareAction((Activity) context).setPlatform(share_media)
				.setCallback(shareListener).withMedia(image).share();
	}

	AlertDialog mAlertDialog;

	/**
	 * Opens a bottom dialog that previews the entry's time, title, text and the ewmurl image
	 * inside view_photo. Each share button snapshots that view as a bitmap, so what is shared is
	 * exactly what the dialog shows. It requires mShareBean to be set, which share does before
	 * calling it.
	 */
	private void showShareDialog(final Context context, int position) {
		final Dialog dialog = new Dialog(context, R.style.recharge_pay_dialog);
		View view_layout = mInflater.inflate(
				R.layout.layout_alerts_share_dialog, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view_layout);
		dialog.show();

		TextView tv_title = view_layout
				.findViewById(R.id.share_dialog_tv_title);
		TextView tv_content = view_layout
				.findViewById(R.id.share_dialog_tv_content);
		TextView tv_time = view_layout
				.findViewById(R.id.share_dialog_tv_time);

		// The time comes from the entry's own getTimes, not from getSclist as in the row.
		tv_time.setText("今天  "
				+ DateUtils.TimeStamp2DateYYYYMMDDHHMMSS(list.get(position)
						.getTimes()));
		tv_title.setText(list.get(position).getSclist()
				.getTitle());
		tv_content.setText(list.get(position).getSclist()
				.getMs());

		ImageView img_ewm = view_layout
				.findViewById(R.id.share_dialog_img_ewm);
		// An ewmurl starting with "http" is loaded as given; anything else is treated as a path
		// and prefixed with the service host. For example, "/a.png" becomes the host followed by
		// "/a.png".
		if (!TextUtils.isEmpty(mShareBean.getEwmurl())) {
			String ewm_url = mShareBean.getEwmurl();
			if (ewm_url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(ewm_url, img_ewm,
						ImageLoaderOptions.getShareEwmOptions());
			} else {
				ImageLoader
						.getInstance()
						.displayImage(
								"http://service.example" + ewm_url,
								img_ewm,
								ImageLoaderOptions.getShareEwmOptions());
			}
		}

		final LinearLayout view_photo = view_layout
				.findViewById(R.id.share_dialog_ll_layout);

		// Set before any button can be clicked, so a later onResult reports this entry.
		positionId = position;
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.share_dialog_bottom_ll_cancel:
					dialog.dismiss();
					break;
				case R.id.share_dialog_bottom_ll_savephoto:
					// Save snapshots the preview and stores it as a picture instead of sharing it.
					Bitmap bitmap = ImageTools.makeViewToBitmap(view_photo);
					ImageTools.savePicture(bitmap);
					break;
				case R.id.share_dialog_bottom_ll_sina:
					socialShare(SHARE_MEDIA.SINA,
							ImageTools.makeViewToBitmap(view_photo));
					System.out
							.println("===========================产品详情 分享到微信好友对话  ");
					break;
				case R.id.share_dialog_bottom_ll_wx:
					socialShare(SHARE_MEDIA.WEIXIN,
							ImageTools.makeViewToBitmap(view_photo));
					System.out
							.println("===========================产品详情 分享到微信好友对话  ");
					break;
				case R.id.share_dialog_bottom_ll_wxchat:
					socialShare(SHARE_MEDIA.WEIXIN_CIRCLE, ImageTools.makeViewToBitmap(view_photo));
					System.out
							.println("===========================产品详情 分享到微信朋友圈  ");
					break;
				}
				// Runs after the switch for every button, so each choice also closes the dialog.
				dialog.dismiss();
			}
		};

		LinearLayout ll_save = view_layout
				.findViewById(R.id.share_dialog_bottom_ll_savephoto);
		LinearLayout ll_sina = view_layout
				.findViewById(R.id.share_dialog_bottom_ll_sina);
		LinearLayout ll_wx = view_layout
				.findViewById(R.id.share_dialog_bottom_ll_wx);
		LinearLayout ll_wxchat = view_layout
				.findViewById(R.id.share_dialog_bottom_ll_wxchat);
		LinearLayout ll_cancel = view_layout
				.findViewById(R.id.share_dialog_bottom_ll_cancel);

		ll_save.setOnClickListener(listener);
		ll_sina.setOnClickListener(listener);
		ll_wx.setOnClickListener(listener);
		ll_wxchat.setOnClickListener(listener);
		ll_cancel.setOnClickListener(listener);

		// Anchors the dialog at the bottom of the window.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view_layout
				.getLayoutParams();
		// Sizes the content to the full screen and shifts it up by 25dp through a negative top
		// margin.
		params.height = context.getResources().getDisplayMetrics().heightPixels;
		params.topMargin = -CommonUtils.dip2px(context, 25);// 设置当前控件布局的顶端距离父布局顶端的位置
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		view_layout.setLayoutParams(params);
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView tv_title;
		ExpandableTextView expand_text;
		TextView tv_times;

		LinearLayout ll_share;
		LinearLayout ll_collect;

		ImageView img_collect;
		TextView tv_collect;
	}

}
