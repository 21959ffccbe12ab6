/*
 * Keeps the running Application in a static field for code without a Context. It also sets up
 * Universal-Image-Loader with default settings when the process starts, and gives Glide a view tag
 * id of its own.
 */
package com.belbenor.aishang.common;

import android.app.Application;

import com.belbenor.aishang.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: gives code without a context of its own (requests, receivers) the app context,
 * and sets up Universal-Image-Loader, which several screens and BaseAdapterHelper use.
 */
public class AppContext extends Application {

    private static AppContext instance;
    /** Glide takes its view tag id once per process. */
    private static boolean glideTagSet;

    /**
     * Null until onCreate has run.
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Glide keeps its request under a tag id of its own: views it loads into carry the app's
        // own tags too (HorizontalCoachlImgViewPager tags each picture with its URL).
        if (!glideTagSet) {
            // setTagId throws when called twice or after Glide has already tagged a view, so it
            // runs here, before any screen loads an image, and only once.
            ViewTarget.setTagId(R.id.glide_tag);
            glideTagSet = true;
        }
    }
}
