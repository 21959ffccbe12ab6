/*
 * Stand-in for TelegramGallery (com.tangxiaolv.telegramgallery.GalleryConfig): how many photos
 * the picker may return, whether it returns on the first tap, and the hint shown at the limit.
 */
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class GalleryConfig implements Serializable {
    int limitPickPhoto = 9;
    boolean singlePhoto;
    String hintOfPick;

    private GalleryConfig() {
    }

    public static class Build {
        private final GalleryConfig config = new GalleryConfig();

        public Build limitPickPhoto(int limit) {
            config.limitPickPhoto = limit;
            return this;
        }

        public Build singlePhoto(boolean singlePhoto) {
            config.singlePhoto = singlePhoto;
            return this;
        }

        public Build hintOfPick(String hint) {
            config.hintOfPick = hint;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
