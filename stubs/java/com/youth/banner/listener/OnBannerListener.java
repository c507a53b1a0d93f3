// Stands in for com.youth.banner.listener.OnBannerListener (youth banner 1.4): a tap on a banner image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
