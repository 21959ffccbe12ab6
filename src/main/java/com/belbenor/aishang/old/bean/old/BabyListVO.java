/*
 * Keeps one baby's profile (bid, name, sex, birth_date and img) next to two flags, an int selected
 * and a boolean isok. An instance is either built empty and filled through setters, or filled in
 * one step by the six- or seven-argument constructor. Every profile value stays a String exactly
 * as given, with no parsing or checks.
 */
package com.belbenor.aishang.old.bean.old;

public class BabyListVO {
    public BabyListVO() {
    }

    /**
     * Leaves isok at its initializer value of false and sets every other field from the arguments.
     */
    public BabyListVO(String bid, String name, String sex, String birth_date, String img,
    int selected) {
        this.bid = bid;
        this.name = name;
        this.sex = sex;
        this.birth_date = birth_date;
        this.img = img;
        this.selected = selected;
    }

    /**
     * The isok field initializer runs before this body, so the isok argument replaces the false
     * default; for example, passing true makes getIsok return true.
     */
    public BabyListVO(String bid, String name, String sex, String birth_date, String img,
    int selected, boolean isok) {
        this.bid = bid;
        this.name = name;
        this.sex = sex;
        this.birth_date = birth_date;
        this.img = img;
        this.selected = selected;
        this.isok = isok;
    }

    private boolean isok = false;

    /**
     * selected is an int, not a boolean, and nothing here limits its range; after the no-argument
     * constructor it is 0.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    // 标识当前宝贝是否被选中
    private int selected;

    public boolean getIsok() {
        return isok;
    }

    public void setIsok() {
        isok = isok;
    }

    private String bid; // 宝贝ID
    private String name; // 宝贝姓名
    private String sex; // 1:男，0:女
    private String birth_date; // 宝贝生日
    private String img; // 宝贝头像地址

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Only the five profile fields are printed; selected and isok are left out, so two entries
     * that differ only in those flags give the same text.
     */
    @Override
    public String toString() {
        return "BabyListVO{" +
                "bid='" + bid + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", birth_date='" + birth_date + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
