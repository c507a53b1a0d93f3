// Plain stand-in (the share service is not rebuilt): com.umeng.socialize.media.UMImage (Umeng share SDK),
// a picture to share: a url or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
