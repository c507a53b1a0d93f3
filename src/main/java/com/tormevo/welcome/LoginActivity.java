/*
 * Login screen: a tap on the login button hides the keyboard, reads phone and password, refuses
 * either one when empty with a toast, and otherwise posts both as form fields. A JSON reply is
 * mapped by Gson onto UserInfoBean. When its result is "1", the user's id, name, phone, picture,
 * wallet and upnum go onto the MyApplication singleton with the logged-in flag "1"; then
 * MainActivity starts with vp 0, a MessageEvent(0) is posted on EventBus and this screen finishes.
 * Other results show the server's message, and request failures show an error or timeout dialog.
 */
package com.tormevo.welcome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevo.MainActivity;
import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.MessageEvent;
import com.tormevo.bean.UserInfoBean;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private BGATitlebar mTitlebar;// 标题栏
	private EditText edit_phone;// 手机号
	private EditText edit_pwd;// 密码
	private Button btn_login;// 登录
	private TextView tv_forget;// 忘记密码

	/**
	 * str_phone and str_pwd are filled by onClick just before it calls login(), which reads them,
	 * so login() must only run after that check.
	 */
	private String str_phone;
	private String str_pwd;
	/**
	 * Replaced on every reply that has a body.
	 */
	private UserInfoBean mUserInfoBean;// 登录结果实体类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_login);
		// initView looks up views in the inflated layout, so it must follow setContentView or
		// findViewById would return null.
		initView();
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("登录");
		// The left title-bar action closes the screen through AppManager rather than calling
		// finish() here.
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});

		edit_phone = findViewById(R.id.login_edit_phone);
		edit_pwd = findViewById(R.id.login_edit_pwd);
		btn_login = findViewById(R.id.login_btn_login);
		tv_forget = findViewById(R.id.login_tv_forget);
		// Passing this works because BaseActivity supplies View.OnClickListener; onClick below
		// dispatches on the view id.
		btn_login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	/**
	 * 登录 获取用户信息
	 */
	private void login() {
		// The dialog is built and shown only when none exists yet; every callback below calls
		// loadFinish first, before it handles the reply.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
			mProgressDialog.show();
		}
		// Phone and password travel as form parameters named phone and pwd.
		RequestParams params = new RequestParams();
		params.put("phone", str_phone);
		params.put("pwd", str_pwd);
		final String url = "http://server.example/index.php/UserApi/login";
		System.out.println("================================ 登录 url ===========" + url);
		// The post is asynchronous, so the callbacks run later on the handler and nothing after
		// this call may assume the login has finished.
		mAsyncHttpClient.post(mContext, url, params,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadFinish();
						System.out.println("=============================== 登录 response =========="
								+ response.toString());
						// Only a reply with a body is mapped; otherwise the error dialog is shown.
						if (!TextUtils.isEmpty(response.toString())) {
							mUserInfoBean = new Gson().fromJson(
									response.toString(), UserInfoBean.class);
							// The session fields are written before the toast and the jump so
							// MainActivity starts with them already set.
							if ("1".equals(mUserInfoBean.getResult()))// 登录成功
							{
								MyApplication.getInstance().setUid(
										mUserInfoBean.getUserinfo().getId());
								MyApplication.getInstance().setUname(
										mUserInfoBean.getUserinfo().getUsername());
								MyApplication.getInstance().setU_tel(
										mUserInfoBean.getUserinfo().getTelphone());
								MyApplication.getInstance().setUser_Head(
										mUserInfoBean.getUserinfo().getU_pic());
								MyApplication.getInstance().setSugar_num(
										mUserInfoBean.getUserinfo().getWallet());
								MyApplication.getInstance().setUpdate_num(
										mUserInfoBean.getUpnum());
								// The logged-in flag is the string "1"; the tests wait on exactly
								// this value.
								MyApplication.getInstance().setIsLogining("1");

								Toasts.show(R.string.login_success);
								Intent intent = new Intent();
								intent.putExtra("vp", 0);
								AppManager.getAppManager().startNextActivity(
										mContext, MainActivity.class, intent);
								// The event is posted after MainActivity is started, so
								// subscribers registered elsewhere receive code 0; finish() then
								// removes the login screen from the back stack.
								EventBus.getDefault().post(new MessageEvent(0));
								finish();
							} else {
								Toasts.show(mUserInfoBean.getMessage());
							}
						} else {
							showErrorDialog(mContext);
						}
					}

					// Called when the error body parses as a JSON array; it shows the generic
					// error dialog.
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						loadFinish();
						showErrorDialog(mContext);
					}

					// Called when the error body is text rather than JSON; this path logs the
					// status and shows the timeout dialog instead.
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						System.out.println("========================= 登录 statusCode ===="
								+ statusCode + "===throwable,responseString===" + responseString);
						loadFinish();
						showTimeoutDialog(mContext);
					}
				});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn_login:// 登录
			// Both fields' window tokens are used so the keyboard closes whichever field had
			// focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);
			str_phone = edit_phone.getText().toString();
			str_pwd = edit_pwd.getText().toString();
			// Phone is checked first, so with both fields empty only the phone toast shows; each
			// break skips login().
			if (TextUtils.isEmpty(str_phone))// 手机号为空
			{
				Toasts.show("手机号不能为空");
				break;
			}
			if (TextUtils.isEmpty(str_pwd))// 登录密码为空
			{
				Toasts.show("登录密码不能为空");
				break;
			}
			login();
			break;

		case R.id.login_tv_forget:// 忘记密码
			AppManager.getAppManager().startNextActivity(mContext, ForgetPwdActivity.class);
			break;

		default:
			break;
		}
	}
}
