/*
 * Suffixes added to an image path to request a size or blur variant of the same image, so path
 * plus IMG720 ends in -img720. Also holds page sizes of 5, 10, 15 and 20 items.
 */
package com.belbenor.aishang.utils;

public class PageSize {
    /**
     * 缩略图
     */
    public static final String THUMBNAIL="-thumbnail";
    /**
     * 大缩略图
     */
    public static final String BIG_THUMBNAIL="-bigThumbnail";
    /**
     * 模糊缩略图
     */
    public static final String BLUR_THUMBNAIL="-blurThumbnail";
    /**
     * 480宽的图
     */
    public static final String IMG480="-img480";
    /**
     * 720宽度的图
     */
    public static final String IMG720="-img720";
    /**
     * 1080宽度的图
     */
    public static final String IMG1080="-img1080";
    /**
     * 1440宽度的图片
     */
    public static final String IMG1440="-img1440";
    /*5条页码*/
    public static final int PAGE_SIZE_5=5;
    /*10条页码*/
    public static final int PAGE_SIZE_10=10;
    /*15条页码*/
    public static final int PAGE_SIZE_15=15;
    /*20条页码*/
    public static final int PAGE_SIZE_20=20;
}
