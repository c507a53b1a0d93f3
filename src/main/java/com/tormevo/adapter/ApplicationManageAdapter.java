/*
 * Shows a list of apps, each with logo, name, description, price, size and a FlikerProgressBar
 * button that downloads the app, pauses or resumes it, or opens it. The button's starting state
 * comes from a saved list of downloaded apps, read from a ListDataSave store under the key "app"
 * and compared with installed packages. A click starts DownloadService with a DownloadReceiver
 * bound to that row's button. At 100% the receiver installs the APK, appends the app to the saved
 * list and reports the download to the server through downloadback.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AppInfoBean;
import com.tormevo.bean.ApplicationManageJson;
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

public class ApplicationManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<ApplicationManageJson.Manage> list;
	/**
	 * Store named "apk"; its "app" entry holds AppInfoBean records of downloaded apps, read in
	 * getView and written by DownloadReceiver.
	 */
	private ListDataSave mDataSave;
	/**
	 * Refreshed from mDataSave on each getView that finds saved entries.
	 */
	private List<AppInfoBean> savedApps;
	/**
	 * One client shared by every downloadback request.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Holds the most recent server reply parsed in downloadback.
	 */
	ResultBean mResultBean;
	/**
	 * Built lazily on the first downloadback and reused; the response callbacks pass it to
	 * CommonUtils.loadFinish.
	 */
	ProgressDialog mProgressDialog = null;
	/**
	 * The list is stored by reference, so it must be non-null; getCount calls size() on it without
	 * a check.
	 */
	public ApplicationManageAdapter(Context context,
	                                List<ApplicationManageJson.Manage> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		mDataSave = new ListDataSave(context,"apk");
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
		// The row position doubles as the item id; no stable ids are offered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null){
			// Inflated with no parent; the holder caches child lookups so recycled rows skip
			// findViewById.
			convertView = mInflater.inflate(R.layout.item_application_manage_layout, null);
			mHolder = new ViewHolder();
			mHolder.img_pic = convertView.findViewById(R.id.item_application_manage_img_pic);
			mHolder.tv_name = convertView.findViewById(R.id.item_application_manage_tv_name);
			mHolder.tv_content = convertView.findViewById(R.id.item_application_manage_tv_content);
			mHolder.tv_price = convertView.findViewById(R.id.item_application_manage_tv_price);
			mHolder.tv_num = convertView.findViewById(R.id.item_application_manage_tv_num);
			mHolder.btn_state = convertView.findViewById(R.id.item_application_manage_btn_state);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// An absolute logo URL is used as is; any other value is treated as a path and appended to
		// the server base address. The value must be non-null for startsWith.
		String pic = list.get(position).getList().getApp_logo();
		if (pic.startsWith("http")) {
			ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getOptions());
		}else {
			ImageLoader.getInstance().displayImage("http://apps.example" + pic, mHolder.img_pic, ImageLoaderOptions.getOptions());
		}
		mHolder.tv_name.setText(list.get(position).getList().getApp_name());
		mHolder.tv_content.setText(list.get(position).getList().getMs());
		mHolder.tv_price.setText(list.get(position).getList().getWallet());
		mHolder.tv_num.setText(list.get(position).getVerinfo().getAndr_size());

		String id = list.get(position).getId();
		// 复用给别的应用的行先回到未下载状态，按钮记下它现在属于哪个应用
		if (!id.equals(mHolder.btn_state.getTag())) {
			mHolder.btn_state.setStart(false);
		}
		// The tag marks which app id this button now belongs to; DownloadReceiver compares against
		// it before drawing progress.
		mHolder.btn_state.setTag(id);
		// Saved state is only applied when the stored list has entries; otherwise the button keeps
		// whatever the reset above left.
		if (mDataSave.getDataList("app").size() == 0 || mDataSave.getDataList("app") == null || "".equals(mDataSave.getDataList("app"))) {
		}else {
			savedApps = mDataSave.getDataList("app");
			// Every saved entry is scanned, so duplicate records for the same id are each applied
			// in turn.
			for (int i = 0; i < savedApps.size(); i++) {
				if (id.equals(savedApps.get(i).getId())) {
					// A saved app that is installed with is_update "2" is shown as finished and
					// started, so a click opens it; installed with any other value, the flag goes
					// to the button. Saved but not installed resets it so a click downloads again.
					if (CommonUtils.checkApkExist(context, savedApps.get(i).getAndr_baoname())) {
						if ("2".equals(list.get(position).getIs_update())) {
							mHolder.btn_state.finishLoad();
							mHolder.btn_state.setStart(true);
						}else {
							mHolder.btn_state.setIs_update(list.get(position).getIs_update());
						}
					}else {
						mHolder.btn_state.setStart(false);
					}
				}
			}
		}

		// The listener is replaced on every bind, so the captured position always matches the
		// row's current item.
		final ViewHolder finalMHolder = mHolder;
		mHolder.btn_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A button that is not started begins a download, but only when the item has an
				// APK path; otherwise a toast is shown.
				if (!finalMHolder.btn_state.isStart()) {
					if (!TextUtils.isEmpty(list.get(position).getVerinfo().getAndr_apk())) {
						finalMHolder.btn_state.downloading();
						Intent intent = new Intent(context, DownloadService.class);
						intent.putExtra("url", "http://apps.example" + list.get(position).getVerinfo().getAndr_apk());
						// This bean is what gets saved and reported to the server once the
						// download reaches 100%.
						AppInfoBean bean = new AppInfoBean();
						bean.setId(list.get(position).getId());
						bean.setAndr_baoname(list.get(position).getVerinfo().getAndr_baoname());
						bean.setAndr_banben(list.get(position).getVerinfo().getAndr_banben());
						bean.setAndr_apk(list.get(position).getVerinfo().getAndr_apk());
						// The Handler is created on the thread running getView, so onReceiveResult
						// is delivered back on that thread.
						intent.putExtra("receiver", new DownloadReceiver(new Handler(), finalMHolder.btn_state,bean));
						context.startService(intent);
					}else {
						Toasts.show("下载出现问题，请及时联系我们！");
					}
				}else {
					// A started, unfinished download is toggled between running and paused; a
					// finished one launches the app by its package name.
					if (!finalMHolder.btn_state.isFinish()) {
						finalMHolder.btn_state.toggle();
						if (finalMHolder.btn_state.isStop()) {}
					} else {
						SystemUtils.startOuterApp(context,list.get(position).getVerinfo().getAndr_baoname());
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * One receiver per download; it keeps the button and bean from the click and its own
	 * ListDataSave on the same "apk" store.
	 */
	private class  DownloadReceiver extends ResultReceiver {
		FlikerProgressBar progressBar;
		AppInfoBean infoBean;
		List<AppInfoBean> savedApps = null;
		ListDataSave mDataSave;
		public DownloadReceiver(Handler handler, FlikerProgressBar progressBar,AppInfoBean infoBean) {
			super(handler);
			this.progressBar = progressBar;
			this.infoBean = infoBean;
			mDataSave = new ListDataSave(context,"apk");
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Only UPDATE_PROGRESS is handled; any other result code is ignored.
			switch (resultCode) {
				// progress update sent by DownloadService
				case DownloadService.UPDATE_PROGRESS:
					int progress = resultData.getInt("progress");
					// 行被复用给别的应用后不再画到它的按钮上
					if (infoBean.getId().equals(progressBar.getTag())) {
						progressBar.setProgress(progress);
					}
					// On completion the install is tried only if the file at the reported path
					// exists. The app is then recorded either way, so the next getView finds its
					// id.
					if (progress == 100) {
						String path = resultData.getString("path");
						System.out.println("========================== HomeApplicationAdapter path==========" + path);
						if(!FileUtils.isExistDownPath(path)){
							Toasts.show("找不到安装文件");
						}else{
							CommonUtils.installApk(context,path);
						}
						// A missing stored list starts a new one, so the first download creates
						// the "app" entry.
						if (mDataSave.getDataList("app") != null) {
							savedApps = mDataSave.getDataList("app");
						}else {
							savedApps = new ArrayList<AppInfoBean>();
						}
						savedApps.add(infoBean);
						downloadback(infoBean);
						// Saved after the server report is sent; the report is asynchronous and
						// does not delay this write.
						mDataSave.setDataList("app", savedApps);
					}
					break;
			}
		}
	}

	/**
	 * Posts uid, appid and banben to the download endpoint. A non-empty reply is parsed into
	 * ResultBean, and any result other than "1" shows the server's message. An empty reply or a
	 * JSON-array failure shows the error dialog; a string failure shows the timeout dialog.
	 */
	private void downloadback(final AppInfoBean bean){
		// The same dialog instance is reused across reports.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		params.put("appid", bean.getId());
		params.put("banben", bean.getAndr_banben());
		String url = "http://apps.example/index.php/Index/download";
		System.out.println("============================ 下载回调 url ==========" + url);
		System.out.println("============================ 下载回调 params ==========" + params.toString());
		mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				CommonUtils.loadFinish(mProgressDialog);
				System.out.println("============================= 下载回调 response ==========" + response.toString());
				if(!TextUtils.isEmpty(response.toString())){
					mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);

					if (!"1".equals(mResultBean.getResult())) {
						Toasts.show(mResultBean.getMessage());
					}
				}else{
					CommonUtils.showErrorDialog(context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
			                      Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				CommonUtils.loadFinish(mProgressDialog);
				CommonUtils.showErrorDialog(context);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
			                      String responseString, Throwable throwable) {

				super.onFailure(statusCode, headers, responseString, throwable);
				CommonUtils.loadFinish(mProgressDialog);
				CommonUtils.showTimeoutDialog(context);
			}
		});
	}

	/**
	 * Child views of one row, stored as the row's tag and reused when the row is recycled.
	 */
	static class ViewHolder{
		ImageView img_pic;
		TextView tv_name;
		TextView tv_content;
		TextView tv_price;
		TextView tv_num;
		FlikerProgressBar btn_state;
	}
}
