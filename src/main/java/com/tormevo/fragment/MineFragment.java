/*
 * Builds the "mine" tab, whose header and entry rows change with the login flag that MyApplication
 * holds as the string "1". initLayout binds every view, routes all clicks to onClick, then runs
 * initLogin to pick the logged-in or logged-out header. onResume runs initLogin again, so
 * returning from the login screen refreshes the name and avatar. onClick opens the screen for each
 * row, and several rows send a logged-out user to LoginActivity instead. onResume also takes over
 * the Back key so it jumps to the first page of MainActivity's pager instead of leaving the
 * screen.
 */
package com.tormevo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.MainActivity;
import com.tormevo.R;
import com.tormevo.activity.ApplicationManageActivity;
import com.tormevo.activity.BonusesActivity;
import com.tormevo.activity.ContactUsActivity;
import com.tormevo.activity.LittleHelperActivity;
import com.tormevo.activity.MineWalletActivity;
import com.tormevo.activity.PushManageActivity;
import com.tormevo.activity.ShopMineActivity;
import com.tormevo.activity.SuggestionsActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.utils.PhoneUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import de.hdodenhof.circleimageview.CircleImageView;
import com.tormevo.view.DisableScrollViewpager;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.welcome.LoginActivity;
import com.tormevo.welcome.CompleteUserInfoActivity;
import com.tormevo.widget.IFragmentJump;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的
 * 
 * */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	private BGATitlebar mTitlebar;
	/**
	 * 顶部头像布局
	 * */
	private CircleImageView img_head;
	/**
	 * Shown only when logged in; it holds tv_name, which initUserInfo fills.
	 */
	private LinearLayout ll_login;
	private TextView tv_name;
	/**
	 * 未登录布局
	 * */
	private LinearLayout ll_notlogin;
	/**
	 * Both open a new screen from onClick: login opens LoginActivity, register opens
	 * CompleteUserInfoActivity.
	 */
	private TextView tv_login, tv_regist;
	/**
	 * 管理小帮手
	 * */
	private LinearLayout ll_guide;
	/**
	 * 申请管理
	 * */
	private LinearLayout ll_manage;
	/**
	 * 推送消息
	 * */
	private LinearLayout ll_push;
	/**
	 * 我的钱包
	 * */
	private LinearLayout ll_wallet;
	/**
	 * 我要推广
	 * */
	private LinearLayout ll_share;
	/**
	 * 联系我们
	 * */
	private LinearLayout ll_contact;
	/**
	 * 意见建议
	 * */
	private LinearLayout ll_advice;

	/**
	 * The layout must be set before initLayout, because every getViewById call in it searches this
	 * content.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mine);
		initLayout();
	}

	private void initLayout() {
		mTitlebar = getViewById(R.id.mTitleBar);
		// The right title button does what tapping the avatar does: it opens ShopMineActivity when
		// logged in, otherwise LoginActivity.
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

			@Override
			public void onClickRightCtv() {
				super.onClickRightCtv();
				// The literal comes first in equals, so a null login flag counts as logged out
				// rather than throwing.
				if ("1".equals(MyApplication.getInstance().getIsLogining())) {
					AppManager.getAppManager().startFragmentNextActivity(
							getActivity(), ShopMineActivity.class);
				} else {
					AppManager.getAppManager().startFragmentNextActivity(
							getActivity(), LoginActivity.class);
				}
			}

		});

		img_head = getViewById(R.id.fragment_mine_img_head);
		// The avatar click goes through onClick, which checks the login flag again when tapped
		// rather than trusting the header state.
		img_head.setOnClickListener(this);

		ll_login = getViewById(R.id.fragment_mine_ll_login);
		tv_name = getViewById(R.id.fragment_mine_tv_name);
		ll_notlogin = getViewById(R.id.fragment_mine_ll_notlogin);
		tv_login = getViewById(R.id.fragment_mine_tv_login);
		tv_regist = getViewById(R.id.fragment_mine_tv_regist);
		tv_regist.setOnClickListener(this);
		tv_login.setOnClickListener(this);

		ll_guide = getViewById(R.id.fragment_mine_ll_guide);
		ll_manage = getViewById(R.id.fragment_mine_ll_manage);
		ll_push = getViewById(R.id.fragment_mine_ll_push);
		ll_wallet = getViewById(R.id.fragment_mine_ll_wallet);
		ll_share = getViewById(R.id.fragment_mine_ll_share);
		ll_contact = getViewById(R.id.fragment_mine_ll_contactus);
		ll_advice = getViewById(R.id.fragment_mine_ll_advice);
		ll_guide.setOnClickListener(this);
		ll_manage.setOnClickListener(this);
		ll_push.setOnClickListener(this);
		ll_wallet.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_contact.setOnClickListener(this);
		ll_advice.setOnClickListener(this);

		// First pass of the login check, made once all views it touches are bound.
		initLogin();
	}

	/**
	 * Swaps which header block is visible from the login flag. It is safe to run repeatedly
	 * because each branch sets both visibilities and the avatar again.
	 */
	private void initLogin() {
		if ("1".equals(MyApplication.getInstance().getIsLogining())) {
			ll_login.setVisibility(View.VISIBLE);
			ll_notlogin.setVisibility(View.GONE);

			initUserInfo();
		} else {
			ll_login.setVisibility(View.GONE);
			ll_notlogin.setVisibility(View.VISIBLE);
			// Resets the avatar to the default image so a picture from an earlier login does not
			// stay after logout.
			img_head.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_head_default));
		}
	}

	private void initDate() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("加载中...");
		}
		RequestParams params = new RequestParams();
		String url = "";
		System.out.println("============================== 币用宝 我的 url ========="
				+ url);
		System.out
				.println("============================== 币用宝 我的 params ========="
						+ params.toString());
		mAsyncHttpClient.post(getActivity(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * Loads the avatar from the stored head path and picks the display name. It is called only
	 * from the logged-in branch of initLogin.
	 */
	private void initUserInfo() {
		String pic = MyApplication.getInstance().getUser_Head();
		// With an empty path no load is started, and the avatar keeps whatever it showed before.
		if (!TextUtils.isEmpty(pic)) {
			// A value that already starts with "http" is treated as a full address; any other
			// value is a relative path and gets the app server host put in front.
			if (pic.startsWith("http")) {
				ImageLoader.getInstance().displayImage(pic, img_head,
						ImageLoaderOptions.get_face_Options());
			}else{
				ImageLoader.getInstance().displayImage("http://app-server.example"+pic, img_head,
						ImageLoaderOptions.get_face_Options());
			}
		}

		// Name choice: a username equal to the stored phone, or one that PhoneUtils.isMobileNO
		// accepts, is shown through PhoneUtils.getPhoneName. Any other username is shown as is.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getUname())) {
			if (MyApplication.getInstance().getUname()
					.equals(MyApplication.getInstance().getU_tel())) {
				String phone = MyApplication.getInstance().getU_tel();
				tv_name.setText(PhoneUtils.getPhoneName(phone));
			} else {
				if (PhoneUtils.isMobileNO(MyApplication.getInstance()
						.getUname())) {
					tv_name.setText(PhoneUtils.getPhoneName(MyApplication
							.getInstance().getUname()));
				} else {
					tv_name.setText(MyApplication.getInstance().getUname());
				}
			}
		} else {
			// With no username at all, the stored phone number is the only source for the name.
			String phone = MyApplication.getInstance().getU_tel();
			tv_name.setText(PhoneUtils.getPhoneName(phone));
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	protected void onUserVisible() {

	}

	/**
	 * Every listener set in initLayout ends here, and the clicked view's id picks the target
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_mine_img_head:
			// 点击头像
			if ("1".equals(MyApplication.getInstance().getIsLogining())) {
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), ShopMineActivity.class);
			} else {
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), LoginActivity.class);
			}
			break;
		case R.id.fragment_mine_tv_login:
			// 点击登录
			AppManager.getAppManager().startFragmentNextActivity(getActivity(),
					LoginActivity.class);
			break;
		case R.id.fragment_mine_tv_regist:
			// 点击注册
			Intent intent = new Intent();
			// The "tag" extra marks that it was opened from this fragment.
			intent.putExtra("tag", "MineFragment");
			AppManager.getAppManager().startFragmentNextActivity(getActivity(),
					CompleteUserInfoActivity.class, intent);
			break;

		case R.id.fragment_mine_ll_guide:
			// 点击管理小帮手
			AppManager.getAppManager().startFragmentNextActivity(
					getActivity(), LittleHelperActivity.class);
			break;
		case R.id.fragment_mine_ll_manage:
			// 点击申请管理
			if ("1".equals(MyApplication.getInstance().getIsLogining())) {
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), ApplicationManageActivity.class);
			} else {
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), LoginActivity.class);
			}
			break;
		case R.id.fragment_mine_ll_push:
			// 点击推送消息
			AppManager.getAppManager().startFragmentNextActivity(getActivity(),
					PushManageActivity.class);
			break;
		case R.id.fragment_mine_ll_wallet:
			// 点击我的钱包
			if ("1".equals(MyApplication.getInstance().getIsLogining())) {
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), MineWalletActivity.class);
			} else {
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), LoginActivity.class);
			}
			break;
		case R.id.fragment_mine_ll_share:
			// 点击我要推广
			if ("1".equals(MyApplication.getInstance().getIsLogining())) {
				// The promotion page address ends with the current uid, so each user gets their
				// own page in BonusesActivity.
				Intent intent2 = new Intent();
				intent2.putExtra("url", "http://app-server.example/index.php/UserApi/ewm/uid/"+MyApplication.getInstance().getUid());
				intent2.putExtra("tag", "MineFragment");
				AppManager.getAppManager().startFragmentNextActivity(getActivity(),
						BonusesActivity.class,intent2);
			} else {
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), LoginActivity.class);
			}
			break;
		case R.id.fragment_mine_ll_contactus:
			// 点击联系我们
			AppManager.getAppManager().startFragmentNextActivity(getActivity(),
					ContactUsActivity.class);
			break;
		case R.id.fragment_mine_ll_advice:
			// 点击意见建议
			AppManager.getAppManager().startFragmentNextActivity(getActivity(),
					SuggestionsActivity.class);
			break;

		}
	}

	/**
	 * Runs on every return to this tab, so both the login state and the Back key hook are set
	 * again each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initLogin();

		// The root view must be focusable and hold focus, or its key listener never gets the Back
		// key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Back is handled; the matching ACTION_UP and all other
				// keys return false and go on as normal.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {// 表示按返回键
					MainActivity activity = (MainActivity) getActivity();
					// Gives MainActivity a callback that moves its pager to item 0 with no scroll
					// animation, then calls forSkip.
					activity.setiFragmentJump(new IFragmentJump() {

						@Override
						public void setFragmentJump(DisableScrollViewpager viewPager) {
							viewPager.setCurrentItem(0, false);
						}
					});
					activity.forSkip();
					// Returning true consumes the key, so the default Back handling (closing the
					// activity) does not run.
					return true;
				} else {
					return false;
				}

			}
		});
	}
}
