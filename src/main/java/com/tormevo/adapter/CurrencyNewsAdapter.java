/*
 * Shows currency news items in a list, each row with a picture, title and date, and opens the
 * item's detail page in MyWebActivity when the row is tapped. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag. It binds the item at that position and reattaches the click
 * listener so the listener reads the current position. The separator line is hidden only when the
 * list holds a single item.
 */
package com.tormevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevo.R;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.AppManager;
import com.tormevo.app.MyApplication;
import com.tormevo.bean.CurrencyNewsBean;
import com.tormevo.utils.DateUtils;
import com.tormevo.utils.images.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CurrencyNewsAdapter extends BaseAdapter {

    private Context context;
    private List<CurrencyNewsBean> list;
    private LayoutInflater mInflater = null;

    public CurrencyNewsAdapter(Context context, List<CurrencyNewsBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated once per new row; later binds read the cached holder instead.
            convertView = mInflater.inflate(R.layout.item_alerts_currency, null);
            mHolder = new ViewHolder();
            mHolder.ll_layout = convertView.findViewById(R.id.item_alerts_currency_ll_layout);
            mHolder.img_pic = convertView.findViewById(R.id.item_alerts_currency_img_pic);
            mHolder.tv_title = convertView.findViewById(R.id.item_alerts_currency_tv_title);
            mHolder.tv_date = convertView.findViewById(R.id.item_alerts_currency_tv_date);
            mHolder.view_line = convertView.findViewById(R.id.item_alerts_currency_view_line);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Values starting with "http" are used as they are. Any other value is a server-relative
        // path and gets the site base prepended.
        String pic = list.get(position).getNews_pic();
        if (pic.startsWith("http")) {
            ImageLoader.getInstance().displayImage(pic, mHolder.img_pic, ImageLoaderOptions.getCurrencyOptions());
        } else {
            ImageLoader.getInstance().displayImage("http://coinnews.example" + pic, mHolder.img_pic, ImageLoaderOptions.getCurrencyOptions());
        }

        mHolder.tv_title.setText(list.get(position).getTitle());
        mHolder.tv_date.setText(DateUtils.TimeStamp2DateYYYYMMDD(list.get(position).getTimes()));

        // The separator is hidden only for a one-item list; with three items, rows 0, 1 and 2 all
        // show it. Both branches set the visibility so a recycled row never keeps the state left
        // by its last bind.
        if (position == 0 && list.size() == 1) {
            mHolder.view_line.setVisibility(View.GONE);
        } else {
            mHolder.view_line.setVisibility(View.VISIBLE);
        }

        mHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The id goes into the URL together with the user id, and also into a separate
                // "id" extra.
                intent.putExtra("url","http://coinnews.example/index.php/Index/bkinfo/id/"+list.get(position).getId()+"/uid/"+ MyApplication.getInstance().getUid());
                intent.putExtra("tag","CurrencyNewsAdapter");
                intent.putExtra("id",list.get(position).getId());
                AppManager.getAppManager().startFragmentNextActivity(context, MyWebActivity.class,intent);
            }
        });
        return convertView;
    }

    /**
     * Per-row views, found once when the row is inflated.
     */
    static class ViewHolder {
        ImageView img_pic;
        TextView tv_title, tv_date;
        LinearLayout ll_layout;
        View view_line;
    }

}
