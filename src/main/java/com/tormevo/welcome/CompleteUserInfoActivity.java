/*
 * Binds a phone number to the current account. The user first requests an SMS code, then submits
 * the phone, code, password and an optional invitation code. onClick validates the fields and
 * calls getPhoneCode or login, and each of these posts a form through the inherited
 * mAsyncHttpClient while the shared progress dialog is showing. An install-data callback may fill
 * in the invitation field from JSON. When the bind result is "1", the returned user data is copied
 * into the MyApplication singleton, MainActivity is started and a MessageEvent(0) is posted before
 * this screen finishes.
 */
package com.tormevo.welcome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tormevo.MainActivity;
import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.MessageEvent;
import com.tormevo.bean.ResultBean;
import com.tormevo.bean.ShareYQMBean;
import com.tormevo.bean.UserInfoBean;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.CountTimerButton;
import com.tormevo.widget.Toasts;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 完善用户信息-(手机绑定)
 */
public class CompleteUserInfoActivity extends BaseActivity {

	private BGATitlebar mTitlebar;// 标题栏
	private CountTimerButton btn_code;// 发送验证码
	private Button btn_confirm;// 完成
	private EditText edit_code;// 验证码
	private EditText edit_pwd;// 密码

	/**
	 * Copies of the input fields, refreshed in onClick just before each request, so the network
	 * methods send exactly the values that were validated there.
	 */
	private String str_phone;
	private String str_code;
	private String str_pwd;
	private ResultBean mResultBean;// 发送验证码结果实体类
	private UserInfoBean mUserInfoBean;// 登录注册结果实体类
	private EditText edit_phone;// 手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_complete_user_info);

