/*
 * Loads the candy detail list. On create it posts the stored uid to the sugar-list endpoint and
 * parses the JSON reply into MyWalletBean; it then either fills the list through
 * MyWalletInfoAdapter or shows the no-data text. Each callback first closes the loading dialog
 * through loadFinish. A failure carrying a JSON array shows the error dialog, while one carrying a
 * string body shows the timeout dialog.
 */
package com.tormevo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.adapter.MyWalletInfoAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.MyWalletBean;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 糖果明细：全部糖果记录
 */
public class SugarDetailActivity extends BaseActivity {

	private BGATitlebar mTitlebar;
	private ListView mListView;
	private TextView tv_nodata;// 暂无数据
	private MyWalletBean mWalletBean;
	private MyWalletInfoAdapter mWalletInfoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_sugar_detail);
		initView();
		initDate();
	}

	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("糖果明细");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});
		mListView = findViewById(R.id.mListView);
		tv_nodata = findViewById(R.id.sugar_detail_tv_nodata);
	}

	private void initDate() {
		// The dialog is created and shown only while the inherited mProgressDialog field is still
		// null; loadFinish later passes this same field to CommonUtils.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
			mProgressDialog.show();
		}
		RequestParams params = new RequestParams();
		// The uid comes from MyApplication; when nobody is logged in it is "", and that is sent as
		// is.
		params.put("uid", MyApplication.getInstance().getUid());
		String url = "http://wallet-service.example" + "/index.php/UserApi/sugarlist";
		System.out.println("============================= 糖果明细 params ============" + params.toString());
		System.out.println("============================= 糖果明细 url ===========" + url);
		mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadFinish();
				System.out.println("============================= 糖果明细 response =========" + response.toString());
				// A JSONObject's text is at least "{}", so any parsed object passes here. An empty
				// object parses into a bean with a null result and falls to the toast branch.
				if (!TextUtils.isEmpty(response.toString())) {
					mWalletBean = new Gson().fromJson(response.toString(), MyWalletBean.class);
					// Only a result of exactly "1" counts as success. Any other value, null
					// included, toasts the server message and leaves both views as the layout set
					// them.
					if ("1".equals(mWalletBean.getResult())) {
						// A null info list and an empty one both switch to the no-data text, so
						// after a success the list and tv_nodata are never visible together.
						if (mWalletBean.getInfo() != null && mWalletBean.getInfo().size() != 0) {
							mListView.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							mWalletInfoAdapter = new MyWalletInfoAdapter(mContext, mWalletBean.getInfo());
							mListView.setAdapter(mWalletInfoAdapter);
						} else {
							mListView.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
					} else {
						Toasts.show(mWalletBean.getMessage());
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
				System.out.println("============================ 糖果明细 statusCode===" + statusCode + "===throwable,responseString====" + responseString);
				loadFinish();
				showTimeoutDialog(mContext);
			}
		});
	}
}
