/*
 * A plain data holder for one test entry. Every field is text, and vip is the only field with a
 * setter, so it is the only one that can change after the object is filled.
 */
package com.belbenor.aishang.mMentalExpert.bean;

/**
 * One mental test of the list. type "0" is free, "1" needs VIP; vip "1" when the user is a member.
 */
public class ExpertTestMain {
    private String id;
    private String name;
    private String pic;
    private String type;
    private String vip;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
