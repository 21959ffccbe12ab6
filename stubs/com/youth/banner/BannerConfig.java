/*
 * Stand-in for the youth Banner library 1.4 (com.youth.banner.BannerConfig): the style and
 * indicator-gravity numbers the app passes to Banner (it also passes them as plain numbers).
 */
package com.youth.banner;

public class BannerConfig {
    /** setBannerStyle: dots only. */
    public static final int CIRCLE_INDICATOR = 1;
    /** setBannerStyle: dots plus the page title, on a strip inside the picture. */
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    /** setIndicatorGravity values. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
