/*
 * Shows one picture full screen with zoom, loaded with Universal Image Loader from the "image"
 * string extra of the starting intent. A tap on the picture or the back key closes the screen.
 */
package com.tormevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.tormevo.R;
import com.tormevo.utils.images.ImageLoaderOptions;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.tormevo.widget.FitStateUI;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScalePhotoActivity extends Activity implements View.OnClickListener{
	private PhotoView mPhotoView;
	private String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView, so the window starts without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_scale_photo);
		initProperty();
		initView();
	}
	
	private void initProperty() {
		// 获取Intent传递过来的值
		if (getIntent() != null) {
			// image stays null when the intent has no "image" extra.
			image = getIntent().getStringExtra("image");
		}
	}

	private void initView() {
		mPhotoView = findViewById(R.id.photoview);
		mPhotoView.setOnClickListener(this);
		// PhotoView takes the touches of a shown picture: its tap comes through the view-tap listener
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// The tapped view passed on here is the PhotoView itself, so onClick matches the
				// photoview case and finishes the activity.
				onClick(view);
			}
		});
		//通过ImageLoader加载网络图片
		ImageLoader.getInstance().displayImage(image, mPhotoView, ImageLoaderOptions.getAlertsImageOptions());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photoview:
			finish();
			break;
		default:
			break;
		}
	}
	
	//Actvivity全屏透明
	private void setTransparent() {
		FitStateUI.transparencyBar(this);
	}
	
	/**
	 * 重写OnKeyDown()，监听实体按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and reports the key as handled; every other key goes to the
		// default handling.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
