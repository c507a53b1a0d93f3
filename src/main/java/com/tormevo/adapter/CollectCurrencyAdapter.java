/*
 * Shows the user's collected news items in a ListView, one row each, with picture, title, date and
 * a delete icon. Row views are reused through a holder kept as each view's tag. Picture paths are
 * resolved against the server base address, and dates are formatted by DateUtils. The separator
 * line is hidden only when the list holds exactly one item.
 */
package com.tormevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.bean.CurrencyNewsBean;
import com.tormevo.utils.DateUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.tormevo.widget.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @desc 收藏资讯适配器
 */
public class CollectCurrencyAdapter extends BaseAdapter {
    private Context context;
    private List<CurrencyNewsBean> list;
    private LayoutInflater mInflater;

    public CollectCurrencyAdapter(Context context, List<CurrencyNewsBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_collect_currency_layout, null);
            mHolder = new ViewHolder();
            mHolder.img_pic = convertView.findViewById(R.id.item_collect_currency_img_pic);
            mHolder.tv_title = convertView.findViewById(R.id.item_collect_currency_tv_title);
            mHolder.tv_date = convertView.findViewById(R.id.item_collect_currency_tv_date);
            mHolder.img_del = convertView.findViewById(R.id.item_collect_currency_img_del);
            mHolder.view_line = convertView.findViewById(R.id.item_collect_currency_view_line);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        String pic = list.get(position).getNews_pic();
        // A null picture and http addresses are passed through unchanged; other paths get the
        // server base address prepended.
        if (pic == null || pic.startsWith("http")) {
            ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getBannerOptions());
        } else {
            ImageLoader.getInstance().displayImage("http://byb.example"+pic, mHolder.img_pic, ImageLoaderOptions.getBannerOptions());
        }
        mHolder.tv_title.setText(list.get(position).getTitle());
        // The stored timestamp is formatted by DateUtils.TimeStamp2DateYYYYMMDD.
        mHolder.tv_date.setText(DateUtils.TimeStamp2DateYYYYMMDD(list.get(position).getTimes()));
        mHolder.img_del.requestFocus();
        mHolder.img_del.setFocusable(true);
        // Tapping the icon only shows a toast with the zero-based position, e.g. 第0项可删除 for the
        // first row; the list itself is left unchanged.
        mHolder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasts.show("第" + position + "项可删除");
            }
        });
        // With one item its line is hidden; with two or more, every row shows its line, the last
        // row included.
        if (position == 0 && list.size() == 1) {
            mHolder.view_line.setVisibility(View.GONE);
        } else {
            mHolder.view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView img_pic;
        TextView tv_title;
        TextView tv_date;
        ImageView img_del;
        View view_line;
    }
}
