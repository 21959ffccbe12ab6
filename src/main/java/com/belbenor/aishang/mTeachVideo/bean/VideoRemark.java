/*
 * A mutable data holder for one comment. Every field has a setter, so a list entry can be updated
 * in place, such as its praise state and its count.
 */
package com.belbenor.aishang.mTeachVideo.bean;

/**
 * One comment under a teaching video; state 1 once the user praised it, row is its praise count
 * (text).
 */
public class VideoRemark {
    private String id;
    private String name;
    private String img;
    private String content;
    private String ctime;
    private String row;
    /**
     * An int, so it is compared with the number 1. It is 0, not praised, when never filled, while
     * row stays text and must be parsed to change the count.
     */
    private int state;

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

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
