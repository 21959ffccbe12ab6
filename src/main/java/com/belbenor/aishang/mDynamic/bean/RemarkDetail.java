/*
 * Carries one comment between screens through a Parcel. writeToParcel flattens the fields in a
 * fixed order and CREATOR rebuilds a new RemarkDetail by reading them back in that same order. The
 * optional recover is sent as a presence flag followed by its name and content, so only those two
 * of its values survive the trip.
 */
package com.belbenor.aishang.mDynamic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbenor.aishang.old.bean.Recover;

/**
 * One comment under a post; click 1 means the user praised it, recover is the comment it answers
 * (may be null). Parcelable so a list of them can go into fragment arguments.
 */
public class RemarkDetail implements Parcelable {
    private String id;
    private String uid;
    private String name;
    private String img;
    private String content;
    private String ctime;
    private int click;
    /**
     * state has a setter and is parceled, but no getter is shown here.
     */
    private int state;
    private Recover recover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Recover getRecover() {
        return recover;
    }

    public void setRecover(Recover recover) {
        this.recover = recover;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the read order in CREATOR; recover is written as a flag and its
     * two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.img);
        dest.writeString(this.content);
        dest.writeString(this.ctime);
        // click and state are written as ints, after the six strings and before the recover flag,
        // so the reader must use readInt at exactly these two places.
        dest.writeInt(this.click);
        dest.writeInt(this.state);
        // The flag is 1 when recover exists and 0 otherwise. With no recover the parcel holds six
        // strings and three ints, and with a recover two more strings follow.
        dest.writeInt(this.recover != null ? 1 : 0);
        if (this.recover != null) {
            // Only name and content of recover are written; anything else it holds is not carried
            // across.
            dest.writeString(this.recover.getName());
            dest.writeString(this.recover.getContent());
        }
    }

    public static final Creator<RemarkDetail> CREATOR = new Creator<RemarkDetail>() {
        @Override
        public RemarkDetail createFromParcel(Parcel source) {
            // The Creator is nested inside the class, so it can assign the private fields directly
            // without setters.
            RemarkDetail remarkDetail = new RemarkDetail();
            remarkDetail.id = source.readString();
            remarkDetail.uid = source.readString();
            remarkDetail.name = source.readString();
            remarkDetail.img = source.readString();
            remarkDetail.content = source.readString();
            remarkDetail.ctime = source.readString();
            remarkDetail.click = source.readInt();
            remarkDetail.state = source.readInt();
            // Mirrors the flag written above: on 1 it reads two more strings into a new Recover,
            // and on 0 recover stays null, so the read order keeps matching the write order.
            if (source.readInt() == 1) {
                Recover recover = new Recover();
                recover.setName(source.readString());
                recover.setContent(source.readString());
                remarkDetail.recover = recover;
            }
            return remarkDetail;
        }

        @Override
        public RemarkDetail[] newArray(int size) {
            // Gives an array of empty slots for the Parcelable machinery to fill when a list or
            // array is read back.
            return new RemarkDetail[size];
        }
    };
}
