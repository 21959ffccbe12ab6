/*
 * Stand-in for the youth Banner library 1.4 (com.youth.banner.listener.OnBannerClickListener):
 * position counts from 1 (the first picture is 1).
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
