/*
 * Holds the data of one circle post as CircleContainerAdapter2 binds it. pics fill the picture
 * grid, and type and url decide whether a tap plays a video. state, follow and pra have setters,
 * so a screen can change a post in place after a praise or follow and pass it to
 * notifyDateChangePosition.
 */
package com.belbenor.aishang.old.bean;

import java.util.ArrayList;

/**
 * One post of the community circle: its author (uid, name, img), time, text, pictures or video,
 * and its praise (pra) and remark (num) counts, which stay strings. state and follow are numbers
 * that the screen changes after a praise or a follow.
 */
public class CircleItem {

    private String id;
    /**
     * Id of the post's author, sent as "fid" to follow or unfollow.
     */
    private String uid;
    private String name;
    private String img;
    private String rtime;
    private String content;
    private ArrayList<String> pics;
    /**
     * "1" for a video post, whose video is at url.
     */
    private String type;
    private String url;
    private String pra;
    /**
     * Both counts show as 0 when null.
     */
    private String num;
    /**
     * 1 once the user has praised this post.
     */
    private int state;
    /**
     * 1 when the user follows the author, 0 when not.
     */
    private int follow;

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

    public String getNum() {
        return num;
    }

    public String getPra() {
        return pra;
    }

    public void setPra(String pra) {
        this.pra = pra;
    }

    public int getState() {
        return state;
    }

    /**
     * Setting 1 makes the adapter show the praised icon and stop sending praise taps for this
     * post.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getFollow() {
        return follow;
    }

    /**
     * The adapter shows ic_attention_focus for 1 and the normal icon for any other value.
     */
    public void setFollow(int follow) {
        this.follow = follow;
    }
}
