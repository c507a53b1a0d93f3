/*
 * Adapts rankings for a list. Each row is one ranking: its type name plus a nested MyListView that
 * lists that ranking's apps through RankingItemAdapter. Rows reuse a ViewHolder from the view tag.
 */
package com.tormevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.bean.RankingBean;
import com.tormevo.view.MyListView;

import java.util.List;

/**
 * 排行榜列表：每行一个榜单，榜名和它的应用
 */
public class RankingAdapter extends BaseAdapter {
	/**
	 * Kept only to build the inner RankingItemAdapter in each row.
	 */
	private Context context;
	private List<RankingBean> list;
	private LayoutInflater mInflater;

	public RankingAdapter(Context context, List<RankingBean> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ranking_list_layout, parent, false);
			mHolder.tv_name = convertView.findViewById(R.id.item_ranking_list_tv_name);
			mHolder.mListView = convertView.findViewById(R.id.item_ranking_list_mListView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).getTypename());
		// 榜单内的应用
		mHolder.mListView.setAdapter(new RankingItemAdapter(context, list.get(position).getApplist()));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		MyListView mListView;
	}
}
