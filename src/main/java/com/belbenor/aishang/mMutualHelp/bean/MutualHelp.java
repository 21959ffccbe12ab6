/*
 * A mutable data holder for one mutual-help question. Every field except is_my has a setter, so a
 * list entry can be changed in place, for example its click flag and its pra count. click is the
 * only number, while the counts and the flags stay text.
 */
package com.belbenor.aishang.mMutualHelp.bean;

/**
 * One mutual-help question. title_img is its picture; click 1 once the user praised it; state "1"
 * resolved; is_my "1" when the user asked it; pra (praises) and num (answers) stay text.
 */
public class MutualHelp {
    private String id;
    private String uid;
    private String name;
    private String img;
    private String rtime;
    private String content;
    private String title_img;
    /**
     * Kept as text like num, so changing the count means parsing it to a number and storing the
     * result back as text.
     */
    private String pra;
    private String num;
    /**
     * An int, unlike state and is_my, so it is compared with the number 1, not the text "1". It is
     * 0 when never filled.
     */
    private int click;
    private String state;
    private String is_my;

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

    public void setState(String state) {
        this.state = state;
    }

    /**
     * is_my has no setter, so it keeps the value it was filled with.
     */
    public String getIs_my() {
        return is_my;
    }
}
