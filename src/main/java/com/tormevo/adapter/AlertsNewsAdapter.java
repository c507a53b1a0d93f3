/*
 * Binds a list of day groups. Each row shows the group's times string and a nested list of its kx
 * entries through a new AlertsChildAdapter. getView also splits the date part of times into
 * numbers, so each times value must hold a dash-separated date before its first space.
 */
package com.tormevo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.bean.AlertsJson;
import com.tormevo.view.MyListView;

import java.util.List;

public class AlertsNewsAdapter extends BaseAdapter {
	private Context context;
	private List<AlertsJson.ZxlistBean> list;

	private LayoutInflater mInflater;

	private Handler handler;

	public AlertsNewsAdapter(Context context, List<AlertsJson.ZxlistBean> list) {
		super();
		this.context = context;
		this.list = list;
		handler = new Handler();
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
			// Inflating against parent without attaching keeps the layout params set in the XML.
			convertView = mInflater.inflate(R.layout.item_alerts_news_layout,
					parent, false);
			mHolder.tv_date = convertView
					.findViewById(R.id.item_alerts_news_tv_date);
			mHolder.mListView = convertView
					.findViewById(R.id.mAlertsListView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.tv_date.setText(list.get(position).getTimes());

		// The text before the first space is split on "-" and needs at least three numeric parts.
		// For example, "12-3-4 x" gives year 12, month 3 and day 4. Without a space, indexOf
		// returns -1 and substring throws.
		String times = list.get(position).getTimes();
		int index = times.indexOf(" ");
		String dateParts[] = times.substring(0,index).split("-");
		int year = Integer.parseInt(dateParts[0]);
		int month = Integer.parseInt(dateParts[1]);
		int day = Integer.parseInt(dateParts[2]);
		
		System.out.println("=================year=====" + year + "========month=====" +month);

		mHolder.tv_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// A new child adapter is made on each bind, so a recycled row always shows the current
		// group's kx list.
		AlertsChildAdapter mChildAdapter = new AlertsChildAdapter(context, list
				.get(position).getKx());
		mHolder.mListView.setAdapter(mChildAdapter);

		return convertView;
	}

	static class ViewHolder {
		TextView tv_date;
		TextView tv_week;
		MyListView mListView;
	}

}
