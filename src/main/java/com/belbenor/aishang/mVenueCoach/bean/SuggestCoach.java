/*
 * A read-only data holder for one coach. Every field is text except pic_url, and all of them have
 * getters only, so each keeps the value it was filled with.
 */
package com.belbenor.aishang.mVenueCoach.bean;

import java.util.ArrayList;

/**
 * A coach: list fields (id, name, img, good) and details. sex "0" is male; ptime is the length of
 * one lesson; pic_url holds the pictures of the detail page.
 */
public class SuggestCoach {
    private String id;
    private String name;
    private String img;
    private String good;
    /**
     * age, exp, price and the times are all kept as text, so any sum or comparison on them needs
     * parsing first.
     */
    private String age;
    /**
     * A text flag where "0" means male. The getter returns it unchanged, so a missing value comes
     * back as null, not "0".
     */
    private String sex;
    private String exp;
    private String school;
    private String hei_wei;
    private String info;
    private String stime;
    private String etime;
    private String ptime;
    private String price;
    private String tel;
    /**
     * Null when never filled, so code that iterates it has to check for null first.
     */
    private ArrayList<String> pic_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getGood() {
        return good;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getExp() {
        return exp;
    }

    public String getSchool() {
        return school;
    }

    public String getHei_wei() {
        return hei_wei;
    }

    public String getInfo() {
        return info;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public String getPtime() {
        return ptime;
    }

    public String getPrice() {
        return price;
    }

    public String getTel() {
        return tel;
    }

    public ArrayList<String> getPic_url() {
        return pic_url;
    }
}
