/*
 * Adapts candy records for a list. Each row shows a record's description, its amount, and its
 * times value formatted by DateUtils.TimeStamp2DateYYYYMMDDHHMM. Rows are recycled through a
 * ViewHolder kept in the view tag, so the three TextViews are looked up once per inflated row.
 */
package com.tormevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.bean.MyWalletBean;
import com.tormevo.utils.DateUtils;

import java.util.List;

/**
 * 糖果记录：说明、数量、时间
 */
public class MyWalletInfoAdapter extends BaseAdapter {
	private List<MyWalletBean.WalletInfo> list;
	private LayoutInflater mInflater;

	public MyWalletInfoAdapter(Context context, List<MyWalletBean.WalletInfo> list) {
		super();
		// The list reference is stored as given, not copied. It must not be null, because getCount
		// calls size on it.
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
		// The position doubles as the id, so an id is not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_wallet_info_layout, parent, false);
			mHolder.tv_ms = convertView.findViewById(R.id.item_wallet_info_tv_ms);
			mHolder.tv_money = convertView.findViewById(R.id.item_wallet_info_tv_money);
			mHolder.tv_times = convertView.findViewById(R.id.item_wallet_info_tv_times);
			// The holder is stored in the tag so that a recycled convertView can reuse its lookups
			// in the else branch.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_ms.setText(list.get(position).getMs());
		mHolder.tv_money.setText(list.get(position).getMoney());
		mHolder.tv_times.setText(DateUtils.TimeStamp2DateYYYYMMDDHHMM(list.get(position).getTimes()));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_ms;
		TextView tv_money;
		TextView tv_times;
	}
}
