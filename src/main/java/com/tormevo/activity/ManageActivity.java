/*
 * Shows the current user's application list for one management mode and lets the user delete
 * entries by swiping. The mode string arrives as the intent extra "tag". It picks the title bar
 * text and is posted as "type" when the list is fetched, so it has to be read before the view and
 * data are set up. The list is fetched in onCreate and again on every pull-down refresh, and each
 * fetch replaces the adapter. A swipe reveals a delete button that asks for confirmation, posts
 * the item's id and, on success, removes the row from the same list the adapter wraps.
 */
package com.tormevo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.adapter.ApplicationManageAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.app.BaseActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.ApplicationManageBean;
import com.tormevo.bean.ApplicationManageJson;
import com.tormevo.bean.ResultBean;
import com.tormevo.refresh.PullToRefreshBase;
import com.tormevo.refresh.PullToRefreshMenuView;
import com.tormevo.refresh.SwipeMenu;
import com.tormevo.refresh.SwipeMenuCreator;
import com.tormevo.refresh.SwipeMenuItem;
import com.tormevo.refresh.SwipeMenuListView;
import com.tormevo.refresh.Utils;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Registers itself as the pull-to-refresh listener; only the pull-down callback does any work.
 */
public class ManageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{

	   private SwipeMenuListView mSwipeListView;
	   private PullToRefreshMenuView mListView;
	   private BGATitlebar mTitlebar;
	   private ApplicationManageAdapter mApplicationAdapter;
	   /**
	    * Backing list for the adapter. It is replaced on each successful fetch and shrunk in place
	    * by del, so row positions from the list view index straight into it.
	    */
	   private List<ApplicationManageBean> list_application;
	   private TextView tv_noodler;
	   private ResultBean mResultBean;
	   /**
	    * Mode selector from the launching intent. It becomes null if the intent lacks the extra;
	    * the checks in initTitle compare against literals, so a null tag simply leaves the title
	    * unset.
	    */
	   private String tag = "";
	   
