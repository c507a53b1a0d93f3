/*
 * Shows the user's wallet: a balance, a list of per-item amounts and up to four receiving-address
 * fields, and lets the user submit addresses. onCreate binds the views and posts the uid to fetch
 * a MyWalletBean. The response sets the balance, fills the list adapter and, when address info is
 * present, decides for each field whether it is shown and whether it can be edited. Tapping submit
 * hides the keyboard, copies the four fields into the str_* fields and posts each non-empty one; a
 * success result closes the activity. The other clickable views open an info web page, the
 * invitation screen or the detail list.
 */
package com.tormevo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.adapter.MyWalletInfoAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.MyWalletBean;
import com.tormevo.bean.ResultBean;
import com.tormevo.view.MyListView;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Click handling goes through the base class: each clickable view registers this activity, and
 * onClick dispatches on the view id.
 */
public class MineWalletActivity extends BaseActivity {
	
	private LinearLayout ll_intro,ll_more; //糖果介绍 更多
	private LinearLayout ll_address; //接受地址介绍
	private MyListView mListView; //糖果数量列表
	private Button btn_invate,btn_submit; //邀请按钮 提交按钮
	private TextView tv_num;//糖果数量
	private BGATitlebar mTitlebar;
	private ResultBean mResultBean;
	 private EditText edit_eth,edit_eos,edit_neo,edit_qtum;
	 private MyWalletInfoAdapter mWalletInfoAdapter;
	 private List<MyWalletBean.WalletInfo> list_info;//糖果数量列表
	 /**
	  * Read by position: entries 0 to 3 drive the eth, eos, neo and qtum fields in that order.
	  */
	 private List<MyWalletBean.EmailInfo> list_email; //地址信息
	 private MyWalletBean mWalletBean;
	 /**
	  * Snapshots of the four fields, taken in onClick just before submit. submit reads only these,
	  * not the views.
	  */
	 private String str_eth,str_eos,str_neo,str_qtum;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState); 
		setTransparent(this);
		setContentView(R.layout.activity_mine_wallet);    
		initView();
		initDate();
	} 
	
	/**
	 * 初始化控件
	 */
	private void initView() {  
		mTitlebar = findViewById(R.id.mTitleBar);
		mTitlebar.setLeftText("我的钱包");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate(){
			public void onClickLeftCtv(){
				super.onClickLeftCtv();
				AppManager.getAppManager().finishActivity();
			}
		});
		
		ll_intro = findViewById(R.id.mine_wallet_ll_candyintro);
		tv_num = findViewById(R.id.mine_wallet_tv_candynum);
		// The candy intro row and the address intro row both open the same page with the same
		// title.
		ll_intro.setOnClickListener(this);
		
		btn_invate = findViewById(R.id.mine_wallet_btn_invatation);
		btn_invate.setOnClickListener(this);
		
		ll_more = findViewById(R.id.mine_wallet_ll_moredetail);
		ll_more.setOnClickListener(this);
		mListView = findViewById(R.id.mListView);
		
		ll_address = findViewById(R.id.mine_wallet_ll_addressintro);
		ll_address.setOnClickListener(this);
		
		edit_eth = findViewById(R.id.mine_wallet_edit_ethmail);
		edit_eos = findViewById(R.id.mine_wallet_edit_eosmail);
		edit_neo = findViewById(R.id.mine_wallet_edit_neomail);
		edit_qtum = findViewById(R.id.mine_wallet_edit_qtummail);
		
		btn_submit = findViewById(R.id.mine_wallet_btn_submit);
		btn_submit.setOnClickListener(this);
	} 
	
	private void initDate(){
		// The dialog is created and shown only while none exists; each response path calls
		// loadFinish.
		if (mProgressDialog==null){
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("加载中...");
			mProgressDialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		String url = "http://wallet-service.example" + "/index.php/UserApi/money";
		System.out.println("============================= 我的钱包 params ============" + params.toString());
		System.out.println("============================= 我的钱包 url ===========" + url);
		mAsyncHttpClient.post(mContext, url,params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadFinish();
				System.out.println("============================= 我的钱包 response =========" + response.toString());
				if(!TextUtils.isEmpty(response.toString())){
					mWalletBean = new Gson().fromJson(response.toString(), MyWalletBean.class); 
					if("1".equals(mWalletBean.getResult())){
						// The balance is first stored on the application singleton. The label then
						// reads it back, and falls back to the bean's own value when the stored
						// one is empty.
						MyApplication.getInstance().setSugar_num(mWalletBean.getQb_money());
						if(!TextUtils.isEmpty(MyApplication.getInstance().getSugar_num())){
							tv_num.setText(MyApplication.getInstance().getSugar_num());
						}else{
							tv_num.setText(mWalletBean.getQb_money());
						}

						// A non-empty info list shows the list view with a new adapter; otherwise
						// the list is hidden.
						if(mWalletBean.getInfo() != null && mWalletBean.getInfo().size() != 0 && !"".equals(mWalletBean.getInfo())){
							mListView.setVisibility(View.VISIBLE);
							list_info = mWalletBean.getInfo();
							mWalletInfoAdapter = new MyWalletInfoAdapter(mContext,list_info);
							mListView.setAdapter(mWalletInfoAdapter);
						}else{
							mListView.setVisibility(View.GONE);
						}
						
						// Address info is copied into a new list before initEmailVisibility reads
						// it by index. When none is returned, the address fields and the submit
						// button keep their layout state.
						if(mWalletBean.getQbinfo() != null && mWalletBean.getQbinfo().size() != 0 && !"".equals(mWalletBean.getQbinfo())){
							list_email =  new ArrayList<MyWalletBean.EmailInfo>();
							list_email.addAll(mWalletBean.getQbinfo());
							initEmailVisibility();
						}

					}else{
						Toasts.show(mWalletBean.getMessage());
					}
				}else{
					showErrorDialog(mContext);
				}
			}
			@Override  
	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {  
				super.onFailure(statusCode, headers, throwable, errorResponse);  
					loadFinish();
					showErrorDialog(mContext);
				}  
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println("============================ 我的钱包 statusCode===" + statusCode + "===throwable,responseString====" + responseString);
				loadFinish();
				showTimeoutDialog(mContext);
			}
		});
	}
	
	//地址设置
	private void initEmailVisibility()
	{
		// isxs "1" shows the eth field. An address already on record is filled in and made
		// unfocusable, so it cannot be edited; an empty one leaves the field focusable for input.
		// The same rule repeats for indexes 1 to 3, so list_email must hold at least four entries.
		if("1".equals(list_email.get(0).getIsxs())){
			edit_eth.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(list_email.get(0).getQb_url()))
			{
				edit_eth.setText(list_email.get(0).getQb_url());
				edit_eth.clearFocus();
				edit_eth.setFocusableInTouchMode(false);
				edit_eth.setFocusable(false);
			}else{  //无地址状态下
				edit_eth.requestFocus();
				edit_eth.setFocusable(true);
				edit_eth.setFocusableInTouchMode(true);
			}
		}else{
			edit_eth.setVisibility(View.GONE);
		}
		
		if("1".equals(list_email.get(1).getIsxs())){
			edit_eos.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(list_email.get(1).getQb_url()))
			{
				edit_eos.setText(list_email.get(1).getQb_url());
				edit_eos.clearFocus();
				edit_eos.setFocusableInTouchMode(false);
				edit_eos.setFocusable(false);
			}else{  //无地址状态下
				edit_eos.requestFocus();
		  		edit_eos.setFocusable(true);
		  		edit_eos.setFocusableInTouchMode(true);
			}
		}else{
			edit_eos.setVisibility(View.GONE);
		}
		
		if("1".equals(list_email.get(2).getIsxs())){
			edit_neo.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(list_email.get(2).getQb_url()))
			{
				edit_neo.setText(list_email.get(2).getQb_url());
				edit_neo.clearFocus();
				edit_neo.setFocusableInTouchMode(false);
				edit_neo.setFocusable(false);
			}else{  //无地址状态下
				edit_neo.requestFocus();
		  		edit_neo.setFocusable(true);
		  		edit_neo.setFocusableInTouchMode(true);
			}
		}else{
			edit_neo.setVisibility(View.GONE);
		}

		if("1".equals(list_email.get(3).getIsxs())){
			edit_qtum.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(list_email.get(3).getQb_url()))
			{
				edit_qtum.setText(list_email.get(3).getQb_url());
				edit_qtum.clearFocus();
				edit_qtum.setFocusableInTouchMode(false);
				edit_qtum.setFocusable(false);
			}else{  //无地址状态下
				edit_qtum.requestFocus();
				edit_qtum.setFocusable(true);
				edit_qtum.setFocusableInTouchMode(true);
			}
		}else{
			edit_qtum.setVisibility(View.GONE);
		}

		// The submit button follows the wallet-level isxs flag, not any single address entry.
		if("1".equals(mWalletBean.getIsxs())){
			btn_submit.setVisibility(View.VISIBLE);
		}else{
			btn_submit.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 地址提交
	 */
	private void submit()
	{
		// Each address is posted only when its snapshot is non-empty. Blank fields are left out,
		// while prefilled, locked fields still hold their text and are sent again.
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUid());
		if(!TextUtils.isEmpty(str_eth)){
			params.put("eth", str_eth);
		}
		if(!TextUtils.isEmpty(str_eos)){
			params.put("eos", str_eos);
		}
		if(!TextUtils.isEmpty(str_neo)){
			params.put("neo", str_neo);
		}
		if(!TextUtils.isEmpty(str_qtum)){
			// The qtum address is posted under the key "qtem".
			params.put("qtem", str_qtum);
		}
		String url = "http://wallet-service.example" + "/index.php/UserApi/tj";
		System.out.println("=========================== 我的钱包 地址提交 url ===========" + url);
		System.out.println("=========================== 我的钱包 地址提交 params ==========" + params.toString());
		mAsyncHttpClient.post(mContext, url,params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadFinish();
				System.out.println("=========================== 我的钱包 地址提交 response ==========" + response.toString());
				if(!TextUtils.isEmpty(response.toString())){
							mResultBean = new Gson().fromJson(response.toString(), ResultBean.class); 

							// Success toasts the server message and closes this activity. Any
							// other result only toasts the message and keeps the entered text.
							if("1".equals(mResultBean.getResult())){
								Toasts.show(mResultBean.getMessage());
								MineWalletActivity.this.finish();
							}else{
								Toasts.show(mResultBean.getMessage());
							}
				}else{
					showErrorDialog(mContext);
				}
				}
				@Override  
		    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {  
					super.onFailure(statusCode, headers, throwable, errorResponse);  
						loadFinish();
						showErrorDialog(mContext);
					}  
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					System.out.println("============================== 我的钱包 地址提交 statusCode===" + statusCode + "===throwable,responseString====" + responseString);
					loadFinish();
					showTimeoutDialog(mContext);
				}
			});
	}
	
	@Override  
	protected void onResume() {  
		super.onResume();  
	}

	@Override
	public void onClick(View v) {
	  // The base click handling runs first, then the id switch.
	  super.onClick(v);
	  Intent intent;
	  switch (v.getId()) {
		  case R.id.mine_wallet_ll_candyintro:  
			  intent = new Intent();
			  intent.putExtra("url", "http://wallet-service.example" + "/index.php/UserApi/sugar");
			  intent.putExtra("title", "糖果介绍");
			  AppManager.getAppManager().startNextActivity(mContext, MyWebActivity.class, intent);
			  break;  
		  case R.id.mine_wallet_btn_invatation:  
			  intent = new Intent();
			  // The invitation screen gets a page URL built from the uid, plus a tag naming the
			  // caller.
			  intent.putExtra("url", "http://wallet-service.example" + "/index.php/UserApi/ewm/uid/"+MyApplication.getInstance().getUid());
			  intent.putExtra("tag", "MineFragment");
			  AppManager.getAppManager().startNextActivity(mContext, BonusesActivity.class, intent);
			  break;  
		  case R.id.mine_wallet_ll_moredetail:   //更多详情
			  AppManager.getAppManager().startNextActivity(mContext, SugarDetailActivity.class);
			  break;  
		  case R.id.mine_wallet_ll_addressintro:  
			  intent = new Intent();
			  intent.putExtra("url", "http://wallet-service.example" + "/index.php/UserApi/sugar");
			  intent.putExtra("title", "糖果介绍");
			  AppManager.getAppManager().startNextActivity(mContext, MyWebActivity.class, intent);
			  break;  
		  case R.id.mine_wallet_btn_submit:  //地址提交
			  // The keyboard is hidden against each field's window token, so it closes whichever
			  // field holds focus.
			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(edit_eth.getWindowToken(), 0);
			  imm.hideSoftInputFromWindow(edit_eos.getWindowToken(), 0) ;
			  imm.hideSoftInputFromWindow(edit_neo.getWindowToken(), 0) ;
			  imm.hideSoftInputFromWindow(edit_qtum.getWindowToken(), 0) ;
			  
			  // The text is copied into the str_* fields because submit reads those rather than
			  // the views.
			  str_eth = edit_eth.getText().toString();
			  str_eos = edit_eos.getText().toString();
			  str_neo = edit_neo.getText().toString();
			  str_qtum = edit_qtum.getText().toString();
			  submit();
			  break;  
		}
	}  
}
