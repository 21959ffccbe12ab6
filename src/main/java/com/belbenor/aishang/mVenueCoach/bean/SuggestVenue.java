/*
 * A read-only data holder for one venue. Every field is text except pics, and all of them have
 * getters only.
 */
package com.belbenor.aishang.mVenueCoach.bean;

import java.util.ArrayList;

/**
 * A venue: list fields (id, name, img, address, ly latitude, lx longitude, as text) and details.
 * type_id "0" is a venue booked by itself; pics are the banner pictures.
 */
public class SuggestVenue {
    private String id;
    private String name;
    private String img;
    private String address;
    /**
     * lx is the longitude and ly the latitude, both text, so a map needs them parsed to numbers.
     * Their order in a coordinate pair is easy to swap.
     */
    private String lx;
    private String ly;
    private String tel;
    private String info;
    private String price;
    private String stime;
    private String etime;
    /**
     * A text flag read unchanged: only the exact text "0" marks a self-booked venue, and null is
     * not "0".
     */
    private String type_id;
    private ArrayList<String> pics;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getAddress() {
        return address;
    }

    public String getLx() {
        return lx;
    }

    public String getLy() {
        return ly;
    }

    public String getTel() {
        return tel;
    }

    public String getInfo() {
        return info;
    }

    public String getPrice() {
        return price;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public String getType_id() {
        return type_id;
    }

    public ArrayList<String> getPics() {
        return pics;
    }
}
