/*
 * Binds a list of media items to rows showing a round picture, title and description. Tapping the
 * row or its button opens the same BonusesActivity page, built from the item id and a
 * "PublicActivity" tag, and the divider is hidden below the last row.
 */
package com.tormevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.BonusesActivity;
import com.tormevo.app.AppManager;
import com.tormevo.bean.ProjectMediaJson;
import com.tormevo.utils.images.ImageLoaderOptions;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProjectMediaAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<ProjectMediaJson.ProjectMediaBean> list;

	public ProjectMediaAdapter(Context context, List<ProjectMediaJson.ProjectMediaBean> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through the ViewHolder tag and rebinds text, listeners and divider on
	 * every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_public_layout, null);

			mHolder = new ViewHolder();
			mHolder.ll_layout = convertView.findViewById(R.id.item_public_ll_layout);
			mHolder.img_pic = convertView.findViewById(R.id.item_public_layout_img_pic);

			mHolder.tv_name = convertView.findViewById(R.id.item_public_layout_tv_name);
			mHolder.tv_content = convertView.findViewById(R.id.item_public_layout_tv_content);

			mHolder.btn_state = convertView.findViewById(R.id.item_public_layout_btn_state);

			mHolder.view_line = convertView.findViewById(R.id.item_public_layout_view_line);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// When the item has no picture no image request is made.
		if(!TextUtils.isEmpty(list.get(position).getPic())){
			String pic = list.get(position).getPic();

			// Relative picture paths get the host prefix before loading; absolute "http" addresses
			// load as given.
			if (pic.startsWith("http")) {
				ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getPublicOptions());
			} else {
				ImageLoader.getInstance().displayImage("http://app.example" + pic, mHolder.img_pic, ImageLoaderOptions.getPublicOptions());
			}
		}

		mHolder.tv_name.setText(list.get(position).getTitle());
		mHolder.tv_content.setText(list.get(position).getMs());
		// The row and the button open the same detail page, so either tap target behaves alike.
		mHolder.ll_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", "http://app.example/index.php/Index/gzhxq/id/" + list.get(position).getId());

				intent.putExtra("tag", "PublicActivity");
				AppManager.getAppManager().startNextActivity(context, BonusesActivity.class, intent);
			}

		});
		mHolder.btn_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", "http://app.example/index.php/Index/gzhxq/id/" + list.get(position).getId());

				intent.putExtra("tag", "PublicActivity");
				AppManager.getAppManager().startNextActivity(context, BonusesActivity.class, intent);
			}
		});

		// Only the final row hides its divider; with five items, position 4 hides it and positions
		// 0 to 3 show it.
		if (position == list.size() - 1) {
			mHolder.view_line.setVisibility(View.GONE);
		} else {
			mHolder.view_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the inflated child views so they are looked up once per row view.
	 */
	static class ViewHolder {
		LinearLayout ll_layout;
		CircleImageView img_pic;
		TextView tv_name;
		TextView tv_content;
		Button btn_state;
		View view_line;
	}
}
