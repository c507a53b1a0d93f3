/*
 * Shows a list of categories loaded from the server, with a title bar whose left button and the
 * back key both switch the main activity's pager to its first page, and whose right button opens
 * the search screen. initView builds the views through initLayout, then initDate runs an async
 * GET. On success the JSON is parsed with Gson, and the categories are appended to the list shared
 * with the RecyclerView adapter. They are also bound to a separate list view adapter.
 */
package com.tormevo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tormevo.MainActivity;
import com.tormevo.R;
import com.tormevo.activity.SearchActivity;
import com.tormevo.adapter.ClassifyAdapter;
import com.tormevo.adapter.ClassifyRecycleAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.bean.ClassifyBean;
import com.tormevo.bean.ClassifyJson;
import com.tormevo.utils.CommonUtils;
import com.tormevo.view.DisableScrollViewpager;
import com.tormevo.view.MyListView;
import com.tormevo.view.titlebar.BGATitlebar;
import com.tormevo.widget.IFragmentJump;
import com.tormevo.widget.Toasts;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment {
	private BGATitlebar mTitlebar;
	private MyListView mListView;
	private ClassifyAdapter mClassifyAdapter;
	private RecyclerView recyclerView;
	private List<ClassifyBean>    list_classify;
	private ClassifyRecycleAdapter classifyRecycleAdapter;
	/**
	 * Shared with classifyRecycleAdapter, which holds this same object, so entries added to it
	 * appear once the adapter is notified.
	 */
	private List<ClassifyBean> list;
	private ClassifyJson mClassifyJson;
	private AlertDialog mAlertDialog;
	public ClassifyFragment() {
		// Created here so initLayout can hand a non-null list to the RecyclerView adapter.
		list=new ArrayList<>();
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events, and this is redone on
		// every resume.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of the back key is consumed; returning true stops the
				// default back handling, and every other key or action returns false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						MainActivity mainActivity = (MainActivity) getActivity();
						// The jump callback is registered before forSkip is called; it moves the
						// pager to index 0 without a scroll animation.
						mainActivity.setiFragmentJump(new IFragmentJump() {
							@Override
							public void setFragmentJump(DisableScrollViewpager viewPager) {
								viewPager.setCurrentItem(0, false);
							}
						});
						mainActivity.forSkip();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_classify);
		initLayout();
		// Must follow initLayout, because the response handler uses classifyRecycleAdapter and
		// mListView, which are created there.
		initDate();
	}


	private void initLayout() {
		mTitlebar = getViewById(R.id.mTitleBar);
		//设置中间的标题
		mTitlebar.setTitleText("分类");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			@Override
			public void onClickLeftCtv() {
				super.onClickLeftCtv();

				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.setiFragmentJump(new IFragmentJump() {
					@Override
					public void setFragmentJump(DisableScrollViewpager viewPager) {
						viewPager.setCurrentItem(0, false);
					}
				});
				mainActivity.forSkip();
			}

			@Override
			public void onClickRightCtv() {
				super.onClickRightCtv();
				Intent intent = new Intent();
				// The search activity receives the "tag" extra with the value "Application".
				intent.putExtra("tag", "Application");
				AppManager.getAppManager().startFragmentNextActivity(getActivity(), SearchActivity.class, intent);
			}
		});

		mListView = getViewById(R.id.mListView);

		recyclerView = getViewById(R.id.classify_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		classifyRecycleAdapter = new ClassifyRecycleAdapter(R.layout.classifyadapter_item, list, getActivity());
		recyclerView.setAdapter(classifyRecycleAdapter);

	}

	private void initDate() {
		// Each of the response overrides below hides this dialog again.
		showLoadDialog(true);
		String  url= "http://app.example/index.php/Index/type";
		System.out.println("================================ 分类 url ============"+url);
		mAsyncHttpClient.get(getActivity(), url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideLoadDialog();
				System.out.println("================================= 分类 response =========" + response.toString());
				if(!TextUtils.isEmpty(response.toString())){
					mClassifyJson = new Gson().fromJson(response.toString(), ClassifyJson.class);
					// A result of "1" means the data can be used; any other result shows the
					// server's message as a toast.
					if ("1".equals(mClassifyJson.getResult())) {
						if (mClassifyJson.getType() != null && mClassifyJson.getType().size() != 0 && !"".equals(mClassifyJson.getType())) {
							list_classify = mClassifyJson.getType();
							// Appends rather than replaces, so entries already in the shared list
							// are kept.
							list.addAll(list_classify);
							classifyRecycleAdapter.notifyDataSetChanged();
							// The list view gets its own adapter over list_classify itself, not
							// over the shared list.
							mClassifyAdapter = new ClassifyAdapter(getActivity(), list_classify);
							mListView.setAdapter(mClassifyAdapter);
							// Called after setAdapter, so the list view's height is computed from
							// the rows just bound.
							CommonUtils.setListViewHeightBasedOnChildren(mListView);
						}
					} else {
						Toasts.show(mClassifyJson.getMessage());
					}
				}else{
					CommonUtils.showErrorDialog(getActivity());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideLoadDialog();
				// Only a failure with a JSON object body shows the error dialog; the other two
				// failure overrides just hide the loading dialog.
				showErrorDialog(getActivity());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideLoadDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideLoadDialog();
			}
		});

	}
}
