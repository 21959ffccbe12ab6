/*
 * String keys shared by senders and receivers of extras and saved state, used for album positions,
 * image lists and a bitmap.
 */
package com.belbenor.aishang.utils;

public class ExtraConstant {

    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";
    public static final String STATE_CURRENT_PAGE_POSITION = "state_current_page_position";

    public static final String EXTRA_ALBUMS = "extra_imgs";

    public static final  String EXTRA_BITMAP = "extra_bitmap";
}
