/*
 * Shows a web page in a JavaScript-enabled WebView. It reads "url" and "title" from the launching
 * intent, loads the url, and uses the page's own title when no title extra was given. The title
 * bar's left button and the hardware back key both go through goBack. goBack steps back in the
 * WebView history first and closes the activity only when no earlier page remains.
 */
package com.tormevo.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.view.titlebar.BGATitlebar;

/**
 * 网页：打开 extra "url"，标题为 extra "title"，没有则用网页标题
 */
public class MyWebActivity extends BaseActivity {

	private BGATitlebar mTitlebar;
	private WebView webview;
	private String url, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_my_web);
		url = getIntent().getStringExtra("url");
		// Both extras are read before initView, which uses them; a missing extra gives null.
		title = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		if (!TextUtils.isEmpty(title)) {
			mTitlebar.setLeftText(title);
		}
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				goBack();
			}
		});

		webview = findViewById(R.id.my_web_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 没有传标题时显示网页标题
				if (TextUtils.isEmpty(title) && view.getTitle() != null) {
					mTitlebar.setLeftText(view.getTitle());
				}
			}
		});
		webview.loadUrl(url);
	}

	// 先在网页里返回，没有上一页再关闭
	private void goBack() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			AppManager.getAppManager().finishActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the back key, so the default finish does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
