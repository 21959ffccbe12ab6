/*
 * Holds a banner record of ten string fields with getters and setters, and implements Parcelable
 * so it can be written to and rebuilt from a Parcel. writeToParcel writes the fields in a fixed
 * order and CREATOR reads them back in that same order. The two sequences must stay aligned, since
 * parcel strings carry no names and any mismatch shifts values into the wrong fields without an
 * error.
 */
package com.belbenor.aishang.mMain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MainBanner implements Parcelable {

    private String id;
    private String name;
    private String pic;
    private String url;
    private String share;
    private String share_url;
    private String content;
    private String a_id;
    private String state;
    private String is_class;

    public String getIs_class() {
        return is_class;
    }

    public void setIs_class(String is_class) {
        this.is_class = is_class;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getShare() {
        return share;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getContent() {
        return content;
    }

    public String getA_id() {
        return a_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, pic, url, share, share_url, content, a_id, state, is_class. A
        // new field must be added at the same place here and in createFromParcel. Null strings
        // pass through writeString and readString as null.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.url);
        dest.writeString(this.share);
        dest.writeString(this.share_url);
        dest.writeString(this.content);
        dest.writeString(this.a_id);
        dest.writeString(this.state);
        dest.writeString(this.is_class);
    }

    /**
     * Android finds this by reflection when unparceling, so it must stay public static final and
     * keep the name CREATOR.
     */
    public static final Creator<MainBanner> CREATOR = new Creator<MainBanner>() {
        @Override
        public MainBanner createFromParcel(Parcel source) {
            // Uses the implicit no-arg constructor and sets the private fields directly, in the
            // order writeToParcel wrote them.
            MainBanner mainBanner = new MainBanner();
            mainBanner.id = source.readString();
            mainBanner.name = source.readString();
            mainBanner.pic = source.readString();
            mainBanner.url = source.readString();
            mainBanner.share = source.readString();
            mainBanner.share_url = source.readString();
            mainBanner.content = source.readString();
            mainBanner.a_id = source.readString();
            mainBanner.state = source.readString();
            mainBanner.is_class = source.readString();
            return mainBanner;
        }

        @Override
        public MainBanner[] newArray(int size) {
            // Gives Parcel a typed array of the requested size, with every entry null.
            return new MainBanner[size];
        }
    };
}
