/*
 * Shows a static contact page. It makes the status bar transparent, inflates its layout and sets
 * the title text; the title bar's left button finishes the top activity on the AppManager stack,
 * and nothing else is loaded or handled.
 */
package com.tormevo.activity;

import android.os.Bundle;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.view.titlebar.BGATitlebar;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {

	private BGATitlebar mTitlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_contact_us);
		initView();
	}

	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("联系我们");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});
	}
}
