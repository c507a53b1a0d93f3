/*
 * Builds Universal Image Loader display options. Every public getter delegates to build with a
 * single drawable. All of them except get_face_Options produce identical settings with
 * img_default, and get_face_Options uses icon_head_default.
 */
package com.tormevo.utils.images;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tormevo.R;

/**
 * Universal Image Loader 显示配置（加载中、空地址、失败时显示默认图）
 */
public class ImageLoaderOptions {

    /**
     * One drawable covers the loading, empty-URI and failure states. Images are cached both in
     * memory and on disk. RGB_565 decodes at 2 bytes per pixel instead of 4 and has no alpha
     * channel, so transparent areas lose transparency.
     */
    private static DisplayImageOptions build(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Each call builds a new options object; nothing is kept in a static field.
     */
    public static DisplayImageOptions getOptions() {
        return build(R.drawable.img_default);
    }

    public static DisplayImageOptions getDefaultOptions() {
        return build(R.drawable.img_default);
    }

    //轮播图/广告
    public static DisplayImageOptions getBannerOptions() {
        return build(R.drawable.img_default);
    }

    //快讯图片
    public static DisplayImageOptions getAlertsImageOptions() {
        return build(R.drawable.img_default);
    }

    //币看图片
    public static DisplayImageOptions getCurrencyOptions() {
        return build(R.drawable.img_default);
    }

    //公众号图片
    public static DisplayImageOptions getPublicOptions() {
        return build(R.drawable.img_default);
    }

    //小助手二维码
    public static DisplayImageOptions getHelperEwmOptions() {
        return build(R.drawable.img_default);
    }

    //分享二维码
    public static DisplayImageOptions getShareEwmOptions() {
        return build(R.drawable.img_default);
    }

    //头像
    public static DisplayImageOptions get_face_Options() {
        // The only getter with a different placeholder, used for avatars.
        return build(R.drawable.icon_head_default);
    }
}
