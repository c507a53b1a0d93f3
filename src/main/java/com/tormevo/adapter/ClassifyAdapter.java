/*
 * Shows a list of categories, each with its name, English name and image, and opens
 * ClassifyDetailActivity when a row is tapped. The category id is passed as "type" and the name as
 * "name", and the screen is started through AppManager.
 */
package com.tormevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.ClassifyDetailActivity;
import com.tormevo.app.AppManager;
import com.tormevo.bean.ClassifyBean;
import com.tormevo.utils.images.ImageLoaderOptions;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<ClassifyBean> list;

	public ClassifyAdapter(Context context, List<ClassifyBean> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never called for it.
		return list == null ? 0 : list.size();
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
		if (convertView == null){
			// Inflated with no parent; the holder keeps the child views so recycled rows skip the
			// lookups.
			convertView = mInflater.inflate(R.layout.item_classify_layout, null);
			mHolder = new ViewHolder();
			mHolder.ll_layout = convertView.findViewById(R.id.item_classify_ll_layout);
			mHolder.img_pic = convertView.findViewById(R.id.item_classify_img_pic);
			mHolder.tv_name = convertView.findViewById(R.id.item_classify_tv_name);
			mHolder.tv_nickname = convertView.findViewById(R.id.item_classify_tv_nickname);
			mHolder.ll_more = convertView.findViewById(R.id.item_classify_ll_more);
			mHolder.img_more = convertView.findViewById(R.id.item_classify_img_more);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).getTypename());
		mHolder.tv_nickname.setText(list.get(position).getEn_name());
		// The picture must be non-null, since it is logged and then tested with startsWith.
		String pic = list.get(position).getPic();
		Log.i("iamge==",pic);
		// An absolute URL is loaded as given; anything else is treated as a path on the server
		// base address.
		if (pic.startsWith("http")) {
			ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getDefaultOptions());
		}else {
			ImageLoader.getInstance().displayImage("http://apps.example" + pic, mHolder.img_pic, ImageLoaderOptions.getDefaultOptions());
		}
		// The click target is the whole row layout, rebound on each getView so position refers to
		// the item now shown.
		mHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The detail screen receives the category id under "type" and its display name
				// under "name".
				intent.putExtra("type", list.get(position).getId());
				intent.putExtra("name", list.get(position).getTypename());
				AppManager.getAppManager().startFragmentNextActivity(context, ClassifyDetailActivity.class, intent);
			}
		});
		return convertView;
	}

	/**
	 * Cached child views of one category row, kept as the row's tag.
	 */
	static class ViewHolder{
		CircleImageView img_pic;
		TextView tv_name;
		TextView tv_nickname;
		LinearLayout ll_layout;
		LinearLayout ll_more;
		ImageView img_more;
	}
}
