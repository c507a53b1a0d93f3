/*
 * Shows the account page from the login data stored in MyApplication: the avatar, the nickname and
 * the phone. On logout it clears those stored values and closes the top activity. initView must
 * run before initDate, because initDate writes into the views that initView finds.
 */
package com.tormevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.utils.PhoneUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.tormevo.view.titlebar.BGATitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的账户：头像、昵称、手机号，退出登录
 */
public class ShopMineActivity extends BaseActivity {

	private BGATitlebar mTitlebar;
	private CircleImageView img_head;
	private TextView tv_name, tv_phone;
	private Button btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_shop_mine);
		initView();
		initDate();
	}

	private void initView() {
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("我的账户");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});
		img_head = findViewById(R.id.shop_mine_img_head);
		tv_name = findViewById(R.id.shop_mine_tv_name);
		tv_phone = findViewById(R.id.shop_mine_tv_phone);
		btn_logout = findViewById(R.id.shop_mine_btn_logout);
		btn_logout.setOnClickListener(this);
	}

	/**
	 * 用户信息取自MyApplication
	 */
	private void initDate() {
		String pic = MyApplication.getInstance().getUser_Head();
		if (!TextUtils.isEmpty(pic)) {
			// An avatar value that already starts with "http" is loaded as is; any other value is
			// taken as a server-relative path and gets the fixed server prefix. An empty value
			// loads nothing, so the layout's default image stays.
			if (pic.startsWith("http")) {
				ImageLoader.getInstance().displayImage(pic, img_head, ImageLoaderOptions.get_face_Options());
			} else {
				ImageLoader.getInstance().displayImage("http://app-server.example" + pic, img_head,
						ImageLoaderOptions.get_face_Options());
			}
		}
		String name = MyApplication.getInstance().getUname();
		String phone = MyApplication.getInstance().getU_tel();
		// 昵称为空或是手机号时隐藏中间几位
		if (TextUtils.isEmpty(name) || name.equals(phone) || PhoneUtils.isMobileNO(name)) {
			// Masking goes through PhoneUtils.getPhoneName. When the nickname is empty the phone
			// is passed instead, so a user with name "" and a stored phone still sees a masked
			// number.
			tv_name.setText(PhoneUtils.getPhoneName(TextUtils.isEmpty(name) ? phone : name));
		} else {
			tv_name.setText(name);
		}
		tv_phone.setText(phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shop_mine_btn_logout:// 退出登录
			// Logout writes empty strings instead of removing keys; MyApplication.get returns ""
			// for a missing key, so readers cannot tell the two cases apart. IsLogining becomes
			// "0" rather than the "1" that marks a logged-in user.
			MyApplication.getInstance().setUid("");
			MyApplication.getInstance().setUname("");
			MyApplication.getInstance().setU_tel("");
			MyApplication.getInstance().setUser_Head("");
			MyApplication.getInstance().setSugar_num("");
			MyApplication.getInstance().setUpdate_num("");
			MyApplication.getInstance().setIsLogining("0");
			AppManager.getAppManager().finishActivity();
			break;
		}
	}
}
