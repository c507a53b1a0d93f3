/*
 * Shows the application-management menu with three rows. Tapping a row starts ManageActivity with
 * a "tag" extra of "update", "install" or "package", so one screen serves all three lists. The
 * title bar's left button finishes whatever activity is on top of the AppManager stack.
 */
package com.tormevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.view.titlebar.BGATitlebar;

/**
 * 应用管理：更新管理、安装管理、安装包管理
 */
public class ApplicationManageActivity extends BaseActivity {

	private BGATitlebar mTitlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_application_manage);
		initView();
	}

	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("应用管理");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});
		// The activity is the listener for all three rows, because BaseActivity implements
		// View.OnClickListener; onClick below tells the rows apart by their ids.
		findViewById(R.id.application_manage_ll_update).setOnClickListener(this);
		findViewById(R.id.application_manage_ll_install).setOnClickListener(this);
		findViewById(R.id.application_manage_ll_package).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.application_manage_ll_update:// 更新管理
			intent.putExtra("tag", "update");
			break;
		case R.id.application_manage_ll_install:// 安装管理
			intent.putExtra("tag", "install");
			break;
		case R.id.application_manage_ll_package:// 安装包管理
			intent.putExtra("tag", "package");
			break;
		// Any other view id returns early, so ManageActivity never opens without a tag.
		default:
			return;
		}
		AppManager.getAppManager().startNextActivity(mContext, ManageActivity.class, intent);
	}
}
