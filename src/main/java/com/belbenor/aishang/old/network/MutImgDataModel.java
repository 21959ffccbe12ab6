/*
 * Builds an image URL for a given target width and height in pixels.
 */
package com.belbenor.aishang.old.network;

public interface MutImgDataModel {
    String buildUrl(int width, int height);
}
