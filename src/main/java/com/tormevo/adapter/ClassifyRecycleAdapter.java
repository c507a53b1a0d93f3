/*
 * Binds each category into a card with its icon, name and English name, and tapping a card opens
 * ClassifyDetailActivity with the category id as "type" and its name as "name".
 */
package com.tormevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;

import com.tormevo.R;
import com.tormevo.activity.ClassifyDetailActivity;
import com.tormevo.app.AppManager;
import com.tormevo.bean.ClassifyBean;
import com.tormevo.utils.images.ImageLoaderOptions;
import de.hdodenhof.circleimageview.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @desc 分类列表适配器
 *
 */
public class ClassifyRecycleAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {
    private Context context;

    public ClassifyRecycleAdapter(int layoutResId, @Nullable List<ClassifyBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {
        CircleImageView cfitem_image = helper.getView(R.id.cfitem_image);
        String pic = item.getPic();
        // Only paths starting with http load unchanged; null and relative paths are prefixed with
        // the server base address.
        if (pic != null && pic.startsWith("http")) {
            ImageLoader.getInstance().displayImage(pic, cfitem_image, ImageLoaderOptions.getDefaultOptions());
        } else {
            ImageLoader.getInstance().displayImage("http://byb.example"+pic, cfitem_image, ImageLoaderOptions.getDefaultOptions());
        }
        helper.setText(R.id.cfitem_name, item.getTypename());
        helper.setText(R.id.describe, item.getEn_name());
        CardView cardView = helper.getView(R.id.cradview);
        // The item is stored on the card, so the click reads whichever category is bound to that
        // card when it is tapped.
        cardView.setTag(item);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassifyBean classifyBean = (ClassifyBean) view.getTag();
                Intent intent = new Intent();
                intent.putExtra("type",classifyBean.getId());
                intent.putExtra("name",classifyBean.getTypename());
                AppManager.getAppManager().
                        startFragmentNextActivity(context, ClassifyDetailActivity.class, intent);
            }
        });
    }
}
