// Plain stand-in (the share service is not rebuilt): com.umeng.socialize.media.UMWeb (Umeng share SDK),
// a web link to share.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
