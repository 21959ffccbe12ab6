/*
 * Holds one praising user as two plain strings, read and written only through its getters and
 * setters.
 */
package com.belbenor.aishang.mDynamic.bean;

/**
 * One user who praised a post: id and head picture.
 */
public class CircleDetailPeople {
    private String uid;
    /**
     * img is kept as text (an address for the head picture), not as a loaded image.
     */
    private String img;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
