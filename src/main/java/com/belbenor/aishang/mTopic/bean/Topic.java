/*
 * A mutable data holder for one topic post or board. Most fields have setters, so a list entry can
 * be changed in place, but pic and state are read-only. click is the only number, while the counts
 * and the state stay text.
 */
package com.belbenor.aishang.mTopic.bean;

/**
 * One topic post (or topic board, which shows pic). title_img is the post's picture; click 1 once
 * the user praised it; state "0"/"1" is its resolved state; pra (praises) and num (comments) stay
 * text.
 */
public class Topic {
    private String id;
    private String uid;
    private String name;
    private String img;
    private String pic;
    private String rtime;
    private String content;
    private String title_img;
    /**
     * Text like num, so changing the count means parsing it to a number and writing it back with
     * setPra.
     */
    private String pra;
    private String num;
    /**
     * Compared with the number 1 to show the praised icon and to block a second praise. It is 0
     * when never filled.
     */
    private int click;
    private String state;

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

    /**
     * pic has no setter, unlike img, so it keeps the value it was filled with.
     */
    public String getPic() {
        return pic;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getPra() {
        return pra;
    }

    public void setPra(String pra) {
        this.pra = pra;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getState() {
        return state;
    }
}
