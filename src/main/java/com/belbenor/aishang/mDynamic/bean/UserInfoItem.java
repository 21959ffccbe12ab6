/*
 * Holds one post on a user's page, mostly read-only. Only state and pra have setters, so a praise
 * toggle can update the item in place. The type, bid and url strings are compared as text by
 * callers.
 */
package com.belbenor.aishang.mDynamic.bean;

import java.util.ArrayList;

/**
 * One post on a user's page. type "1" circle post, "2" topic, "3" group topic (bid is its group);
 * a non-empty url makes it a video post. state 1 once praised; pra and num stay text.
 */
public class UserInfoItem {
    private String id;
    private String bid;
    private String type;
    private String url;
    private String rtime;
    private String content;
    private ArrayList<String> pics;
    /**
     * state is a primitive int, so it reads 0 (not praised) until it is set.
     */
    private int state;
    private String pra;
    private String num;

    public String getId() {
        return id;
    }

    public String getBid() {
        return bid;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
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
     * pra is text, so raising the count means parsing it, adding one and writing it back as a
     * string.
     */
    public void setPra(String pra) {
        this.pra = pra;
    }

    public String getNum() {
        return num;
    }
}
