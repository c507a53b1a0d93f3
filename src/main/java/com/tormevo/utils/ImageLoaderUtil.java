/*
 * Loads a URL into an ImageView with Glide, showing img_default while loading and again if the
 * load fails.
 */
package com.tormevo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tormevo.R;

/**
 * 加载网络图片
 */
public class ImageLoaderUtil {

    public static void LoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.img_default)
                .error(R.drawable.img_default).into(imageView);
    }
}
