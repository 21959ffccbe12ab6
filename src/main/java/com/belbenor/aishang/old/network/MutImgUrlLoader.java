/*
 * A Glide URL loader that asks each MutImgDataModel for a URL matching the width and height Glide
 * is loading for. This lets each request's URL depend on the target's size.
 */
package com.belbenor.aishang.old.network;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

public class MutImgUrlLoader extends BaseGlideUrlLoader<MutImgDataModel> {
    /**
     * Constructor for subclasses.
     *
     * @param context A context.
     */
    public MutImgUrlLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(MutImgDataModel model, int width, int height) {
        return model.buildUrl(width, height);
    }
}
