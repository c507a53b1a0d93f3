/*
 * Binds a list of app entries to rows that show a logo, name, wallet value and size, plus either a
 * download progress button or a web-visit button. The persisted "app" list in the "apk"
 * ListDataSave store is shared state: getView reads it on every bind to choose the button state
 * and may append installed apps, and DownloadReceiver appends to it when a download reaches 100. A
 * tap on a not-started bar starts DownloadService with a DownloadReceiver, whose final progress
 * update installs the APK, records the app and calls downloadback to report the download to the
 * server. Logo and detail taps open ApplicationDetailActivity; rows with an andr_url open
 * MyWebActivity instead.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.ApplicationDetailActivity;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.AppInfoBean;
import com.tormevo.bean.HomeApplicationBean;
import com.tormevo.bean.ResultBean;
import com.tormevo.server.DownloadService;
import com.tormevo.utils.CommonUtils;
import com.tormevo.utils.FileUtils;
import com.tormevo.utils.ImageLoaderUtil;
import com.tormevo.utils.SystemUtils;
import com.tormevo.view.FlikerProgressBar;
import com.tormevo.widget.ListDataSave;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApplicationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<HomeApplicationBean.App> list;
    private List<AppInfoBean> savedApps;
	private ListDataSave mDataSave;
	private AsyncHttpClient mAsyncHttpClient;
    /**
     * Created lazily on the first downloadback call and reused afterwards; each response callback
     * passes it to CommonUtils.loadFinish.
     */
    ProgressDialog mProgressDialog = null;
	/**
	 * Holds the most recent server reply parsed in downloadback.
	 */
	ResultBean mResultBean;

	public HomeApplicationAdapter(Context context,List<HomeApplicationBean.App> list){
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		// DownloadReceiver opens the same "apk" store, so both read and write one "app" list.
		this.mDataSave = new ListDataSave(context, "apk");
		this.mAsyncHttpClient = new AsyncHttpClient();
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through the ViewHolder tag and rebinds every field and listener, so a
	 * recycled row never keeps another app's click targets.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_home_application, null);
			
			mHolder = new ViewHolder();
			mHolder.img_pic = convertView.findViewById(R.id.item_home_application_img_pic);
			
			mHolder.tv_name = convertView.findViewById(R.id.item_home_application_tv_name);
			mHolder.tv_price = convertView.findViewById(R.id.item_home_application_tv_price);
            mHolder.tv_num = convertView.findViewById(R.id.item_home_application_tv_downnum);
			
			mHolder.btn_state = convertView.findViewById(R.id.item_home_application_btn_state);
			mHolder.btn_status = convertView.findViewById(R.id.item_home_application_btn_status);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Logos without an "http" prefix are relative paths, so the host prefix is added before
		// loading.
		String pic = list.get(position).getApp_logo();

		if (pic.startsWith("http")) {
			ImageLoaderUtil.LoadImage(context, pic, mHolder.img_pic);
		} else {
			ImageLoaderUtil.LoadImage(context, "http://app.example"+pic, mHolder.img_pic);
		}
		// Passes the detail page URL, wallet value, package name, version and APK paths so the
		// detail screen can offer the same download or launch.
		mHolder.img_pic.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", "http://app.example/index.php/Index/appinfo/id/"+list.get(position).getId());
				intent.putExtra("money", list.get(position).getWallet());
				intent.putExtra("apk_url", list.get(position).getAndr_apk());
				intent.putExtra("andr_url", list.get(position).getAndr_url());
				intent.putExtra("andr_baoname", list.get(position).getAndr_baoname());
				intent.putExtra("andr_banben", list.get(position).getAndr_banben());
				intent.putExtra("id", list.get(position).getId());
				AppManager.getAppManager().startFragmentNextActivity(context, ApplicationDetailActivity.class, intent);
			}
			
		});
		mHolder.tv_name.setText(list.get(position).getApp_name());
		
		mHolder.tv_price.setText(list.get(position).getWallet());
        // Drops a trailing "B" only, so "12.5MB" (length 6) becomes substring(0, 5), "12.5M"; a
        // value like "800K" is shown unchanged.
        String size = list.get(position).getAndr_size();
        if(!TextUtils.isEmpty(size)){
            if(size.endsWith("B")){
                String num =  size.substring(0,(size.length()-1));
                mHolder.tv_num.setText(num);
            }else{
                mHolder.tv_num.setText(list.get(position).getAndr_size());
            }
        }


		String id = list.get(position).getId();
		// Reloaded from storage on each bind so entries added by DownloadReceiver or earlier binds
		// are seen.
		savedApps = mDataSave.getDataList("app");
		boolean saved = false;
		// The app id on the bar lets DownloadReceiver tell whether the bar still belongs to the
		// app it is downloading.
		mHolder.btn_state.setTag(id);
		//二重限制验证文件是否存在，如果已经下载了则不能在下载
	        if(savedApps.size()!=0 && null!=savedApps && !"".equals(savedApps)){
	        	// For a recorded app the bar shows the finished style only if its package is still
	        	// installed; otherwise it is reset to not started so the app can be downloaded
	        	// again.
	        	for (int i = 0; i < savedApps.size(); i++) {
					if (id.equals(savedApps.get(i).getId())) {
						saved = true;
						if (CommonUtils.checkApkExist(context, savedApps.get(i).getAndr_baoname())) {
							mHolder.btn_state.finishLoad();//完成样式
							mHolder.btn_state.setStart(true);
						} else {
							mHolder.btn_state.setStart(false);
						}
					}
	            }
	        }
	        // An app installed by other means is recorded here, so later binds take the recorded
	        // branch above.
	        if(!saved){
	        	if (CommonUtils.checkApkExist(
	        			context, list.get(position).getAndr_baoname())) {
	        		mHolder.btn_state.finishLoad();//完成样式
	        		mHolder.btn_state.setStart(true);
	        		AppInfoBean infoBean = new AppInfoBean();
	    			infoBean.setId(list.get(position).getId());
	    			infoBean.setAndr_banben(list.get(position).getAndr_banben());
	    			infoBean.setAndr_baoname(list.get(position).getAndr_baoname());
	    			infoBean.setAndr_apk(list.get(position).getAndr_apk());
	    			System.out.println("============================= HomeApplicationAdapter Andr_banben ========="+list.get(position).getAndr_banben());
	    			System.out.println("============================= HomeApplicationAdapter versionName ========="+CommonUtils.getAppVersion(context,list.get(position).getAndr_baoname()));
	    				
	    				savedApps.add(infoBean);
	    				mDataSave.setDataList("app", savedApps);
	        	} else {
	        		mHolder.btn_state.setStart(false);
	        	}
	        }


		// Rows with a web address hide the download bar and show only the visit button.
		if (!TextUtils.isEmpty(list.get(position).getAndr_url())) {
			mHolder.btn_state.setVisibility(View.GONE);
			mHolder.btn_status.setVisibility(View.VISIBLE);
			mHolder.btn_status.setText("访问");
		} else {
			mHolder.btn_state.setVisibility(View.VISIBLE);
			mHolder.btn_status.setVisibility(View.GONE);
		}

		mHolder.btn_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The bar has three cases: not started starts a download, started but unfinished
				// toggles its style, and finished launches the installed app by package name.
				if (!mHolder.btn_state.isStart()) {// 未开始下载
					if (!TextUtils.isEmpty(list.get(position).getAndr_apk())) {// 判断下载路径是否为空
						mHolder.btn_state.downloading();//下载样式
						Intent intent = new Intent(context, DownloadService.class);
						// The service gets the full APK URL; the receiver carries this row's bar
						// and a copy of the app's id, package, version and APK path.
						intent.putExtra("url", "http://app.example"+ list.get(position).getAndr_apk());
						/** 需要一个回掉 */
						AppInfoBean info = new AppInfoBean();
						info.setId(list.get(position).getId());
						info.setAndr_baoname(list.get(position)
								.getAndr_baoname());
						info.setAndr_banben(list.get(position).getAndr_banben());
						info.setAndr_apk(list.get(position).getAndr_apk());
						// A Handler created here binds to the thread running getView, so progress
						// results are delivered on the UI thread.
						intent.putExtra("receiver", new DownloadReceiver(new Handler(),
								mHolder.btn_state,info));
						context.startService(intent);
					} else {
						Toasts.show("下载出现问题，请及时联系我们！");
					}
				} else {
                    if(!mHolder.btn_state.isFinish()){//开始下载---完成下载
                        mHolder.btn_state.toggle();//切换样式
                        if(mHolder.btn_state.isStop()){
                        }
                    }else{
                        SystemUtils.startOuterApp(context,list.get(position).getAndr_baoname());
                    }
				}
			}
		});

		mHolder.btn_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = list.get(position).getAndr_url();
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("tag", "HomeApplicationAdapter");
				AppManager.getAppManager().startFragmentNextActivity(context,MyWebActivity.class ,intent);
			}
		});
		
		
		return convertView;
	}
	/**
	 * Receives DownloadService results for one app; keeps its own reference to the bar it started
	 * from and its own handle on the "apk" store.
	 */
	private class DownloadReceiver extends ResultReceiver{
        List<AppInfoBean> savedApps = null;
		AppInfoBean infoBean;
		FlikerProgressBar progressBar;
		ListDataSave mDataSave;

		public DownloadReceiver(Handler handler,FlikerProgressBar progressBar,AppInfoBean infoBean) {
			super(handler);
			this.progressBar = progressBar;
			this.infoBean = infoBean;
			mDataSave = new ListDataSave(context, "apk");
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);

			// Only UPDATE_PROGRESS results are handled; any other result code is ignored.
			if (resultCode == DownloadService.UPDATE_PROGRESS) {
				int progress = resultData.getInt("progress");
				// 行被复用给别的应用后不再画到它的按钮上
				if (infoBean.getId().equals(progressBar.getTag())) {
					progressBar.setProgress(progress);
				}
				// This check runs even when the bar was reused for another app, so the install and
				// the record still happen for the downloaded one.
				if (progress == 100) {//下载完成要弹出安装窗口
					String path = resultData.getString("path");
					System.out.println("========================== HomeApplicationAdapter path=========="+path);
					// The app is recorded and reported below whether or not the file was found.
					if(FileUtils.isExistDownPath(path)){
						CommonUtils.installApk(context, path);
					}else{
						Toasts.show("找不到安装文件");
					}
					//保存已下载的信息
					if (mDataSave.getDataList("app") != null) {
						// Falls back to a new empty list when the store returns null.
						savedApps = mDataSave.getDataList("app");
					}else{
						savedApps = new ArrayList<AppInfoBean>();
					}
					savedApps.add(infoBean);

					//回调
					downloadback(infoBean);

					// downloadback only posts asynchronously, so the list is saved right after the
					// request is queued.
					mDataSave.setDataList("app", savedApps);
				}
			}

		}

	}
	/**
	 * Posts the user id, app id and version to the download endpoint; a result of "1" is silent,
	 * any other result shows the server message, and failures close the dialog and show an error
	 * or timeout dialog.
	 */
	private void downloadback(AppInfoBean bean){
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		params.put("appid", bean.getId());
		params.put("banben", bean.getAndr_banben());
		String url = "http://app.example/index.php/Index/download";
		System.out.println("============================ 下载回调 url ==========" + url);
		System.out.println("============================ 下载回调 params ==========" + params.toString());
		mAsyncHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				CommonUtils.loadFinish(mProgressDialog);
				System.out.println("============================= 下载回调 response ==========" + response.toString());
				if (!TextUtils.isEmpty(response.toString())) {
					mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
					if("1".equals(mResultBean.getResult())){
					}else{
						Toasts.show(mResultBean.getMessage());
					}
				} else {
					CommonUtils.showErrorDialog(context);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				CommonUtils.loadFinish(mProgressDialog);
				CommonUtils.showErrorDialog(context);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				CommonUtils.loadFinish(mProgressDialog);
				CommonUtils.showTimeoutDialog(context);
			}
		});
	}
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		FlikerProgressBar btn_state;
		Button btn_status;
		ImageView img_pic;
		TextView tv_name;
		TextView tv_price;
        TextView tv_num;
	}
}
