/*
 * Stand-in for the youth Banner library 1.4 (com.youth.banner.loader.ImageLoader): the app's hook
 * that loads one banner picture (path as given to setImages) into the ImageView Banner made.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
