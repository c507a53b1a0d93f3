/*
 * Resets a forgotten password in two steps. getPhoneCode posts the phone to request an SMS code
 * and starts btn_code's countdown when the result is "1". submit then posts the phone, code and
 * both password entries, and closes the screen on success. onClick hides the keyboard, copies the
 * fields into the str_ members and validates them before either request runs. This class extends
 * plain Activity, so initProperty creates its own AsyncHttpClient and context, and CommonUtils
 * handles closing the progress dialog and showing the error and timeout dialogs.
 */
package com.tormevo.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tormevo.R;
import com.tormevo.bean.ResultBean;
import com.tormevo.utils.CommonUtils;
import com.tormevo.widget.CountTimerButton;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	private Button btn_submit;// 提交按钮
	private CountTimerButton btn_code;

	/**
	 * One dialog is shared by both requests. It is created on first use and dismissed through
	 * CommonUtils.loadFinish in every callback.
	 */
	ProgressDialog mProgressDialog = null;
	private EditText edit_phone;// 手机号码
	private EditText edit_code;// 验证码
	private EditText edit_pwd;// 第一个密码
	private EditText edit_pwd2;// 确认密码

	private ResultBean mResultBean;
	private AsyncHttpClient mAsyncHttpClient;
	private String str_phone;
	private String str_code;
	private String str_pwd;
	private String str_pwd2;
	private AlertDialog mAlertDialog;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_forget_pwd);

		// initProperty must run before initView wires up the buttons, because both network methods
		// use context and mAsyncHttpClient as soon as a click arrives.
		initProperty();
		initView();  
	}

	/**
	 * 初始化属性
	 */
	private void initProperty() {
		context = this;
		mAsyncHttpClient = new AsyncHttpClient();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		edit_phone = findViewById(R.id.forget_pwd_edit_phone);
		edit_code = findViewById(R.id.forget_pwd_edit_code);
		edit_pwd = findViewById(R.id.forget_pwd_edit_pwd);
		edit_pwd2 = findViewById(R.id.forget_pwd_edit_pwd2);
		btn_code = findViewById(R.id.forget_pwd_btn_code);
		btn_submit = findViewById(R.id.forget_pwd_btn_confirm);

		btn_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", str_phone);
		// The is_pwd flag is sent as "1" together with the phone to this screen's own code
		// endpoint.
		params.put("is_pwd", "1");
		final String url = "http://server.example/index.php/UserApi/alidayu";
		System.out
				.println("============================== 忘记密码 获取验证码 url =========="
						+ url);
		System.out
				.println("============================== 忘记密码 获取验证码 params =========="
						+ params.toString());
		mAsyncHttpClient.post(context, url, params,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						CommonUtils.loadFinish(mProgressDialog);
						System.out
								.println("============================ 忘记密码 获取验证码 response ========="
										+ response.toString());
						if (!TextUtils.isEmpty(response.toString())) {
							mResultBean = new Gson().fromJson(
									response.toString(), ResultBean.class);
							// Only a result of "1" starts the resend countdown. Any other result
							// toasts the server message so the user can correct the phone and try
							// again.
							if ("1".equals(mResultBean.getResult()))// 发送验证码成功
							{
								Toasts.show("已发送验证码");
								btn_code.startTimer();
							} else {
								Toasts.show(mResultBean.getMessage());
							}
						} else {
							CommonUtils.showErrorDialog(context);
						}
					}

					// Both failure overloads of the code request only dismiss the progress dialog,
					// and no dialog or toast follows.
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
					}

					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						CommonUtils.loadFinish(mProgressDialog);
					}
				});
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", str_phone);
		params.put("code", str_code);
		// Both password entries are posted as pwd1 and pwd2. The client checks only their lengths
		// and does not compare them, so the server result and message decide whether they match.
		params.put("pwd1", str_pwd);
		params.put("pwd2", str_pwd2);
		final String url = "http://server.example/index.php/UserApi/forget_pwd";
		System.out.println("============================== 忘记密码 url ==========" + url);
		mAsyncHttpClient.post(context, url, params,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						CommonUtils.loadFinish(mProgressDialog);
						System.out
								.println("============================ 忘记密码 response ========="
										+ response.toString());
						if (!TextUtils.isEmpty(response.toString())) {
							mResultBean = new Gson().fromJson(
									response.toString(), ResultBean.class);
							// On success, the server message is shown and the screen closes with
							// the same left-to-right animation as the back key.
							if ("1".equals(mResultBean.getResult())) {
								Toasts.show(mResultBean.getMessage());
								finish();
								overridePendingTransition(R.anim.in_from_left,
										R.anim.out_to_right);
							} else {
								Toasts.show(mResultBean.getMessage());
							}
						} else {
							CommonUtils.showErrorDialog(context);
						}
					}

					// A JSON array failure dismisses the dialog and shows the generic error
					// dialog.
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showErrorDialog(context);
					}

					// The string overload covers bodies that are not a JSON object and requests
					// that got no response. It logs the status and shows the timeout dialog.
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						System.out
								.println("========================== 忘记密码 statusCode ==="
										+ statusCode
										+ "===throwable,responseString==="
										+ responseString);
						CommonUtils.loadFinish(mProgressDialog);
						CommonUtils.showTimeoutDialog(context);
					}
				});
	}

	/**
	 * Each check that fails shows a toast and breaks, so submit() runs only when every field has
	 * passed.
	 */
	public void onClick(View view) {
		InputMethodManager imm;
		switch (view.getId()) {
		case R.id.forget_pwd_btn_code:// 获取验证码

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0); 
			str_phone = edit_phone.getText().toString();
			if (TextUtils.isEmpty(str_phone))// 手机号为空
			{
				Toasts.show("手机号不能为空");
				break;
			}
			getPhoneCode();
			break;
		case R.id.forget_pwd_btn_confirm:// 提交

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0); 
			imm.hideSoftInputFromWindow(edit_code.getWindowToken(), 0); 
			imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0); 
			imm.hideSoftInputFromWindow(edit_pwd2.getWindowToken(), 0); 
			str_phone = edit_phone.getText().toString();
			str_code = edit_code.getText().toString();
			str_pwd = edit_pwd.getText().toString();
			str_pwd2 = edit_pwd2.getText().toString();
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
			// Either empty password field stops submission with a single shared message.
			if (TextUtils.isEmpty(str_pwd) || TextUtils.isEmpty(str_pwd2))// 密码为空
			{
				Toasts.show("密码不能为空");
				break;
			}
			// Each password is checked separately for a length of 6 to 20 characters, inclusive.
			// For example, a 5-character first password stops here, and a valid first password
			// with a 21-character confirmation stops at the next check.
			if (str_pwd.length() < 6 || str_pwd.length() > 20) {
				Toasts.show("密码长度不能少于6位不能多于20位");
				break;
			}
			if (str_pwd2.length() < 6 || str_pwd2.length() > 20) {
				Toasts.show("密码长度不能少于6位不能多于20位");
				break;
			}
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed. The screen finishes with the reverse slide
		// animation, and returning true keeps the default back handling from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	/**
	 * 销毁时停止倒计时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any countdown started by a successful code request, so it does not keep running
		// after the activity is destroyed.
		btn_code.stopTimer();// 停止倒计时
	}

}