		initView();
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("手机绑定");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});

		edit_phone = findViewById(R.id.complete_userinfo_edit_phone);
		edit_code = findViewById(R.id.complete_userinfo_edit_code);
		edit_pwd = findViewById(R.id.complete_userinfo_edit_pwd);
		// The invitation field must be looked up before OpenInstall.getInstall below, because its
		// callback writes straight into edit_invatation.
		edit_invatation = findViewById(R.id.complete_userinfo_edit_invatecode);

		// Install data arrives in a callback. The custom data string is parsed as a ShareYQMBean,
		// and its share_id prefills the invitation field, which the user can still edit before
		// submitting.
		OpenInstall.getInstall(new AppInstallAdapter() {
			public void onInstall(AppData appData) {
				//获取渠道数据
				appData.getChannel();
				//获取自定义数据
				String bindData = appData.getData();
				// Only non-empty custom data is parsed. Otherwise the invitation field keeps
				// whatever the user types.
				if (!TextUtils.isEmpty(bindData.toString())){
					shareYQMBean = new Gson().fromJson(bindData.toString(), ShareYQMBean.class);
					Log.d("Tag","sssssssss" + shareYQMBean.getShare_id());
					edit_invatation.setText(shareYQMBean.getShare_id());
					Log.d("Tag","sssssssss" + edit_invatation.getText());

				}
			}});

		btn_code = findViewById(R.id.complete_userinfo_btn_time);
		btn_confirm = findViewById(R.id.complete_userinfo_btn_confrim);

		// Both buttons use this activity as their listener, so BaseActivity must implement
		// View.OnClickListener for these calls to compile. onClick below also calls super.onClick.
		btn_code.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	/**
	 * 绑定手机 获取验证码
	 */
	private void getPhoneCode() {
		// The dialog is created on first use and then reused, because this field is shared with
		// login(). Each response callback closes it through loadFinish().
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
		}
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", str_phone);
		params.put("is_bd", "1");
		final String url = "http://server.example/index.php/UserApi/xg_fsdx";
		System.out.println("================================ 绑定手机 获取验证码 url ==========="
				+ url);
		System.out
				.println("================================ 绑定手机 获取验证码 params ==========="
						+ params.toString());
		mAsyncHttpClient.post(mContext, url, params,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadFinish();
						System.out
								.println("=============================== 绑定手机 获取验证码 response =========="
										+ response.toString());
						if (!TextUtils.isEmpty(response.toString())) {
							mResultBean = new Gson().fromJson(
									response.toString(), ResultBean.class);
							// Only a result of "1" starts the countdown on btn_code. Any other
							// result toasts the server message and leaves the timer off.
							if ("1".equals(mResultBean.getResult()))// 发送验证码成功
							{
								Toasts.show("已发送验证码");
								btn_code.startTimer();
							} else {
								Toasts.show(mResultBean.getMessage());
							}
						} else {
							// An empty response body is treated as an error and shows the generic
							// error dialog.
							showErrorDialog(mContext);
						}
					}

					// Both failure overloads dismiss the progress dialog first. A JSON array
					// failure shows the error dialog, while the string overload, used when the
					// body is not a JSON object or no response arrived, shows the timeout dialog.
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						loadFinish();
						showErrorDialog(mContext);
					}

					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						System.out
								.println("========================= 绑定手机 获取验证码 statusCode ===="
										+ statusCode
										+ "===throwable,responseString==="
										+ responseString);
						loadFinish();
						showTimeoutDialog(mContext);
					}
				});
	}
	/**
	 * The invitation field is filled by the install callback or by the user. str_invatation is
	 * copied from it in onClick just before login().
	 */
	private EditText edit_invatation;// 邀请码
	private ShareYQMBean shareYQMBean;
	private String str_invatation;
	/**
	 * 绑定手机  获取用户信息
	 */
	private void login() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
		}
		mProgressDialog.show();
		RequestParams params = new RequestParams();

		params.put("phone", str_phone);
		params.put("yzm", str_code);
		params.put("pwd", str_pwd);
		// The current uid stored in MyApplication is sent with the phone. After a successful bind
		// it is replaced by the id from the returned userinfo.
		params.put("uid", MyApplication.getInstance().getUid());
		// The ypr_yqm key is always included. A null or empty invitation code is sent as an empty
		// string.
		if (!TextUtils.isEmpty(str_invatation))
		{
			params.put("ypr_yqm",str_invatation);
		}else {
			params.put("ypr_yqm","");
		}
		final String url = "http://server.example/index.php/UserApi/tjphopwd";
		System.out.println("================================ 绑定手机  url ==========="
				+ url);
		mAsyncHttpClient.post(mContext, url, params,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadFinish();
						System.out
								.println("=============================== 绑定手机 response =========="
										+ response.toString());
						if (!TextUtils.isEmpty(response.toString())) {
							mUserInfoBean = new Gson().fromJson(
									response.toString(), UserInfoBean.class);
							// A result of "1" means the bind succeeded. Any other value only
							// toasts the server message and keeps the screen open for another
							// attempt.
							if ("1".equals(mUserInfoBean.getResult()))// 绑定成功
							{

								// The session values are stored in MyApplication before
								// MainActivity is started, so that screen sees the new uid, name,
								// phone, picture, wallet and upnum values. setIsLogining("1")
								// marks the user as logged in.
								MyApplication.getInstance().setUid(
										mUserInfoBean.getUserinfo().getId());
								MyApplication.getInstance().setUname(
										mUserInfoBean.getUserinfo()
												.getUsername());
								MyApplication.getInstance().setU_tel(
										mUserInfoBean.getUserinfo()
												.getTelphone());
								MyApplication.getInstance().setUser_Head(
										mUserInfoBean.getUserinfo().getU_pic());
								MyApplication.getInstance().setSugar_num(
										mUserInfoBean.getUserinfo().getWallet());
								MyApplication.getInstance().setUpdate_num(
										mUserInfoBean.getUpnum());
								MyApplication.getInstance().setIsLogining("1");

								Toasts.show(R.string.login_success);
								Intent intent = new Intent();
								// MainActivity receives the vp extra as 0. The MessageEvent(0) is
								// posted after the start request, and finish() removes this screen
								// so back does not return to it.
								intent.putExtra("vp", 0);
								AppManager.getAppManager().startNextActivity(
										mContext, MainActivity.class, intent);
								EventBus.getDefault().post(new MessageEvent(0));
								finish();
							}else
							{
								Toasts.show(mUserInfoBean.getMessage());
							}
						} else {
							showErrorDialog(mContext);
						}
					}

					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						loadFinish();
						showErrorDialog(mContext);
					}

					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						System.out
								.println("========================= 绑定手机 statusCode ===="
										+ statusCode
										+ "===throwable,responseString==="
										+ responseString);
						loadFinish();
						showTimeoutDialog(mContext);
					}
				});
	}

	/**
	 * The keyboard is hidden before the fields are read. Each failed check shows a toast and
	 * breaks out of the switch, so at most one request is sent per click.
	 */
	public void onClick(View v) {
		super.onClick(v);
		InputMethodManager imm=null;
		switch (v.getId()) {
		case R.id.complete_userinfo_btn_time:// 获取验证码
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
			// Only emptiness is checked here. Any phone format rules are left to the server.
			str_phone = edit_phone.getText().toString();
			if (TextUtils.isEmpty(str_phone))// 手机号为空
			{
				Toasts.show("手机号不能为空");
				break;
			}
			
			getPhoneCode();// 获取验证码
			
			break;

		case R.id.complete_userinfo_btn_confrim:// 完成
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0); 
			imm.hideSoftInputFromWindow(edit_code.getWindowToken(), 0); 
			imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_invatation.getWindowToken(), 0);
			str_phone = edit_phone.getText().toString();
			str_code = edit_code.getText().toString();
			str_pwd = edit_pwd.getText().toString();
			// The invitation code is read but never validated, because it is optional.
			str_invatation = edit_invatation.getText().toString();
			if (TextUtils.isEmpty(str_phone))// 手机号为空
			{
				Toasts.show("手机号不能为空");
				break;
			}
			if (TextUtils.isEmpty(str_code))// 验证码为空
			{
				Toasts.show("验证码不能为空");
				break;
			}
			if (TextUtils.isEmpty(str_pwd))// 登录密码为空
			{
				Toasts.show("登录密码不能为空");
				break;
			}
			// The password must be 6 to 20 characters, inclusive. For example, 5 or 21 characters
			// are rejected, while 6 and 20 pass. Phone and code are only checked for emptiness.
			if (str_pwd.length() < 6 || str_pwd.length() > 20)// 密码长度不合法
			{
				Toasts.show("登录密码不能少于6位不能多于20位");
				break;

			}
			login();// 绑定手机号
			
			break;

		default:
			break;
		}
	}

	/**
	 * 销毁时停止倒计时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any countdown started by a successful code request, so it does not run on after
		// the screen is gone.
		btn_code.stopTimer();// 停止倒计时
	}
}
