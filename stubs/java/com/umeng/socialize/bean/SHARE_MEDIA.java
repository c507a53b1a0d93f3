// Plain stand-in (the share service is not rebuilt): com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK),
// the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ
}
