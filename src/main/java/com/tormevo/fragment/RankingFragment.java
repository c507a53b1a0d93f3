/*
 * Shows a ranking screen filled from one GET request made when the view is created. The response
 * is parsed with Gson into RankingJson. Its fllist feeds the main ListView, and its hot list feeds
 * a nested list inside a header view that is added first. Errors show a toast, an error dialog or
 * a timeout dialog depending on which callback fires. The title's left button and the Back key
 * both move MainActivity's pager to the first page.
 */
package com.tormevo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormevo.MainActivity;
import com.tormevo.R;
import com.tormevo.activity.SearchActivity;
import com.tormevo.adapter.RankingAdapter;
import com.tormevo.adapter.RankingItemAdapter;
import com.tormevo.app.AppManager;
import com.tormevo.bean.RankingBean;
import com.tormevo.bean.RankingJson;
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

/**
 * 排行钱包
 * 
 * */
public class RankingFragment extends BaseFragment implements View.OnClickListener {
	private BGATitlebar mTitlebar;
	private ListView mListView;
	/**
	 * The last parsed response; it is replaced on each successful load.
	 */
	private RankingJson mRankingJson;
	private List<RankingBean> list_rank;
	private RankingAdapter mRankAdapter;
	/**
	 * Rows in the header view; ll_more is hidden in initHeadLayout, so its click in onClick can
	 * only fire if it is shown again.
	 */
	private LinearLayout ll_top, ll_more;
	/**
	 * The nested list inside the header; its height is fixed after each fill so the outer ListView
	 * shows every row.
	 */
	private MyListView mTopListView;
	private RankingItemAdapter mItemAdapter;
	/**
	 * Starts as an empty list in initLayout and is replaced by the server's hot list once data
	 * arrives.
	 */
	private List<RankingBean.RankingItem> list_top;

	/**
	 * Layout binding must come first, since initDate's callbacks write to mListView and
	 * mTopListView.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_ranking);
		initLayout();
		initDate();
	}

	private void initLayout() {
		mTitlebar = getViewById(R.id.mTitleBar);
		mTitlebar.setTitleText("排行");
		mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

			@Override
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				MainActivity activity = (MainActivity) getActivity();
				activity.setiFragmentJump(new IFragmentJump() {

					@Override
					public void setFragmentJump(
							DisableScrollViewpager viewPager) {
						viewPager.setCurrentItem(0, false);
					}
				});
				activity.forSkip();
			}

			@Override
			public void onClickRightCtv() {
				super.onClickRightCtv();
				// 排行搜索
				Intent intent = new Intent();
				intent.putExtra("tag", "Application");
				AppManager.getAppManager().startFragmentNextActivity(
						getActivity(), SearchActivity.class, intent);
			}

		});
		mListView = getViewById(R.id.mListView);
		list_top = new ArrayList<RankingBean.RankingItem>();
		initHeadLayout();
	}

	/**
	 * The header is added here, before any adapter is set; older Android versions reject
	 * addHeaderView once a ListView already has an adapter.
	 */
	private void initHeadLayout() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_ranking_head, null);
		mListView.addHeaderView(view);

		ll_top = view
				.findViewById(R.id.layout_ranking_head_ll_top);
		mTopListView = view
				.findViewById(R.id.layout_ranking_head_mListView);
		ll_more = view
				.findViewById(R.id.layout_ranking_head_ll_lookmore);
		ll_more.setOnClickListener(this);
		ll_more.setVisibility(View.GONE);
	}

	/**
	 * Sends the ranking request; every callback first calls loadFinish, then updates the lists or
	 * shows feedback.
	 */
	private void initDate() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("加载中...");
		}
		String url = "http://app-server.example/index.php/Index/hottop";
		System.out.println("============================ 排行 url ==========="
				+ url);
		mAsyncHttpClient.get(getActivity(), url,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadFinish();
						System.out
								.println("============================ 排行 response ========="
										+ response.toString());
						if (!TextUtils.isEmpty(response.toString())) {
							Gson gson = new Gson();
							// The raw JSON text is mapped onto RankingJson by Gson, which matches
							// fields by name.
							mRankingJson = gson.fromJson(response.toString(),
									RankingJson.class);
							// A result of "1" marks success; any other value shows the server's
							// message as a toast and leaves the lists unchanged.
							if ("1".equals(mRankingJson.getResult())) {
								if (mRankingJson.getFllist() != null
										&& mRankingJson.getFllist().size() != 0
										&& !"".equals(mRankingJson.getFllist())) {
									// An empty or missing fllist leaves mListView without a new
									// adapter, so it keeps showing its previous content.
									list_rank = mRankingJson.getFllist();
									mRankAdapter = new RankingAdapter(
											getActivity(), list_rank);
									mListView.setAdapter(mRankAdapter);
								}

								if (mRankingJson.getHot() != null
										&& mRankingJson.getHot().size() != 0
										&& !"".equals(mRankingJson.getHot())) {
									list_top = mRankingJson.getHot();
									
									mItemAdapter = new RankingItemAdapter(
											getActivity(), list_top);
									mTopListView.setAdapter(mItemAdapter);
									// The nested list's height is recalculated after the adapter
									// is set, so it covers every hot item.
									CommonUtils
											.setListViewHeightBasedOnChildren(mTopListView);
								}
							} else {
								Toasts.show(mRankingJson.getMessage());
							}
						} else {
							showErrorDialog(getActivity());
						}
					}

					// Error bodies that parse as a JSON object or array show the generic error
					// dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						loadFinish();
						showErrorDialog(getActivity());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						loadFinish();
						showErrorDialog(getActivity());
					}

					// A non-JSON or missing response body shows the timeout dialog instead.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadFinish();
						showTimeoutDialog(getActivity());
					}
				});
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_ranking_head_ll_lookmore:
			// 查看更多
			break;

		}
	}

	/**
	 * Unlike MineFragment, nothing is reloaded here; the data comes only from the request made in
	 * initView.
	 */
	@Override
	public void onResume() {
		super.onResume();

		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {// 表示按返回键
					MainActivity activity = (MainActivity) getActivity();
					activity.setiFragmentJump(new IFragmentJump() {

						@Override
						public void setFragmentJump(DisableScrollViewpager viewPager) {
							viewPager.setCurrentItem(0, false);
						}
					});
					activity.forSkip();
					return true;
				} else {
					return false;
				}

			}
		});
	}
}
