/*
 * Lets the user turn JPush notifications on and off, next to a second no-disturb switch. The saved
 * choice comes from MyApplication's getIs_jpush flag, and initView applies it to the switch and
 * then resumes or stops the push service. A click on the message switch flips is_Push, applies the
 * change to the service and writes it back with setIs_jpush. initListener runs after initView, so
 * setting the switch's starting state happens before any checked-change listener is attached.
 */
package com.tormevo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tormevo.R;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.SwitchButton;
import com.tormevo.widget.Toasts;

/**
 * 极光推送设置页面
 * */
public class PushManageActivity extends BaseActivity {

	private BGATitlebar mTitlebar;
	
	//设置极光推送是否开启的标志
	private boolean is_Push = true;
	private SwitchButton btn_msg, btn_nodisturb;
	private TextView tv_nodisturb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparent(this);
		setContentView(R.layout.activity_push_manage);
		initView();
		initListener();
	}

	private void initView() {

		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("推送管理");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			@Override
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		}); // 设置具体的回调对象即设置具体的操作方法
		
		btn_msg = findViewById(R.id.push_manager_switch_msg);
		btn_msg.setOnClickListener(this);
		
		tv_nodisturb = findViewById(R.id.push_manage_tv_nodisturb);
		//设置局部字体变颜色
		String s = tv_nodisturb.getText().toString();
		SpannableString sps = new SpannableString(s);
		// Characters from index 5 to the end of the label get the colour, and a label shorter than
		// 5 characters would make setSpan throw. For example, in a 9-character label, characters 5
		// to 8 are coloured.
		sps.setSpan(new ForegroundColorSpan(Color.parseColor("#0078D4")), 5,s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_nodisturb.setText(sps);
		
		btn_nodisturb = findViewById(R.id.push_manager_switch_nodisturb);
		
		//是否推送消息
		is_Push = MyApplication.getInstance().getIs_jpush();
		if(is_Push){
			//开启推送服务
			JPushInterface.resumePush(mContext);
			//继续推送
			btn_msg.setChecked(true);
		}else{
			//停止推送服务
			JPushInterface.stopPush(mContext);
			btn_msg.setChecked(false);
		}
		
	}

	private void initListener() {
		//推送消息开关
		btn_msg.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if(isChecked){
					//继续推送
					JPushInterface.resumePush(mContext);
				}else{
					//停止推送
					JPushInterface.stopPush(mContext);
				}
			}
		});
		
		//是否开启免打扰
		btn_nodisturb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.push_manager_switch_msg:
			// It is this click handler, not the checked-change listener, that keeps is_Push and
			// the stored MyApplication flag in step with the push service.
			if(is_Push){
				//设置为false
				is_Push = false;
				//关闭推送服务
				JPushInterface.stopPush(mContext);
				btn_msg.setChecked(false);
				
				// The choice is saved so the next visit to this screen starts the switch in the
				// same state.
				MyApplication.getInstance().setIs_jpush(false);
				Toasts.show("推送服务已关闭");
			}else{
				is_Push = true;
				JPushInterface.resumePush(mContext);
				btn_msg.setChecked(true);
				MyApplication.getInstance().setIs_jpush(true);
				Toasts.show("推送服务已开启");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
