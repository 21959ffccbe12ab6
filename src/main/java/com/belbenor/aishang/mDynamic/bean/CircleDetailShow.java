/*
 * Read-only holder for the post on the detail screen: every field is reached through a getter and
 * none has a setter, so the values stay as they were filled in.
 */
package com.belbenor.aishang.mDynamic.bean;

import java.util.ArrayList;

/**
 * The post shown on the circle detail screen. click 1 means praised by the user; follow 0 not
 * followed, 1 followed, 2 the user's own post. type with url tells whether the post is a video.
 */
public class CircleDetailShow {
    private String id;
    private String uid;
    private String name;
    private String img;
    private String rtime;
    /**
     * pra is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String pra;
    private String content;
    private int follow;
    private int click;
    /**
     * getPics hands out this same list, not a copy, so a caller that changes it changes this post
     * too.
     */
    private ArrayList<String> pics;
    private String type;
    private String url;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getRtime() {
        return rtime;
    }

    public String getPra() {
        return pra;
    }

    public String getContent() {
        return content;
    }

    public int getFollow() {
        return follow;
    }

    public int getClick() {
        return click;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
