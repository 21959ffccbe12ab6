/*
 * Carries one home-page video between screens through a Parcel. writeToParcel writes the four
 * strings in a fixed order and CREATOR reads them back in that order into a new object. Since
 * every field is a String, the parcel holds exactly four strings, and a null field comes back as
 * null.
 */
package com.belbenor.aishang.mMain.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video shown on the home page; vt_id is its video type. Parcelable so a list of them can go
 * into fragment arguments.
 */
public class MainVideo implements Parcelable {
    private String id;
    private String vt_id;
    private String video_name;
    private String video_img;

    public String getId() {
        return id;
    }

    public String getVt_id() {
        return vt_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getVideo_img() {
        return video_img;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the read order in CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.vt_id);
        dest.writeString(this.video_name);
        dest.writeString(this.video_img);
    }

    public static final Creator<MainVideo> CREATOR = new Creator<MainVideo>() {
        @Override
        public MainVideo createFromParcel(Parcel source) {
            // The Creator is nested in the class, so it can fill the private fields directly; the
            // class has no setters.
            MainVideo mainVideo = new MainVideo();
            mainVideo.id = source.readString();
            mainVideo.vt_id = source.readString();
            mainVideo.video_name = source.readString();
            mainVideo.video_img = source.readString();
            return mainVideo;
        }

        @Override
        public MainVideo[] newArray(int size) {
            // Gives an array of empty slots that the Parcelable machinery fills when reading an
            // array or list back.
            return new MainVideo[size];
        }
    };
}
