/*
 * Holds one feed post, mostly read-only. Only state and pra have setters, so a praise toggle can
 * update the item in place while the rest stays as received.
 */
package com.belbenor.aishang.mDynamic.bean;

import java.util.ArrayList;

/**
 * One post of the followed users' feed. type "1" is a video post (url is the video, pics its
 * cover); state 1 once the user has praised it; pra (praises) and num (comments) stay text.
 */
public class CircleItem2 {
    private String id;
    private String uid;
    private String name;
    private String img;
    private String rtime;
    private String content;
    private ArrayList<String> pics;
    private String type;
    private String url;
    /**
     * state is a primitive int, so it reads 0 (not praised) until it is set.
     */
    private int state;
    private String pra;
    private String num;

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

    public String getContent() {
        return content;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPra() {
        return pra;
    }

    /**
     * pra is text, so a caller that bumps the count must parse it, for example "12" to 12, add one
     * and write back "13".
     */
    public void setPra(String pra) {
        this.pra = pra;
    }

    public String getNum() {
        return num;
    }
}
