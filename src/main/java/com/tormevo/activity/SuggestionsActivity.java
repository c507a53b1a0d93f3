/*
 * Sends user feedback. Tapping submit hides the keyboard, reads the text and rejects it when
 * empty; otherwise it posts the stored uid and the text to the suggest endpoint. On a result of
 * "1" it toasts the server message and finishes the top activity. Any other result only toasts the
 * message, so the user can edit and send again.
 */
package com.tormevo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.ResultBean;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见建议
 */
public class SuggestionsActivity extends BaseActivity {

	private BGATitlebar mTitlebar;
	private EditText edit_content;
	private Button btn_submit;
	private ResultBean mResultBean;
	/**
	 * Written in onClick and read by submit, so submit must only run after onClick has set it.
	 */
	private String str_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_suggestions);
		initView();
	}

	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("意见建议");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});
		edit_content = findViewById(R.id.suggestions_edit_content);
		btn_submit = findViewById(R.id.suggestions_btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * 提交意见
	 */
	private void submit() {
		// Once the field has been assigned, later calls to submit reuse it and do not call show
		// again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
			mProgressDialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		params.put("content", str_content);
		String url = "http://server.example/index.php/UserApi/suggest";
		System.out.println("=========================== 意见建议 url ===========" + url);
		System.out.println("=========================== 意见建议 params ==========" + params.toString());
		mAsyncHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadFinish();
				System.out.println("=========================== 意见建议 response ==========" + response.toString());
				// Any JSON object passes this check, since its text is at least "{}"; only after
				// it passes is the reply parsed as ResultBean.
				if (!TextUtils.isEmpty(response.toString())) {
					mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
					if ("1".equals(mResultBean.getResult())) {
						Toasts.show(mResultBean.getMessage());
						// Closes the top of the AppManager stack, which is this page while it is
						// in front.
						AppManager.getAppManager().finishActivity();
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
				System.out.println("=========================== 意见建议 statusCode===" + statusCode + "===throwable,responseString====" + responseString);
				loadFinish();
				showTimeoutDialog(mContext);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.suggestions_btn_submit:// 提交
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it is gone even when the empty-text
			// toast appears.
			imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
			str_content = edit_content.getText().toString();
			// Only an empty string is rejected; text made only of spaces passes and is sent.
			if (TextUtils.isEmpty(str_content)) {
				Toasts.show("请输入您的意见或建议");
				break;
			}
			submit();
			break;
		}
	}
}