	   @Override  
	   protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState); 
	        setTransparent(this);
	        setContentView(R.layout.activity_manage);    
	        // The order matters: initTitle reads tag, and the fetch started by initDate writes
	        // into tv_noodler and mSwipeListView, which initView binds.
	        initProperty();
	        initView();
	        initDate();
	   }
	   
	   /**
	    * 初始化属性
	    */
	   private void initProperty()
	   {
		   if(getIntent()!=null){
			   tag = getIntent().getStringExtra("tag");
		   }
	   }
	   
	   /**
	    * 初始化标题
	    */
	   private void initTitle()
	   {
		   if(mTitlebar!=null)
		   {
			   // Only these three modes set a title; any other value keeps whatever the layout
			   // shows.
			   if("update".equals(tag)){
				   mTitlebar.setLeftText("更新管理");
			   }else if("install".equals(tag)){
				   mTitlebar.setLeftText("安装管理");
			   }else if("package".equals(tag)){
				   mTitlebar.setLeftText("安装包管理");
			   }
		   }
	   }
	   
	   private void initView() {  
		   mTitlebar = findViewById(R.id.mTitleBar);
		   initTitle();
	       mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate(){
		   	   public void onClickLeftCtv(){
		   		   super.onClickLeftCtv();
		   		   AppManager.getAppManager().finishActivity();
		   	   }
	       });
	       mListView = findViewById(R.id.refreshlistview);
	       // Only pull-down triggers a reload. Scroll-load is switched on, but onPullUpToRefresh
	       // is empty.
	       mListView.setPullLoadEnabled(false);
		   mListView.setScrollLoadEnabled(true);
		   mListView.setOnRefreshListener(this);
	       // The inner SwipeMenuListView holds the adapter and the swipe menu; the outer view only
	       // supplies the refresh gesture.
	       mSwipeListView = mListView.getRefreshableView();
	       initSwipeListView();
	       tv_noodler = findViewById(R.id.tv_noodler);
	   } 
	   
	   /**
	    * 获取应用列表
	    */
	   private void initDate()
	   {
		   // The dialog is created and shown only while none exists, so a later refresh does not
		   // show it again. Every response path calls loadFinish from the base activity.
		   if (mProgressDialog==null){
			   mProgressDialog = new ProgressDialog(mContext);
			   mProgressDialog.setMessage("加载中...");
			   mProgressDialog.show();
		   }
		   RequestParams params = new RequestParams();
		   params.put("uid", MyApplication.getInstance().getUid());
		   params.put("type", tag);
		   String url = "http://app.example/index.php/Index/appmanage";
		   System.out.println("===========================应用管理 url = " + url);
		   System.out.println("===========================应用管理 params = " + params.toString());
		   mAsyncHttpClient.post(mContext, url,params,new JsonHttpResponseHandler() {
			   @Override
			   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				   super.onSuccess(statusCode, headers, response);
				   loadFinish();
				   System.out.println("===========================应用管理 response = " + response.toString());
				   // A non-empty body is mapped by Gson onto ApplicationManageJson. A result of
				   // "1" means success; any other result shows the server's message as a toast.
				   if(!TextUtils.isEmpty(response.toString())){
					   ApplicationManageJson manageJson = new Gson().fromJson(response.toString(), ApplicationManageJson.class);
					   if("1".equals(manageJson.getResult())){
						   // A missing or empty applist still gets a fresh ArrayList, so del
						   // always has a mutable list to remove from, and the empty-state text
						   // replaces the rows.
						   if(manageJson.getApplist() != null && manageJson.getApplist().size() != 0){
							   list_application = manageJson.getApplist();
							   tv_noodler.setVisibility(View.GONE);
						   }else{
							   list_application = new ArrayList<ApplicationManageBean>();
							   tv_noodler.setVisibility(View.VISIBLE);
						   }
						   // The adapter gets a read-only view of list_application.
						   // Collections.unmodifiableList reflects its backing list, so removals
						   // made through list_application in del appear after
						   // notifyDataSetChanged.
						   mApplicationAdapter = new ApplicationManageAdapter(mContext, Collections.unmodifiableList(list_application));
						   mSwipeListView.setAdapter(mApplicationAdapter);
					   }else{
						   Toasts.show(manageJson.getMessage());
					   }
				   }else{
					   showErrorDialog(mContext);
				   }
			   }
			   @Override
			   public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				   super.onFailure(statusCode, headers, throwable, errorResponse);
				   loadFinish();
				   showErrorDialog(mContext);
			   }
			   @Override
			   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				   super.onFailure(statusCode, headers, responseString, throwable);
				   System.out.println("===========================throwable ,responseString =  " + responseString);
				   loadFinish();
				   showTimeoutDialog(mContext);
			   }
		   });
	   }

	   /**
	    * 初始化SwipeListView
	    */
	   private void initSwipeListView()
	   {
		   // create a MenuCreator
		   SwipeMenuCreator creator = new SwipeMenuCreator() {

			   @Override
			   public void create(SwipeMenu menu) {
				   // create "delete" item
				   SwipeMenuItem deleteItem = new SwipeMenuItem(
						   getApplicationContext());
				   // set item background
				   deleteItem.setBackground(getResources().getDrawable(R.color.color_titlebar_default));
				   // set item width
				   deleteItem.setWidth(Utils.dip2px(ManageActivity.this, 90));
				   // set a icon
				   deleteItem.setIcon(getResources().getDrawable(R.drawable.icon_btn_del));
				   // add to menu
				   menu.addMenuItem(deleteItem);
			   }
		   };
		   // set creator
		   mSwipeListView.setMenuCreator(creator);

		   // listener item click event
		   mSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			   @Override
			   public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				   // The menu has a single item, so index is not checked; position alone
				   // identifies the row to confirm and delete.
				   showDelDialog("提示", "是否确认删除应用", position);
				   return false;
			   }
		   });
		   
		   // set SwipeListener
		   mSwipeListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			   @Override
			   public void onSwipeStart(int position) {
				   // swipe start
				   mListView.setPullRefreshEnabled(false);
			   }

			   @Override
			   public void onSwipeEnd(int position) {
				   // swipe end
				   mListView.setPullRefreshEnabled(true);
			   }
		   });

	   }
	   
	   /**
	    * 显示对话框
	    * @param title
	    * @param msg
	    * @param position
	    */
	   private void showDelDialog(String title,String msg,final int position) {
		   final MaterialDialog materialDialog = new MaterialDialog(mContext);  
		   materialDialog.setTitle(title);    
		   materialDialog.setMessage(msg);
		   materialDialog.setPositiveButton(R.string.ok,
				   new View.OnClickListener() {
					   @Override
					   public void onClick(View v) {
						   // Deletion starts only after the user confirms; cancel just closes the
						   // dialog.
						   del(position);
						   materialDialog.dismiss();
					   }
				   });
		   materialDialog.setNegativeButton(R.string.cancel,  
				   new View.OnClickListener() {  
					   @Override  
					   public void onClick(View v) {  
						   materialDialog.dismiss();  
					   }  
				   });  
		   materialDialog.show();
	   }
	   
	   /**
	    * 删除应用
	    * @param position
	    */
	   private void del(final int position)
	   {
		   // Unlike initDate, this shows the dialog on every deletion, reusing the instance
		   // created earlier.
		   if (mProgressDialog==null){
			   mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("加载中...");
		   }
		   mProgressDialog.show();
			 RequestParams params = new RequestParams();
			 params.put("uid", MyApplication.getInstance().getUid());
			 // position comes from the swipe menu and must still be a valid index into
			 // list_application when the user confirms. The row's id is what gets posted for
			 // deletion.
			 params.put("id", list_application.get(position).getId());
			 String url = "http://app.example/index.php/Index/del_app";
			 System.out.println("===========================收藏夹 删除 url = " + url);
			 System.out.println("===========================收藏夹 删除 params = " + params.toString());
			 mAsyncHttpClient.post(mContext, url,params,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
					}
					System.out.println("===========================收藏夹 删除 response = " + response.toString());
					if(!TextUtils.isEmpty(response.toString())){
						mResultBean = new Gson().fromJson(response.toString(), ResultBean.class);
						// On result "1" the same position is removed locally instead of
						// refetching. The empty-state text reappears once the last row is gone.
						if(mResultBean.getResult().equals("1")){
							list_application.remove(position);
							mApplicationAdapter.notifyDataSetChanged();
							if(list_application.size() == 0) tv_noodler.setVisibility(View.VISIBLE);
						}else{
							Toasts.show(mResultBean.getMessage());
						}
					}else{
						showErrorDialog(mContext);
					}
				   }
			 // Both failure paths dismiss the dialog directly and leave the list untouched.
			 @Override
			 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			     super.onFailure(statusCode, headers, throwable, errorResponse);
			     if(mProgressDialog != null){
			     	mProgressDialog.dismiss();
			     }
			     showErrorDialog(mContext);
			     }
		     @Override
		     public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    	 super.onFailure(statusCode, headers, responseString, throwable);
		    	 System.out.println("===========================throwable ,responseString =  " + responseString);
		    	 if(mProgressDialog != null){
				   	mProgressDialog.dismiss();
				 }
		    	 showTimeoutDialog(mContext);
		     }
		 });
	   }
	   
	   @Override
	   public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		   // Pull-down refetches the whole list and installs a new adapter.
		   initDate();
		}
	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		}  
		
		@Override
		protected void onResume() {
			super.onResume();
			
		}  
}
